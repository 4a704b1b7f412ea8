/*
 * Shows the options of an answered question in review mode and marks each option with an icon
 * based on the result string. When the result is "right", options found in the correct answer get
 * the right-answer icon. Otherwise, options the user picked get the wrong-answer icon, and fill-in
 * rows show the user's own text for each blank. The question type and the answer, user-answer and
 * result strings are held in fields. setAnswerAndQuestionType replaces all four together and
 * rebinds every row.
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

public class ExaminationRecitationOptionAdapter extends RecyclerView.Adapter<ExaminationRecitationOptionAdapter.ExerciseRecitationOptionViewHolder> {

    private Context mContext;
    private String mAnswer = "";
    private String mQuestionType = "";
    private String mUserAnswer = "";
    private String mResult = "";

    private List<SubjectTransformEntity.OptionsBean> mData;
    private OnItemClickListener mOnItemClickListener;


    /**
     * answer must be non-null for the question types whose branches call contains or equals on it.
     * A question left unanswered has no userAnswer; it is kept as an empty answer.
     */
    public ExaminationRecitationOptionAdapter(Context context, List<SubjectTransformEntity.OptionsBean> list, String answer, String questionType, String userAnswer, String result) {
        mContext = context;
        mData = list;
        mAnswer = answer;
        mQuestionType = questionType;
        mUserAnswer = userAnswer != null ? userAnswer : "";
        mResult = result;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setAnswerAndQuestionType(String answer, String questionType, String userAnswer, String result) {
        this.mAnswer = answer;
        this.mQuestionType = questionType;
        // A null user answer becomes empty, as in the constructor, so the contains, equals and
        // split calls during binding do not see null.
        this.mUserAnswer = userAnswer != null ? userAnswer : "";
        this.mResult = result;
        notifyDataSetChanged();
    }


    @Override
    public ExerciseRecitationOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_recitation_option, parent, false);
        return new ExerciseRecitationOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExerciseRecitationOptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SubjectTransformEntity.OptionsBean optionListBean = mData.get(position);

        // The literal is compared by equals, so a null result or any other value goes to the else
        // branch.
        if ("right".equals(mResult)) {

            if ("radio".equals(mQuestionType) || "checkbox".equals(mQuestionType)) {

                holder.tvAnswer.setText(Html.fromHtml(String.format("%s.%s", optionListBean.getOption(), optionListBean.getContent())));
                holder.tvAnswer.setBackgroundResource(R.drawable.bg_rl_full_white);

                holder.ivOption.setVisibility(View.VISIBLE);

                // This is a substring check: with an answer of "ABD", options A, B and D get the
                // right icon and C gets the plain one. The same rule therefore serves both single
                // and multiple choice.
                if (mAnswer.contains(optionListBean.getOption())) {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box_right);
                } else {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box);
                }

            } else if ("trueflase".equals(mQuestionType)) {

                holder.tvAnswer.setText(optionListBean.getContent());
                holder.tvAnswer.setBackgroundResource(R.drawable.bg_rl_full_white);

                holder.ivOption.setVisibility(View.VISIBLE);

                // True/false rows match the whole content text against the answer instead of the
                // option label.
                if (mAnswer.equals(optionListBean.getContent())) {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box_right);
                } else {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box);
                }

            } else if ("fillblank".equals(mQuestionType)) {

                // Fill-in rows in the right case show the option content on a boxed background
                // with the icon hidden.
                holder.tvAnswer.setText(optionListBean.getContent());
                holder.tvAnswer.setBackgroundResource(R.drawable.bg_rl_no_select_ca);

                holder.ivOption.setVisibility(View.GONE);

                if (mAnswer.equals(optionListBean.getContent())) {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box_right);
                } else {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box);
                }

            }


        } else {

            if ("radio".equals(mQuestionType) || "checkbox".equals(mQuestionType)) {

                holder.tvAnswer.setText(Html.fromHtml(String.format("%s.%s", optionListBean.getOption(), optionListBean.getContent())));
                holder.tvAnswer.setBackgroundResource(R.drawable.bg_rl_full_white);

                holder.ivOption.setVisibility(View.VISIBLE);

                // Uses the user's answer with the same substring rule; for example, a user answer
                // of "AC" marks A and C with the wrong icon.
                if (mUserAnswer.contains(optionListBean.getOption())) {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box_wrong);
                } else {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box);
                }

            } else if ("trueflase".equals(mQuestionType)) {

                holder.tvAnswer.setText(optionListBean.getContent());
                holder.tvAnswer.setBackgroundResource(R.drawable.bg_rl_full_white);

                holder.ivOption.setVisibility(View.VISIBLE);

                // Matches the whole content text against the user's choice.
                if (mUserAnswer.equals(optionListBean.getContent())) {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box_wrong);
                } else {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box);
                }

            } else if ("fillblank".equals(mQuestionType)) {

                // String.split treats the separator as a regex and drops trailing empty pieces.
                // For example, "fooLxx_Androidbar" gives row 0 "foo" and row 1 "bar", and any
                // later row fails the length check and shows empty.
                String[] blankAnswers = mUserAnswer.split("Lxx_Android");
                if (blankAnswers.length > position) {
                    // A piece that starts with the first literal or ends with the second is shown
                    // as empty instead of as text.
                    if (!blankAnswers[position].startsWith("第") && !blankAnswers[position].endsWith("空的答案")) {
                        holder.tvAnswer.setText(blankAnswers[position]);
                    } else {
                        holder.tvAnswer.setText("");
                    }
                } else {
                    holder.tvAnswer.setText("");
                }


                holder.tvAnswer.setBackgroundResource(R.drawable.bg_rl_no_select_ca);

                holder.ivOption.setVisibility(View.GONE);

                if (mAnswer.equals(optionListBean.getContent())) {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box_wrong);
                } else {
                    holder.ivOption.setImageResource(R.mipmap.ic_check_box);
                }

            }
        }


        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time through getAdapterPosition.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData != null ? mData.size() : 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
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
