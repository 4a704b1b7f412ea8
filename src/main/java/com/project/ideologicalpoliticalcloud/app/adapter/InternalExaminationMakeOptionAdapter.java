/*
 * Renders the answer area of one exam question with one row per option. Each row switches between
 * a single-choice row, a multi-choice checkbox row, a one-line fill-in field or a larger text
 * area, according to the question type string. The host supplies the options, the current answer
 * and the type. It then drives state through setSelection, setRight, setCheckedData and
 * setAnswerAndQuestionType; all of these except setCheckedData redraw every row. User input flows
 * back only through the three listener interfaces: taps on single-choice rows, check toggles on
 * multi-choice rows, and text edits in fill-in and free-text fields. A static map from option key
 * to checked state is kept alongside and reset whenever the answer and type are set.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.view.PasteListenEditText;

import java.util.HashMap;
import java.util.List;

/**
 * 题目选项适配器
 * */
public class InternalExaminationMakeOptionAdapter extends RecyclerView.Adapter<InternalExaminationMakeOptionAdapter.InternalExaminationMakeOptionViewHolder> {
    private Context mContext;
    private List<SubjectTransformEntity.OptionsBean> mData;
    private OnItemClickListener mOnItemClickListener;
    private OnItemCheckedListener mOnItemCheckedListener;
    private OnItemEditChangedListener mOnItemEditChangedListener;
    /**
     * Position of the option picked for single-choice types; -1 matches no row.
     */
    private int selected = -1;
    /**
     * Position set through setRight; -1 matches no row. The row at this position is drawn checked
     * even when it is not the selected one.
     */
    private int right = -1;
    private String mAnswer = "";
    private String mQuestionType = "";
    /**
     * Option keys currently ticked for multi-choice questions. It must be set through
     * setCheckedData before a "checkbox" question is bound, because binding calls contains on it
     * directly.
     */
    private List<String> mCheckedData;
    /**
     * Static, so every instance of this adapter shares it. Each constructor call replaces it with
     * a fresh map, after which getIsSelected on an older instance returns the new map.
     */
    private static HashMap<String, Boolean> isSelected;

    public InternalExaminationMakeOptionAdapter(Context context, List<SubjectTransformEntity.OptionsBean> data, String answer, String questionType) {
        mContext = context;
        mData = data;
        mAnswer = answer;
        mQuestionType = questionType;
        isSelected = new HashMap<>();
        initData();
    }

