/*
 * Shows an answer sheet grouped by question type. Each row displays a "no、type" title above a
 * nested five-column grid that an AnswerSheetChildAdapter fills with the group's questions. A tap
 * on a cell posts a ClickExamAnswerSheet event to the default EventBus with the zero-based
 * question index, so any subscriber can move to that question. A separate optional listener
 * receives taps on the whole row.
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
import com.project.ideologicalpoliticalcloud.app.event.ClickExamAnswerSheet;
import com.project.ideologicalpoliticalcloud.app.resultEntity.AnswerSheetEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnswerSheetAdapter extends RecyclerView.Adapter<AnswerSheetAdapter.AnswerSheetViewHolder> {

    private Context mContext;
    /**
     * The list is kept by reference rather than copied, so later changes to it show only after the
     * RecyclerView is notified.
     */
    private List<AnswerSheetEntity> mData;
    /**
     * This stays null unless setOnItemClickListener is called, and rows bound while it is null get
     * no row click handler.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public AnswerSheetAdapter(Context context, List<AnswerSheetEntity> data) {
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

        // For example, number "2" and type "Judgment" give the title "2、Judgment".
        holder.tvSubjectTitle.setText(String.format("%s、%s", answerSheetEntity.getNo(), answerSheetEntity.getType()));

        final List<AnswerSheetEntity.SubjectEntity> subjectList = answerSheetEntity.getSubjectList();
        // A group with no questions hides its grid instead of leaving an empty area.
        if (subjectList.size() > 0) {
            holder.rvSubject.setVisibility(View.VISIBLE);
            // Every bind builds a new layout manager and child adapter, so the grid always shows
            // the group that was just bound.
            holder.rvSubject.setLayoutManager(new GridLayoutManager(mContext, 5));
            AnswerSheetChildAdapter adapter = new AnswerSheetChildAdapter(mContext, subjectList);
            holder.rvSubject.setAdapter(adapter);
            adapter.setOnItemClickListener(new AnswerSheetChildAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The cell's number is read as 1-based, so cell "7" posts index 6. A number
                    // that isn't an integer throws NumberFormatException here.
                    EventBus.getDefault().post(new ClickExamAnswerSheet(Integer.parseInt(subjectList.get(position).getNo()) - 1));
                }
            });
        } else {
            holder.rvSubject.setVisibility(View.GONE);
        }

        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            // The handler captures the position at bind time and is attached only if a listener
            // was already set.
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
        // Each position gets its own view type, so a holder is reused only for the same position.
        // onCreateViewHolder ignores the type and inflates the same layout every time.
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
