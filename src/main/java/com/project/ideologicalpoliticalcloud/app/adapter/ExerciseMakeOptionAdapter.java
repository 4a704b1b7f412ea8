/*
 * Renders the answer options of one exercise question in a RecyclerView and reports the user's
 * choices back to the caller. Each row inflates all three controls (single-choice row,
 * multi-choice row and fill-in field), and onBindViewHolder shows only the one that matches
 * mQuestionType: "radio" and "trueflase" are single choice, "checkbox" is multi choice and
 * "fillblank" is text entry. The caller drives the shown state. It pushes the tapped index through
 * setSelection, the correct index through setRight, the multi-choice picks through setCheckedData
 * and locking through setCanOption, and the refreshing setters rebind every row. User actions
 * leave through the three listener interfaces.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 答题时选项的适配器
 */
public class ExerciseMakeOptionAdapter extends RecyclerView.Adapter<ExerciseMakeOptionAdapter.ExerciseMakeOptionViewHolder> {

    private Context mContext;
    private List<SubjectTransformEntity.OptionsBean> mData;
    //判断checkbox是否被选中
    private static HashMap<String, Boolean> isSelected;
    //选中的哪一个选项（单选）
    private int selected = -1;
    //正确的选项
    private int right = -1;
    //题目的答案
    private String mAnswer = "";
    //题目的类型
    private String mQuestionType = "";
    //可否选择选项
    private boolean mCanOption = true;

    //多选选择的字段集合
    private List<String> mCheckedData;

    public ExerciseMakeOptionAdapter(Context context, List<SubjectTransformEntity.OptionsBean> data, String answer, String questionType) {
        this.mContext = context;
        this.mData = data;
        this.mAnswer = answer;
        this.mQuestionType = questionType;
        // A new map is created before initData fills it, so entries left by an earlier adapter
        // instance are dropped.
        isSelected = new HashMap<String, Boolean>();
        //初始化数据
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Puts false for each option label. Labels that repeat share one key, and keys from an
        // earlier question stay in the map because it is not cleared.
        for (int i = 0; i < mData.size(); i++) {
            //默认为false
            getIsSelected().put(mData.get(i).getOption(), false);
        }
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        ExerciseMakeOptionAdapter.isSelected = isSelected;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(boolean isChecked, int position, SubjectTransformEntity.OptionsBean item);
    }

    private OnItemCheckedListener mOnItemCheckedListener;

    /**
     * Rebinds all rows because the multi-choice click handler is attached only during binding, and
     * only when a listener is present.
     */
    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.mOnItemCheckedListener = onItemCheckedListener;
        //修改数据进行刷新
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * This setter does not refresh, so only rows bound after the call get the click handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemEditChangedListener {
        void onItemEditChanged(View view, String s, int position);
    }

    private OnItemEditChangedListener mOnItemEditChangedListener;

    /**
     * There is no refresh here either, so the text watcher is attached only to fill-in rows bound
     * after this call.
     */
    public void setOnItemEditChangedListener(OnItemEditChangedListener onItemEditChangedListener) {
        this.mOnItemEditChangedListener = onItemEditChangedListener;
    }

    public void setSelection(int position) {
        this.selected = position;
        //修改数据进行刷新
        notifyDataSetChanged();
    }

    public void setRight(int right) {
        this.right = right;
        //修改数据进行刷新
        notifyDataSetChanged();
    }

    /**
     * 重新获取答案和题目类型
     */
    public void setAnswerAndQuestionType(String answer, String questionType) {
        // Lets one adapter move on to the next question. initData resets the map to false for the
        // current option list before every row rebinds.
        this.mAnswer = answer;
        this.mQuestionType = questionType;
        //初始化数据
        initData();
        //修改数据进行刷新
        notifyDataSetChanged();
    }

    /**
     * 设置是否可选择
     */
    public void setCanOption(boolean canOption) {
        // When false, rows stop reacting to taps and the fill-in field shows the option value
        // instead of an empty box (see the bind step).
        this.mCanOption = canOption;
        notifyDataSetChanged();
    }

    /**
     * 设置多选选中的选项
     */
    public void setCheckedData(List<String> checkedData) {
        // This does not refresh by itself. The list is read on the next bind, so a later
        // refreshing call is needed for rows to show it.
        this.mCheckedData = checkedData;
    }

