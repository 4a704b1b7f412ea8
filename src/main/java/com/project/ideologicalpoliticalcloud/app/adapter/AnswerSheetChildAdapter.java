/*
 * Fills one group's grid of answer-sheet cells. Each cell shows the question number and takes its
 * colours from the isDo flag. AnswerSheetAdapter makes one instance per group and sets a listener
 * that turns a cell tap into a question jump. The position passed to that listener indexes the
 * same list this adapter was given.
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

public class AnswerSheetChildAdapter extends RecyclerView.Adapter<AnswerSheetChildAdapter.AnswerSheetChildViewHolder> {

    private Context mContext;
    /**
     * This is the group's question list, shared by reference with the parent row's data.
     */
    private List<AnswerSheetEntity.SubjectEntity> mData;
    private OnItemClickListener mOnItemClickListener = null;

    public AnswerSheetChildAdapter(Context context, List<AnswerSheetEntity.SubjectEntity> data) {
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

        // getNo is shown as it is, so the cell label matches the number that the parent parses on
        // a tap.
        holder.tvHasDoneSign.setText(subjectEntity.getNo());

        // isDo "0" gets white text on the has-done background, and any other value gets the
        // not-done colours. getIsDo must be non-null because equals is called on it.
        if (subjectEntity.getIsDo().equals("0")) {
            holder.tvHasDoneSign.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvHasDoneSign.setBackgroundResource(R.drawable.tv_has_done_bg);
        } else {
            holder.tvHasDoneSign.setTextColor(mContext.getResources().getColor(R.color.color_integral_detail_text_color));
            holder.tvHasDoneSign.setBackgroundResource(R.drawable.tv_not_done_bg);
        }

        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row view is passed to the listener, and the position is the one captured
                    // when this cell was bound.
                    mOnItemClickListener.onItemClick(holder.rlItem, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid rather than an error.
        return mData != null ? mData.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each cell gets its own view type, which keeps holders from being shared between
        // positions. Every type inflates the same cell layout.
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
