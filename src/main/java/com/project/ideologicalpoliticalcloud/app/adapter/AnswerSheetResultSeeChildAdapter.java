/*
 * Fills one group's grid of result cells. Each cell shows the question number on a background
 * chosen by the isDo flag, and the text is white in both cases. AnswerSheetResultSeeAdapter
 * creates one instance per group and sets no listener, so the click branch below is skipped in
 * that flow. The position a listener would receive indexes this adapter's list.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.AnswerSheetEntity;

import java.util.List;

public class AnswerSheetResultSeeChildAdapter extends RecyclerView.Adapter<AnswerSheetResultSeeChildAdapter.AnswerSheetChildViewHolder> {

    private Context mContext;
    /**
     * This is the group's question list, used by reference.
     */
    private List<AnswerSheetEntity.SubjectEntity> mData;
    private OnItemClickListener mOnItemClickListener = null;

    public AnswerSheetResultSeeChildAdapter(Context context, List<AnswerSheetEntity.SubjectEntity> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public AnswerSheetChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_sheet_child, parent, false);
        return new AnswerSheetChildViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull AnswerSheetChildViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AnswerSheetEntity.SubjectEntity subjectEntity = mData.get(position);

        holder.tvHasDoneSign.setText(subjectEntity.getNo());

        // isDo "0" gets the right background and any other value gets the wrong background. A null
        // isDo throws here because equals is called on it.
        if (subjectEntity.getIsDo().equals("0")) {
            holder.tvHasDoneSign.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvHasDoneSign.setBackgroundResource(R.drawable.tv_right_bg);
        } else {
            holder.tvHasDoneSign.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvHasDoneSign.setBackgroundResource(R.drawable.tv_wrong_bg);
        }

        //如果设置了回调，则设置点击事件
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
        // A null list counts as zero cells.
        return mData != null ? mData.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so cell holders are not shared across positions.
        return position;
    }

    class AnswerSheetChildViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvHasDoneSign;

        public AnswerSheetChildViewHolder(@NonNull View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            tvHasDoneSign = itemView.findViewById(R.id.tv_has_done_sign);
        }
    }

    // 自定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