    // 初始化 isSelected 的数据
    private void initData() {
        // Seeds every option key with false; options sharing a key collapse into one entry.
        // setAnswerAndQuestionType calls this again, which resets any ticks recorded by clicks.
        for (int i = 0; i < mData.size(); i++) {
            getIsSelected().put(mData.get(i).getOption(), false);
        }
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        // Assigns the static field, so the new map is seen by all instances.
        InternalExaminationMakeOptionAdapter.isSelected = isSelected;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface OnItemEditChangedListener {
        void onItemEditChanged(View view, String data, int position);
    }

    public static interface OnItemCheckedListener {
        void onItemChecked(boolean isChecked, int position, SubjectTransformEntity.OptionsBean entity);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.mOnItemCheckedListener = onItemCheckedListener;
        // Redraws all rows because multi-choice click handlers are attached during binding, and
        // only while this listener is present.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Does not redraw; rows get the handler the next time they are bound.
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemEditChangedListener(OnItemEditChangedListener onItemEditChangedListener) {
        // Does not redraw; text watchers are attached only to rows bound after this is set.
        this.mOnItemEditChangedListener = onItemEditChangedListener;
    }

    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public void setRight(int right) {
        this.right = right;
        notifyDataSetChanged();
    }

    /**
     * 设置答案和类型
     * */
    public void setAnswerAndQuestionType(String answer, String questionType) {
        mAnswer = answer;
        mQuestionType = questionType;
        initData();
        notifyDataSetChanged();
    }

    /**
     * 设置多选的数据
     * */
    public void setCheckedData(List<String> checkedData){
        // Does not redraw, so call it before something that notifies, such as
        // setAnswerAndQuestionType, for multi-choice rows to read the new list.
        mCheckedData = checkedData;
    }

    @Override
    public InternalExaminationMakeOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_internal_examination_make_option, parent, false);
        return new InternalExaminationMakeOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InternalExaminationMakeOptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final SubjectTransformEntity.OptionsBean optionListBean = mData.get(position);
        // Restores clickable and enabled states at the start of every bind, so each row starts out
        // interactive whatever type it shows.
        holder.rlSingle.setClickable(true);
        holder.rlMulti.setClickable(true);
        holder.etFillBlank.setEnabled(true);
        // Each branch shows exactly one of the four input widgets and hides the other three. An
        // unrecognised type changes no visibility, leaving the row as inflated or as an earlier
        // bind left it.
        if ("radio".equals(mQuestionType) || "trueflase".equals(mQuestionType)) {
            // Single-choice, fill-in and free-text holders are marked not recyclable; only
            // multi-choice holders may be recycled.
            holder.setIsRecyclable(false);
            holder.rlSingle.setVisibility(View.VISIBLE);
            holder.rlMulti.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.GONE);
            holder.etInputArea.setVisibility(View.GONE);
            holder.rlSingle.setSelected(true);
            // Radio rows prefix the content with the option key, so key "A" and content "Paris"
            // render as "A.Paris". Trueflase rows show the content alone. Both pass through
            // Html.fromHtml, so markup in the content is rendered.
            if ("radio".equals(mQuestionType)){
                holder.tvAnswer.setText(Html.fromHtml(String.format("%s.%s", optionListBean.getOption(), optionListBean.getContent())));
            } else {
                holder.tvAnswer.setText(Html.fromHtml(optionListBean.getContent()));
            }
            // The row at right, and the row at selected whether or not its key equals mAnswer, are
            // drawn checked and selected; every other row is cleared. With selected 2 and right 0,
            // rows 0 and 2 are both checked.
            if (right == position) {
                holder.cbAnswer.setChecked(true);
                holder.rlSingle.setSelected(true);
            } else if (selected == position && mAnswer.equals(optionListBean.getOption())) {
                holder.cbAnswer.setChecked(true);
                holder.rlSingle.setSelected(true);
            } else if (selected == position && !mAnswer.equals(optionListBean.getOption())) {
                holder.cbAnswer.setChecked(true);
                holder.rlSingle.setSelected(true);
            } else {
                holder.cbAnswer.setChecked(false);
                holder.rlSingle.setSelected(false);
            }
            if (mOnItemClickListener != null) {
                holder.rlSingle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's current adapter position at click time rather than
                        // the position captured at bind.
                        mOnItemClickListener.onItemClick(holder.rlSingle, holder.getAdapterPosition());
                    }
                });
            }
        } else if ("checkbox".equals(mQuestionType)) {
            holder.setIsRecyclable(true);
            holder.rlMulti.setVisibility(View.VISIBLE);
            holder.rlSingle.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.GONE);
            holder.etInputArea.setVisibility(View.GONE);
            holder.tvMultiAnswer.setText(Html.fromHtml(String.format("%s.%s", optionListBean.getOption(), optionListBean.getContent())));
            // A row is ticked only when its option key appears in mCheckedData, so the list passed
            // in decides the ticks on every rebind.
            if (mCheckedData.contains(optionListBean.getOption())){
                holder.cbMultiAnswer.setChecked(true);
            } else {
                holder.cbMultiAnswer.setChecked(false);
            }
            if (mOnItemCheckedListener != null) {
                holder.rlMulti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles from the checkbox's current visual state. The listener is told
                        // the new state first; then the checkbox, the static map and the row's
                        // selected state are updated to match. Uses the position captured at bind
                        // time.
                        if (holder.cbMultiAnswer.isChecked()) {
                            mOnItemCheckedListener.onItemChecked(false, position,optionListBean);
                            holder.cbMultiAnswer.setChecked(false);
                            /**
                             * 当这个item被点击后，在HashMap数据中，将这个key的值置为false
                             */
                            getIsSelected().put(optionListBean.getOption(), false);
                            holder.rlMulti.setSelected(false);
                        }else{
                            mOnItemCheckedListener.onItemChecked(true, position,optionListBean);
                            holder.cbMultiAnswer.setChecked(true);
                            getIsSelected().put(optionListBean.getOption(), true);
                            /**
                             * 当这个item被点击后，在HashMap数据中，将这个key的值置为true
                             */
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
            holder.etInputArea.setVisibility(View.GONE);
            holder.cbAnswer.setChecked(false);
            holder.cbMultiAnswer.setChecked(false);
            // The option's content prefills the field, and the watcher below reports each change
            // together with this row's bound position.
            holder.etFillBlank.setText(optionListBean.getContent());
            if (mOnItemEditChangedListener != null) {
                // Added only when mOnItemEditChangedListener is set, which reports the edits.
                holder.etFillBlank.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // trim strips leading and trailing whitespace, so "  x " is reported as
                        // "x" while the field itself keeps the untrimmed text.
                        mOnItemEditChangedListener.onItemEditChanged(holder.etFillBlank, s.toString().trim(), position);
                    }
                });
            }
        } else if ("shortanswer".equals(mQuestionType) || "discuss".equals(mQuestionType) || "analysis".equals(mQuestionType)) {
            holder.setIsRecyclable(false);
            holder.rlSingle.setVisibility(View.GONE);
            holder.rlMulti.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.GONE);
            holder.etInputArea.setVisibility(View.VISIBLE);
            holder.cbAnswer.setChecked(false);
            holder.cbMultiAnswer.setChecked(false);
            holder.etInputArea.setText(optionListBean.getContent());
            if (mOnItemEditChangedListener != null) {
                holder.etInputArea.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // 去掉粘贴进来的复制内容
                        if (s.toString().contains(IdeologicalPoliticalCloudField.user.getCopyStr())&&!TextUtils.isEmpty(IdeologicalPoliticalCloudField.user.getCopyStr())) {
                            holder.etInputArea.setText(s.toString().replace(IdeologicalPoliticalCloudField.user.getCopyStr(), ""));
                            mOnItemEditChangedListener.onItemEditChanged(holder.etInputArea, s.toString().replace(IdeologicalPoliticalCloudField.user.getCopyStr(), ""), position);
                        } else {
                            mOnItemEditChangedListener.onItemEditChanged(holder.etInputArea, s.toString(), position);
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class InternalExaminationMakeOptionViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlSingle;
        private CheckBox cbAnswer;
        private TextView tvAnswer;
        private RelativeLayout rlMulti;
        private CheckBox cbMultiAnswer;
        private TextView tvMultiAnswer;
        private EditText etFillBlank;
        private PasteListenEditText etInputArea;

        public InternalExaminationMakeOptionViewHolder(View itemView) {
            super(itemView);
            rlSingle = itemView.findViewById(R.id.rl_single);
            cbAnswer = itemView.findViewById(R.id.cb_answer);
            tvAnswer = itemView.findViewById(R.id.tv_answer);
            rlMulti = itemView.findViewById(R.id.rl_multi);
            cbMultiAnswer = itemView.findViewById(R.id.cb_multi_answer);
            tvMultiAnswer = itemView.findViewById(R.id.tv_multi_answer);
            etFillBlank = itemView.findViewById(R.id.et_fill_blank);
            etInputArea = itemView.findViewById(R.id.et_input_area);
        }
    }
}
