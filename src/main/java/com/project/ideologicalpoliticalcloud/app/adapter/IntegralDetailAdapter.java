/*
 * Shows the points history as a list, one row per record with its remark, change amount, date and
 * remaining balance. onBindViewHolder reads each record's type to choose the sign and colour of
 * the amount, and taps are reported through OnItemClickListener. getItemViewType gives every row
 * its own type, which changes how RecyclerView reuses holders.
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
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetCreditDetailsResultEntity;

import java.util.List;

/**
 * 积分详情页的适配器
 */
public class IntegralDetailAdapter extends RecyclerView.Adapter<IntegralDetailAdapter.IntegralDetailViewHolder> {

    private Context mContext;
    private List<GetCreditDetailsResultEntity.BodyBean.ListBean> mData;

    public IntegralDetailAdapter(Context context, List<GetCreditDetailsResultEntity.BodyBean.ListBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public IntegralDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral_detail, parent, false);
        return new IntegralDetailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final IntegralDetailViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        GetCreditDetailsResultEntity.BodyBean.ListBean listBean = mData.get(position);
        holder.tvIntegralContent.setText(listBean.getRemark());
        // Type "0" is a gain, shown in red with a plus. Type "1" is a deduction, shown in the main
        // text colour with a minus, so 5 points of type "1" reads "-5". Any other type hides the
        // amount.
        if ("0".equals(listBean.getType())) {
            holder.tvIntegralChangeCount.setVisibility(View.VISIBLE);
            holder.tvIntegralChangeCount.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tvIntegralChangeCount.setText(String.format("+%s", listBean.getPoints()));
        } else if ("1".equals(listBean.getType())) {
            holder.tvIntegralChangeCount.setVisibility(View.VISIBLE);
            holder.tvIntegralChangeCount.setTextColor(mContext.getResources().getColor(R.color.color_main_text_color));
            holder.tvIntegralChangeCount.setText(String.format("-%s", listBean.getPoints()));
        } else {
            holder.tvIntegralChangeCount.setVisibility(View.GONE);
        }
        holder.tvIntegralDate.setText(listBean.getCreateDate());
        // Puts the remaining-points label before the balance, for example "剩余积分 120".
        holder.tvIntegralLeftCount.setText(String.format("剩余积分 %s", listBean.getSurplusPoint()));
        // The click reports the position captured at bind time, with rlItem as the view.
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
     * Returning the position makes each row its own view type. RecyclerView pools holders by type,
     * so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class IntegralDetailViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvIntegralContent;
        private TextView tvIntegralChangeCount;
        private TextView tvIntegralDate;
        private TextView tvIntegralLeftCount;

        public IntegralDetailViewHolder(View view) {
            super(view);
            rlItem = view.findViewById(R.id.rl_item);
            tvIntegralContent = view.findViewById(R.id.tv_integral_content);
            tvIntegralChangeCount = view.findViewById(R.id.tv_integral_change_count);
            tvIntegralDate = view.findViewById(R.id.tv_integral_date);
            tvIntegralLeftCount = view.findViewById(R.id.tv_integral_left_count);
        }
    }
}
