/*
 * Shows the grouped answer sheet for viewing results. It uses the same row layout and "no、type"
 * title as AnswerSheetAdapter, but the nested grid is seven columns of
 * AnswerSheetResultSeeChildAdapter cells. No cell listener is set, so cell taps post no event. Row
 * taps reach the listener only if one was set before binding.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.AnswerSheetEntity;

import java.util.List;

public class AnswerSheetResultSeeAdapter extends RecyclerView.Adapter<AnswerSheetResultSeeAdapter.AnswerSheetViewHolder> {

    private Context mContext;
    private List<AnswerSheetEntity> mData;
    private OnItemClickListener mOnItemClickListener = null;

    public AnswerSheetResultSeeAdapter(Context context, List<AnswerSheetEntity> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public AnswerSheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_sheet, parent, false);
        return new AnswerSheetViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull AnswerSheetViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AnswerSheetEntity answerSheetEntity = mData.get(position);

        // For example, number "3" and type "Multiple choice" give "3、Multiple choice".
        holder.tvSubjectTitle.setText(String.format("%s、%s", answerSheetEntity.getNo(), answerSheetEntity.getType()));

        final List<AnswerSheetEntity.SubjectEntity> subjectList = answerSheetEntity.getSubjectList();
        // An empty group hides its grid, and a non-empty one gets a new seven-column grid on every
        // bind.
        if (subjectList.size() > 0) {
            holder.rvSubject.setVisibility(View.VISIBLE);
            holder.rvSubject.setLayoutManager(new GridLayoutManager(mContext, 7));
            // The child adapter gets no click listener here, so tapping a result cell does
            // nothing.
            holder.rvSubject.setAdapter(new AnswerSheetResultSeeChildAdapter(mContext, subjectList));
        } else {
            holder.rvSubject.setVisibility(View.GONE);
        }

        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            // The position is captured when the row is bound and passed unchanged to the row
            // listener.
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
        // A null list counts as zero rows.
        return mData != null ? mData.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, so holders are never recycled between rows. The layout
        // inflated is the same for every type.
        return position;
    }

    class AnswerSheetViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvSubjectTitle;
        private RecyclerView rvSubject;

        public AnswerSheetViewHolder(@NonNull View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            tvSubjectTitle = itemView.findViewById(R.id.tv_subject_title);
            rvSubject = itemView.findViewById(R.id.rv_subject);
        }
    }

    // 自定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
