/*
 * Lists points top-up packages as a single-choice list showing the points, price and any saving.
 * The caller tracks the choice: taps are reported through OnItemClickListener, and the chosen
 * index comes back through setSelection. setSelection rebinds all rows so that only that row shows
 * as checked.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetCreditRechargeParamResultEntity;

import java.util.List;

/**
 * 积分充值类型的适配器
 */
public class IntegralRechargeTypeAdapter extends RecyclerView.Adapter<IntegralRechargeTypeAdapter.IntegralRechargeTypeViewHolder> {

    private Context mContext;
    private List<GetCreditRechargeParamResultEntity.BodyBean.ListBean> mData;
    //选中的哪一个选项（单选）
    private int selected = -1;

    public IntegralRechargeTypeAdapter(Context context, List<GetCreditRechargeParamResultEntity.BodyBean.ListBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setSelection(int position) {
        this.selected = position;
        //修改数据进行刷新
        notifyDataSetChanged();
    }

    @Override
    public IntegralRechargeTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_type, parent, false);
        return new IntegralRechargeTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final IntegralRechargeTypeViewHolder holder, int position) {
        GetCreditRechargeParamResultEntity.BodyBean.ListBean listBean = mData.get(position);
        holder.tvIntegralNum.setText(String.format("%s 积分", listBean.getPoints()));
        // An empty money or discount hides the saving and shows the money as given, and a discount
        // that parses to 0, such as "0.00", does the same. Otherwise the saving shows and the
        // price is money minus discount as a double, so "100" and "20" give "省20元" and "¥80.0".
        // Non-numeric text makes parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(listBean.getMoney()) || TextUtils.isEmpty(listBean.getDiscountMoney())) {
            holder.tvIntegralDiscount.setVisibility(View.INVISIBLE);
            holder.tvIntegralPay.setText(String.format("¥%s", listBean.getMoney()));
        } else if (Double.parseDouble(listBean.getDiscountMoney()) == 0) {
            holder.tvIntegralDiscount.setVisibility(View.INVISIBLE);
            holder.tvIntegralPay.setText(String.format("¥%s", listBean.getMoney()));
        } else {
            holder.tvIntegralDiscount.setVisibility(View.VISIBLE);
            holder.tvIntegralDiscount.setText(String.format("省%s元", listBean.getDiscountMoney()));
            holder.tvIntegralPay.setText(String.format("¥%s", Double.parseDouble(listBean.getMoney()) - Double.parseDouble(listBean.getDiscountMoney())));
        }
        // The chosen row gets the ticked box and the selected background. Every other row is
        // cleared and gets the plain background, so rebinding after setSelection moves the
        // highlight.
        if (selected == position) {
            holder.cbIntegralRecharge.setChecked(true);
            holder.itemView.setSelected(true);
            holder.rlItem.setBackgroundResource(R.drawable.bg_rl_select_ir);
        } else {
            holder.cbIntegralRecharge.setChecked(false);
            holder.itemView.setSelected(true);
            holder.rlItem.setBackgroundResource(R.drawable.bg_rl_no_select_ir);
        }
        // getAdapterPosition is read at tap time so the reported index matches the current list.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class IntegralRechargeTypeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private CheckBox cbIntegralRecharge;
        private TextView tvIntegralNum;
        private TextView tvIntegralDiscount;
        private TextView tvIntegralPay;

        public IntegralRechargeTypeViewHolder(View view) {
            super(view);
            rlItem = view.findViewById(R.id.rl_item);
            cbIntegralRecharge = view.findViewById(R.id.cb_integral_recharge);
            tvIntegralNum = view.findViewById(R.id.tv_integral_num);
            tvIntegralDiscount = view.findViewById(R.id.tv_integral_discount);
            tvIntegralPay = view.findViewById(R.id.tv_integral_pay);
        }
    }
}
