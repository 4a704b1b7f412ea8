/*
 * Lists a question's options in review mode, with the answer already marked and nothing for the
 * user to pick. Binding chooses the look from mQuestionType: lettered options for "radio" and
 * "checkbox", and plain text for "trueflase" and "fillblank". A row's icon is ticked when it
 * matches mAnswer. setAnswerAndQuestionType lets the same adapter switch to another question and
 * rebinds every row, and taps go out through OnItemClickListener.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;

import java.util.List;

/**
 * 背题时选项的适配器
 */
public class ExerciseRecitationOptionAdapter extends RecyclerView.Adapter<ExerciseRecitationOptionAdapter.ExerciseRecitationOptionViewHolder> {

    private Context mContext;
    private List<SubjectTransformEntity.OptionsBean> mData;
    //答案
    private String mAnswer = "";
    //题目的类型
    private String mQuestionType = "";

    public ExerciseRecitationOptionAdapter(Context context, List<SubjectTransformEntity.OptionsBean> data, String answer, String questionType) {
        this.mContext = context;
        this.mData = data;
        this.mAnswer = answer;
        this.mQuestionType = questionType;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 重新获取答案和题目类型
     */
    public void setAnswerAndQuestionType(String answer, String questionType) {
        // Every row is rebound, since a new answer can change the icon of any row.
        this.mAnswer = answer;
        this.mQuestionType = questionType;
        //修改数据进行刷新
        notifyDataSetChanged();
    }

    @Override
    public ExerciseRecitationOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_recitation_option, parent, false);
        return new ExerciseRecitationOptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ExerciseRecitationOptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SubjectTransformEntity.OptionsBean optionListBean = mData.get(position);
        // For choice questions mAnswer is matched by substring, so an answer of "AC" ticks the
        // rows labelled "A" and "C" and leaves "B" unticked.
        if ("radio".equals(mQuestionType) || "checkbox".equals(mQuestionType)) {
            holder.tvAnswer.setText(Html.fromHtml(String.format("%s.%s", optionListBean.getOption(), optionListBean.getContent())));
            holder.tvAnswer.setBackgroundResource(R.drawable.bg_rl_full_white);
            holder.ivOption.setVisibility(View.VISIBLE);
            if (mAnswer.contains(optionListBean.getOption())) {
                holder.ivOption.setImageResource(R.mipmap.ic_check_box_ed);
            } else {
                holder.ivOption.setImageResource(R.mipmap.ic_check_box);
            }
        } else if ("trueflase".equals(mQuestionType)) {
            holder.tvAnswer.setText(optionListBean.getContent());
            holder.tvAnswer.setBackgroundResource(R.drawable.bg_rl_full_white);
            holder.ivOption.setVisibility(View.VISIBLE);
            if (mAnswer.equals(optionListBean.getContent())) {
                holder.ivOption.setImageResource(R.mipmap.ic_check_box_ed);
            } else {
                holder.ivOption.setImageResource(R.mipmap.ic_check_box);
            }
        } else if ("fillblank".equals(mQuestionType)) {
            holder.tvAnswer.setText(optionListBean.getContent());
            holder.tvAnswer.setBackgroundResource(R.drawable.bg_rl_no_select_ca);
            holder.ivOption.setVisibility(View.GONE);
            if (mAnswer.equals(optionListBean.getContent())) {
                holder.ivOption.setImageResource(R.mipmap.ic_check_box_ed);
            } else {
                holder.ivOption.setImageResource(R.mipmap.ic_check_box);
            }
        }
        // Rows of any other type keep what an earlier bind set. The click handler reports the
        // adapter position at tap time, and it is attached only if a listener was set before
        // binding.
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

    class ExerciseRecitationOptionViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivOption;
        private TextView tvAnswer;

        public ExerciseRecitationOptionViewHolder(View view) {
            super(view);
            rlItem = view.findViewById(R.id.rl_item);
            ivOption = view.findViewById(R.id.iv_option);
            tvAnswer = view.findViewById(R.id.tv_answer);
        }
    }
}