    @Override
    public ExerciseMakeOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_make_option, parent, false);
        return new ExerciseMakeOptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ExerciseMakeOptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final SubjectTransformEntity.OptionsBean optionListBean = mData.get(position);
        // Locking is applied on every bind, so a holder recycled from an unlocked state cannot
        // stay active.
        if (mCanOption) {
            holder.rlSingle.setClickable(true);
            holder.rlMulti.setClickable(true);
            holder.etFillBlank.setEnabled(true);
        } else {
            holder.rlSingle.setClickable(false);
            holder.rlMulti.setClickable(false);
            holder.etFillBlank.setEnabled(false);
        }
        // Single-choice path. The holder is marked not recyclable so its checkbox state is not
        // carried onto another row.
        if ("radio".equals(mQuestionType) || "trueflase".equals(mQuestionType)) {
            holder.setIsRecyclable(false);
            holder.rlSingle.setVisibility(View.VISIBLE);
            holder.rlMulti.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.GONE);
            holder.rlSingle.setSelected(true);
            // Radio rows show "label.content", such as "A.text", through Html.fromHtml so that
            // markup in the content renders. True/false rows show the content only.
            if ("radio".equals(mQuestionType)) {
                holder.tvAnswer.setText(Html.fromHtml(String.format("%s.%s", optionListBean.getOption(), optionListBean.getContent())));
            } else {
                holder.tvAnswer.setText(Html.fromHtml(optionListBean.getContent()));
            }
            // The correct row is always ticked. Otherwise the user's pick is ticked whether or not
            // it equals mAnswer, and every other row is cleared. For example, right 2 with
            // selected 0 ticks rows 0 and 2.
            if (right == position) {
                holder.cbAnswer.setChecked(true);
                holder.rlSingle.setSelected(true);
            } else {
                if (selected == position && mAnswer.equals(optionListBean.getOption())) {
                    holder.cbAnswer.setChecked(true);
                    holder.rlSingle.setSelected(true);
                } else if (selected == position && !mAnswer.equals(optionListBean.getOption())) {
                    holder.cbAnswer.setChecked(true);
                    holder.rlSingle.setSelected(true);
                } else {
                    holder.cbAnswer.setChecked(false);
                    holder.rlSingle.setSelected(false);
                }
            }
            // The handler reports the current adapter position, not the bound one, and the caller
            // decides what selection to push back.
            if (mOnItemClickListener != null && mCanOption) {
                holder.rlSingle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.rlSingle, holder.getAdapterPosition());
                    }
                });
            }
        } else if ("checkbox".equals(mQuestionType)) {
            // Multi-choice holders may be recycled because every bind resets the checkbox from
            // mCheckedData.
            holder.setIsRecyclable(true);
            holder.rlMulti.setVisibility(View.VISIBLE);
            holder.rlSingle.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.GONE);
            holder.tvMultiAnswer.setText(Html.fromHtml(String.format("%s.%s", optionListBean.getOption(), optionListBean.getContent())));
            if (mCheckedData.contains(optionListBean.getOption())) {
                holder.cbMultiAnswer.setChecked(true);
                holder.rlMulti.setSelected(true);
            } else {
                holder.cbMultiAnswer.setChecked(false);
                holder.rlMulti.setSelected(false);
            }
            if (mOnItemCheckedListener != null && mCanOption) {
                holder.rlMulti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap toggles from the checkbox's current state. The listener is told
                        // first, then the checkbox, the shared map and the row highlight are
                        // flipped. Binding reads mCheckedData rather than the map, so after a
                        // rebind the caller's list decides what appears ticked.
                        if (holder.cbMultiAnswer.isChecked()) {
                            mOnItemCheckedListener.onItemChecked(false, position, optionListBean);
                            holder.cbMultiAnswer.setChecked(false);
                            getIsSelected().put(optionListBean.getOption(), false);
                            holder.rlMulti.setSelected(false);
                        } else {
                            mOnItemCheckedListener.onItemChecked(true, position, optionListBean);
                            holder.cbMultiAnswer.setChecked(true);
                            getIsSelected().put(optionListBean.getOption(), true);
                            holder.rlMulti.setSelected(true);
                        }
                    }
                });
            }
        } else if ("fillblank".equals(mQuestionType)) {
            holder.setIsRecyclable(false);
            holder.rlSingle.setVisibility(View.GONE);
            holder.rlMulti.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.VISIBLE);
            holder.cbAnswer.setChecked(false);
            holder.cbMultiAnswer.setChecked(false);
            // Editable rows start empty on every bind, and locked rows show the option's label
            // value.
            if (mCanOption) {
                holder.etFillBlank.setText("");
            } else {
                holder.etFillBlank.setText(optionListBean.getOption());
            }
            if (mOnItemEditChangedListener != null && mCanOption) {
                holder.etFillBlank.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Sends the trimmed text with the bound position, so leading or trailing
                        // spaces never reach the caller.
                        mOnItemEditChangedListener.onItemEditChanged(holder.etFillBlank, s.toString().trim(), position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Holds all three row variants; binding toggles visibility so only one shows per question
     * type.
     */
    class ExerciseMakeOptionViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlSingle;
        private CheckBox cbAnswer;
        private TextView tvAnswer;

        private RelativeLayout rlMulti;
        private CheckBox cbMultiAnswer;
        private TextView tvMultiAnswer;

        private EditText etFillBlank;

        public ExerciseMakeOptionViewHolder(View view) {
            super(view);
            rlSingle = view.findViewById(R.id.rl_single);
            cbAnswer = view.findViewById(R.id.cb_answer);
            tvAnswer = view.findViewById(R.id.tv_answer);

            rlMulti = view.findViewById(R.id.rl_multi);
            cbMultiAnswer = view.findViewById(R.id.cb_multi_answer);
            tvMultiAnswer = view.findViewById(R.id.tv_multi_answer);

            etFillBlank = view.findViewById(R.id.et_fill_blank);
        }
    }
}
