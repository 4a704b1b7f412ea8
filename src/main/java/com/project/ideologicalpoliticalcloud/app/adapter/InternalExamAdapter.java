/*
 * Binds a list of internal exam records into rows. Each row shows the exam name and a status label
 * whose text, colour and trailing arrow come from the record's exam status and entry flag. The
 * host passes the list to the constructor and may register a click listener. The listener is read
 * inside onBindViewHolder, so it must be set before rows are bound, or the data re-notified, for
 * rows to react to taps. Taps report the row's bound position to the host.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationListResultEntity;

import java.util.List;

/**
 * 内部考试适配器
 */
public class InternalExamAdapter extends RecyclerView.Adapter<InternalExamAdapter.InternalExamViewHolder> {
    private Context mContext;
    private List<GetInternalExaminationListResultEntity.BodyBean.ListBean> mData;
    /**
     * Null until setOnItemClickListener is called; while it is null, bound rows get no click
     * handler.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public InternalExamAdapter(Context context, List<GetInternalExaminationListResultEntity.BodyBean.ListBean> data) {
        mContext = context;
        mData = data;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public InternalExamViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam, parent, false);
        return new InternalExamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InternalExamViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Label rules: status "0" or "1" with isInto "0" shows the arrow and either "enter exam"
        // or "continue exam". The same statuses with any other isInto show "ended". Any other
        // status, including null, shows "submitted".
        final GetInternalExaminationListResultEntity.BodyBean.ListBean listBean = mData.get(position);
        holder.tvChapterTitle.setText(listBean.getExamName());
        if ("0".equals(listBean.getExamStatus())||"1".equals(listBean.getExamStatus())) {
            if ("0".equals(listBean.getIsInto())) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvOption.setCompoundDrawables(null, null, drawable, null);
                if ("0".equals(listBean.getExamStatus())) {
                    holder.tvOption.setText("进入考试");
                } else if ("1".equals(listBean.getExamStatus())) {
                    holder.tvOption.setText("继续考试");
                }
                holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
            } else {
                // The drawable is cleared explicitly because the same row may have shown the arrow
                // on an earlier bind.
                holder.tvOption.setCompoundDrawables(null, null, null, null);
                holder.tvOption.setText("已结束");
                holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_search_hint));
            }
        } else {
            holder.tvOption.setCompoundDrawables(null, null, null, null);
            holder.tvOption.setText("已交卷");
            holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_search_hint));
        }
        if (mOnItemClickListener != null) {
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was last bound.
                    mOnItemClickListener.onItemClick(holder.rlItem, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mData != null ? mData.size() : 0;
    }

    class InternalExamViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvChapterTitle;
        private TextView tvOption;
        public InternalExamViewHolder(View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            tvChapterTitle = itemView.findViewById(R.id.tv_chapter_title);
            tvOption = itemView.findViewById(R.id.tv_option);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder created for one position is only
        // reused for that same position.
        return position;
    }
}
