/*
 * Renders the answer options of one exam question and collects the user's input, switching each
 * row's layout by question type. "radio" and "trueflase" get a single-choice row, "checkbox" gets
 * a multi-choice row and "fillblank" gets a text field. Single-choice state comes from the
 * selected and right indices the caller sets. Multi-choice state comes from the list passed to
 * setCheckedData plus a static map from option label to boolean, and typed text is reported
 * through the edit listener. Setters that change what rows show call notifyDataSetChanged, and
 * setCanOption(false) disables clicks and editing on every row.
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

public class ExaminationMakeOptionAdapter extends RecyclerView.Adapter<ExaminationMakeOptionAdapter.ExaminationMakeOptionViewHolder> {

    private Context mContext;
    /**
     * Row shown as picked by the user; -1 matches none.
     */
    private int selected = -1;
    /**
     * Row shown as the correct option; -1 matches none. A single-choice row is drawn checked when
     * its position equals either this index or the selected one.
     */
    private int right = -1;
    private String mAnswer = "";
    private String mQuestionType = "";
    private boolean mCanOption = true;

    private List<String> mCheckedData;
    private List<SubjectTransformEntity.OptionsBean> mData;

    /**
     * This map is static, so every instance shares one map, and each constructor call replaces it
     * with a fresh one, which resets the state seen through any earlier adapter. Keys are option
     * labels, so options with equal labels share one entry.
     */
    private static HashMap<String, Boolean> isSelected;

    private OnItemClickListener mOnItemClickListener;
    private OnItemCheckedListener mOnItemCheckedListener;
    private OnItemEditChangedListener mOnItemEditChangedListener;

    public ExaminationMakeOptionAdapter(Context context, List<SubjectTransformEntity.OptionsBean> list, String answer, String questionType) {
        mContext = context;
        mData = list;
        mAnswer = answer;
        mQuestionType = questionType;
        isSelected = new HashMap<String, Boolean>();
        initData();

    }

    //初始化 设置所有item都为未选择
    private void initData() {
        for (int i = 0; i < mData.size(); i++) {
            // Sets only the keys of the current options to false; keys left over from earlier
            // options stay in the map.
            getIsSelected().put(mData.get(i).getOption(), false);
        }
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        ExaminationMakeOptionAdapter.isSelected = isSelected;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.mOnItemCheckedListener = listener;
        // Unlike the click and edit setters, this one rebinds, because the multi-choice click
        // handler is attached in onBindViewHolder only while a listener is set. The other two
        // listeners must be set before rows are bound.
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemEditChangedListener(OnItemEditChangedListener listener) {
        this.mOnItemEditChangedListener = listener;
    }

    public void setSelection(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setRight(int right) {
        this.right = right;
        notifyDataSetChanged();
    }

    public void setAnswerAndQuestionType(String answer, String questionType) {
        this.mAnswer = answer;
        this.mQuestionType = questionType;
        // Resets each current option's entry to false, so checks recorded for the previous
        // question do not carry over in the map.
        initData();
        notifyDataSetChanged();
    }

    public void setCanOption(boolean canOption) {
        this.mCanOption = canOption;
        notifyDataSetChanged();
    }

    public void setCheckedData(List<String> list) {
        // Does not rebind; checkbox rows read this list on their next bind. The list must be
        // non-null by then, because onBindViewHolder calls contains on it.
        this.mCheckedData = list;
    }


    @Override
    public ExaminationMakeOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_make_option, parent, false);
        return new ExaminationMakeOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExaminationMakeOptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final SubjectTransformEntity.OptionsBean optionListBean = mData.get(position);

        // Clickability is set on both row layouts on every bind, whatever the type, so a hidden
        // layout does not keep an older state when the type changes.
        if (mCanOption) {
            holder.rlSingle.setClickable(true);
            holder.rlMulti.setClickable(true);
            holder.etFillBlank.setEnabled(true);
        } else {
            holder.rlSingle.setClickable(false);
            holder.rlMulti.setClickable(false);
            holder.etFillBlank.setEnabled(false);
        }

        if ("radio".equals(mQuestionType) || "trueflase".equals(mQuestionType)) {

            holder.setIsRecyclable(false);

            holder.rlSingle.setVisibility(View.VISIBLE);
            holder.rlMulti.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.GONE);

            // This initial selected state is overwritten by the checks just below.
            holder.rlSingle.setSelected(true);//初始化背景

            if ("radio".equals(mQuestionType)) {
                // Radio options show the label and the content joined by a dot, such as "B.text";
                // "trueflase" options show the content only. Both are parsed as HTML.
                holder.tvAnswer.setText(Html.fromHtml(String.format("%s.%s", optionListBean.getOption(), optionListBean.getContent())));
            } else {
                holder.tvAnswer.setText(Html.fromHtml(optionListBean.getContent()));
            }

            //答案为第几个
            if (right == position) {
                // All three checked branches draw the same state, so a row is checked when it is
                // the right row or the selected row, whether or not its label equals mAnswer. For
                // example, right=0 and selected=2 check rows 0 and 2.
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

            if (mOnItemClickListener != null && mCanOption) {
                holder.rlSingle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition reads the row's current index at click time.
                        mOnItemClickListener.onItemClick(holder.rlSingle, holder.getAdapterPosition());
                    }
                });
            }

        } else if ("checkbox".equals(mQuestionType)) {

            holder.setIsRecyclable(true);

            holder.rlMulti.setVisibility(View.VISIBLE);
            holder.rlSingle.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.GONE);


            holder.tvMultiAnswer.setText(Html.fromHtml(String.format("%s.%s", optionListBean.getOption(), optionListBean.getContent())));


            // For example, with a checked list of ["A","C"], the rows labelled A and C bind
            // checked and row B binds unchecked.
            if (mCheckedData.contains(optionListBean.getOption())) {
                holder.cbMultiAnswer.setChecked(true);
            } else {
                holder.cbMultiAnswer.setChecked(false);
            }


            if (mOnItemCheckedListener != null && mCanOption) {
                holder.rlMulti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check box's current state decides the toggle. The listener is told
                        // the new state before the view and the shared map are updated, and it
                        // receives the position captured at bind time.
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
            // The field is filled with the option label, not its content.
            holder.etFillBlank.setText(optionListBean.getOption());


            if (mOnItemEditChangedListener != null && mCanOption) {
                // A new watcher is added on each bind that has a listener. Each watcher reports
                // the trimmed text with the bind-time position after every change.
                holder.etFillBlank.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mOnItemEditChangedListener.onItemEditChanged(holder.etFillBlank, s.toString().trim(), position);
                    }
                });

            }


        }


    }

    @Override
    public int getItemCount() {
        // A null option list counts as zero rows here, though initData needs it to be non-null in
        // the constructor.
        return mData != null ? mData.size() : 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemCheckedListener {
        public void onItemChecked(boolean isChecked, int position, SubjectTransformEntity.OptionsBean data);
    }

    public interface OnItemEditChangedListener {
        public void onItemEditChanged(View view, String content, int position);
    }


    class ExaminationMakeOptionViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlSingle;
        private CheckBox cbAnswer;
        private TextView tvAnswer;

        private RelativeLayout rlMulti;
        private CheckBox cbMultiAnswer;
        private TextView tvMultiAnswer;

        private EditText etFillBlank;


        public ExaminationMakeOptionViewHolder(View view) {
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
