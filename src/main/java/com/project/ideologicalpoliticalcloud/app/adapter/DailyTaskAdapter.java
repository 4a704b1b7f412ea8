/*
 * Shows the daily points tasks. Each task name is mapped to a fixed title, and each row shows a
 * points line with the maximum part greyed out and a status button. A tap on the status button
 * reports the bound position to one listener. Taps on the login task are dropped, as are taps that
 * ButtonUtils.isFastDoubleClick reports as quick repeats. getItemViewType returns the position, so
 * each row has a holder of its own.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetDailyPointsTaskDetailsResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;

import java.util.List;

/**
 * 自定义继承RecyclerView的Adapter
 */
public class DailyTaskAdapter extends RecyclerView.Adapter<DailyTaskAdapter.DailyTaskViewHolder>{
    //上下文
    private Context mContext;
    //数据集
    private List<GetDailyPointsTaskDetailsResultEntity.BodyBean.ListBean> mData;
    //创建一个OnItemClickListener的接口回调变量
    private DailyTaskAdapter.OnItemClickListener mOnItemClickListener = null;

    /**
     * 构造方法
     * @param context
     * @param data
     */
    public DailyTaskAdapter(Context context, List<GetDailyPointsTaskDetailsResultEntity.BodyBean.ListBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * 自定义ViewHolder类
     */
    class DailyTaskViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvStatus;
        public DailyTaskViewHolder(View view) {
            super(view);
            //获取控件
            tvTitle = view.findViewById(R.id.tv_title);
            tvContent = view.findViewById(R.id.tv_content);
            tvStatus = view.findViewById(R.id.tv_status);
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public DailyTaskAdapter.DailyTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_task, parent, false);
        return new DailyTaskAdapter.DailyTaskViewHolder(view);
    }

    /**
     * 数据的邦定显示
     */
    @Override
    public void onBindViewHolder(final DailyTaskViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final GetDailyPointsTaskDetailsResultEntity.BodyBean.ListBean listBean = mData.get(position);
        if("news".equals(listBean.getName())) {
            // Only the names "news", "challengeAnswer" and "login" set a title. Any other name
            // leaves the title as the layout set it.
            holder.tvTitle.setText("阅读新闻");
        } else if("challengeAnswer".equals(listBean.getName())) {
            holder.tvTitle.setText("挑战答题");
        } else if("login".equals(listBean.getName())) {
            holder.tvTitle.setText("每日登录");
        }
        // The content is cleared first because append adds to the existing text.
        holder.tvContent.setText("");
        String greyContentStr = "+" + listBean.getHavePoint();
        // For example, havePoint 5 and maxPoint 10 give "+5 最高10分". The grey span runs from index
        // 2, the length of "+5", to the end, so only "+5" keeps the default colour.
        SpannableString spannableContent = new SpannableString("+" + listBean.getHavePoint() +  " 最高" + listBean.getMaxPoint() + "分");
        spannableContent.setSpan(new ForegroundColorSpan(Color.parseColor("#ACACAC")),greyContentStr.length(),spannableContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvContent.append(spannableContent);
        // Only the string "1" counts as finished. Any other value, including null, shows the
        // go-complete button.
        if("1".equals(listBean.getIsMax())) {
            holder.tvStatus.setText("已完成");
            holder.tvStatus.setBackgroundResource(R.drawable.tv_have_completed_bg);
        } else {
            holder.tvStatus.setText("去完成");
            holder.tvStatus.setBackgroundResource(R.drawable.tv_go_complete_bg);
        }
        if(mOnItemClickListener != null) {
            holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //每日登录不能进行点击操作
                    if(!ButtonUtils.isFastDoubleClick(R.id.tv_status) && !"login".equals(listBean.getName())) {
                        mOnItemClickListener.onItemClick(holder.tvStatus, position);
                    }
                }
            });
        }
    }

    /**
     * 重写getItemCount方法
     * @return
     */
    @Override
    public int getItemCount() {
        // Returns 0 when no list is set.
        return mData != null ? mData.size() : 0;
    }

    /**
     * 设置接口
     * @param onItemClickListener
     */
    public void setOnItemClickListener(DailyTaskAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * OnItemClickListener接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 每个位置使用独立的视图类型
     */
    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, so holders are never shared between positions.
        return position;
    }
}
