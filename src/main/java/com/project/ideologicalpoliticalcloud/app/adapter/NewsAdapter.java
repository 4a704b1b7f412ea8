/*
 * Shows news items in a RecyclerView: each row inflates the news item layout, and onBindViewHolder
 * copies one ListBean's title, short content, creation date and page view value into its text
 * views. The list passed to the constructor is held by reference, so the caller changes rows by
 * editing that list and notifying the adapter. A listener set through setOnItemClickListener is
 * attached when a row is bound, and it receives the row's root layout and its position.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetNewsListResultEntity;

import java.util.List;

/**
 * @Description: 新闻列表Adapter
 */

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private Context mContext;
    private List<GetNewsListResultEntity.BodyBean.ListBean> mData;
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Looks up the row's views once, when the holder is created, so binding only has to set text.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvNewsTitle;
        private TextView tvNewsContent;
        private TextView tvNewsDate;
        private TextView tvNewsReadNum;

        public NewsViewHolder(View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            tvNewsTitle = itemView.findViewById(R.id.tv_news_title);
            tvNewsContent = itemView.findViewById(R.id.tv_news_content);
            tvNewsDate = itemView.findViewById(R.id.tv_news_date);
            tvNewsReadNum = itemView.findViewById(R.id.tv_news_read_num);
        }
    }

    /**
     * The list may be null, in which case getItemCount reports zero rows.
     */
    public NewsAdapter(Context context, List<GetNewsListResultEntity.BodyBean.ListBean> newsList) {
        this.mContext = context;
        this.mData = newsList;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new NewsViewHolder(view);
    }

    /**
     * The click handler keeps the position passed in at bind time, which is the use of the
     * position parameter this annotation silences lint about.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        GetNewsListResultEntity.BodyBean.ListBean listBean = mData.get(position);

        holder.tvNewsTitle.setText(listBean.getNewsTitle());
        holder.tvNewsContent.setText(listBean.getNewsShortContent());
        holder.tvNewsDate.setText(listBean.getCreateDate());
        holder.tvNewsReadNum.setText(listBean.getPageView());

        // A row bound before a listener is set gets no click handler until it is bound again.
        if (mOnItemClickListener != null) {
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.rlItem, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Returning the position gives every row its own view type, so a holder built for one position
     * is never reused for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
