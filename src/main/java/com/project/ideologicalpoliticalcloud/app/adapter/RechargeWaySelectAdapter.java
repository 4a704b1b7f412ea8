/*
 * Lists recharge methods from DataSelectEntity items: each row shows the item's value as text and
 * picks an icon from its id. Clicks on a row's root layout reach the listener registered with
 * setOnItemClickListener only when ButtonUtils.isFastDoubleClick returns false for the row id. The
 * list passed to the constructor is held by reference, and a null list yields zero rows. Holder
 * creation, view types and the listener hook follow the same pattern as the news adapter.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.DataSelectEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;

import java.util.List;

/**
 * @Description: 充值方式选择Adapter
 */

public class RechargeWaySelectAdapter extends RecyclerView.Adapter<RechargeWaySelectAdapter.RechargeWaySelectViewHolder> {
    private Context mContext;
    private List<DataSelectEntity> mData;
    private OnItemClickListener mOnItemClickListener = null;

    class RechargeWaySelectViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivRechargeWay;
        private TextView tvRechargeWay;

        public RechargeWaySelectViewHolder(View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            ivRechargeWay = itemView.findViewById(R.id.iv_recharge_way);
            tvRechargeWay = itemView.findViewById(R.id.tv_recharge_way);
        }
    }

    public RechargeWaySelectAdapter(Context context, List<DataSelectEntity> rechargeWayList) {
        this.mContext = context;
        this.mData = rechargeWayList;
    }

    @Override
    public RechargeWaySelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_way, parent, false);
        return new RechargeWaySelectViewHolder(view);
    }

    /**
     * The click handler captures the bind-time position, the use of the parameter that this
     * annotation silences lint about.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RechargeWaySelectViewHolder holder, int position) {
        holder.tvRechargeWay.setText(mData.get(position).getValue());

        // Only the ids "ali_pay" and "we_chat_pay" set an icon; any other id leaves whatever image
        // the inflated item layout defines.
        if ("ali_pay".equals(mData.get(position).getId())) {
            holder.ivRechargeWay.setImageResource(R.mipmap.icon_ali_pay);
        } else if ("we_chat_pay".equals(mData.get(position).getId())) {
            holder.ivRechargeWay.setImageResource(R.mipmap.icon_we_chat_pay);
        }

        // Rows bound before a listener is set get no click handler until they are bound again.
        if (mOnItemClickListener != null) {
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row passes the same id, R.id.rl_item, so taps on different rows are
                    // checked under one key.
                    if (!ButtonUtils.isFastDoubleClick(R.id.rl_item)) {
                        mOnItemClickListener.onItemClick(holder.rlItem, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Each position becomes its own view type, so holders are never shared between positions.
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
