/*
 * Displays the answer options of one challenge question and shows each row as a single-choice row,
 * a multi-choice row or a blank edit field, depending on the current question type string. The
 * hosting code supplies state through setSelection, setRight, setCheckedData and
 * setAnswerAndQuestionType. All of these except setCheckedData trigger a full rebind, and
 * onBindViewHolder colours each row from that state. User actions go back out through three
 * callbacks: a click for radio and trueflase rows, a checked toggle for checkbox rows and a text
 * change for fillblank. A static map keyed by option records multi-choice toggles and is shared by
 * every instance of the adapter.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetChallengeAnswerListResultEntity;

import java.util.HashMap;
import java.util.List;

/**
 * @explain:自定义继承RecyclerView的Adapter
 */
public class ChallengeAnswerOptionAdapter extends RecyclerView.Adapter<ChallengeAnswerOptionAdapter.ChallengeAnswerOptionViewHolder> {
    //上下文
    private Context mContext;
    //数据集
    private List<GetChallengeAnswerListResultEntity.BodyBean.ListBean.OptionsBean> mData;
    //接口回调变量
    private OnItemCheckedListener mOnItemCheckedListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemEditChangedListener mOnItemEditChangedListener;
    /**
     * Position the user picked. -1 means none, so no row matches it in onBindViewHolder.
     */
    private int selected = -1;
    /**
     * Position to mark as the right answer. -1 means no row gets the right-answer look through
     * this field.
     */
    private int right = -1;
    /**
     * Compared with each option's getOption() to choose the right or wrong background for the
     * picked row. onBindViewHolder calls equals on it, so it must not be null for radio or
     * trueflase questions.
     */
    private String mAnswer = "";
    /**
     * Selects the branch in onBindViewHolder: "radio", "trueflase", "checkbox" or "fillblank". Any
     * other value leaves the row's views as the layout or an earlier bind set them.
     */
    private String mQuestionType = "";
    /**
     * Static, so all adapter instances share one map. Each constructor call replaces it with a new
     * map, and initData fills it with false for every option key.
     */
    private static HashMap<String, Boolean> isSelected;
    /**
     * Options checked in a checkbox question. Only checkbox binds read it, and they call contains
     * on it, so setCheckedData must be called before such rows bind.
     */
    private List<String> mCheckedData;

    /**
     * 构造方法
     * @param mContext 上下文
     * @param mData 数据集
     * @param mAnswer 当前答案
     * @param mQuestionType 当前题型
     */
    public ChallengeAnswerOptionAdapter(Context mContext, List<GetChallengeAnswerListResultEntity.BodyBean.ListBean.OptionsBean> mData, String mAnswer, String mQuestionType) {
        this.mContext = mContext;
        this.mData = mData;
        this.mAnswer = mAnswer;
        this.mQuestionType = mQuestionType;
        // The map is recreated before initData runs, because initData writes into whatever map
        // getIsSelected returns.
        isSelected=new HashMap<String, Boolean>();
        initData();
    }

    private void initData() {
        // Puts false under each option key. Options with equal keys share one entry, and keys left
        // over from other options are not removed.
        for(int i=0;i<mData.size();i++){
            getIsSelected().put(mData.get(i).getOption(),false);
        }
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        // Replaces the static field, so the new map is seen by every instance, not only this one.
        ChallengeAnswerOptionAdapter.isSelected = isSelected;
    }


    /**
     * 自定义ViewHolder类
     */
    class ChallengeAnswerOptionViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlSingle;
        private CheckBox cbAnswer;
        private TextView tvAnswer;
        private RelativeLayout rlMulti;
        private CheckBox cbMultiAnswer;
        private TextView tvMultiAnswer;
        private EditText etFillBlank;
        /**
         * One holder carries the single row, the multi row and the blank field. onBindViewHolder
         * shows one of them and hides the other two.
         */
        public ChallengeAnswerOptionViewHolder(View view) {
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

    /**
     * 设置接口
     * @param onItemCheckedListener
     */
    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        mOnItemCheckedListener = onItemCheckedListener;
        // Rebinds so that checkbox rows already on screen get a click handler, because
        // onBindViewHolder attaches one only while a listener is set.
        notifyDataSetChanged();
    }

    /**
     * OnItemCheckedListener接口
     */
    public interface OnItemCheckedListener {
        void onItemChecked(boolean isChecked, int position, GetChallengeAnswerListResultEntity.BodyBean.ListBean.OptionsBean optionBean);
    }

    /**
     * 设置接口
     * @param onItemClickListener
     */
    public void setOnItemClickListener(ChallengeAnswerOptionAdapter.OnItemClickListener onItemClickListener) {
        // No rebind here, so rows already bound get no click handler until they bind again.
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * OnItemClickListener接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 设置接口
     * @param onItemEditChangedListener
     */
    public void setOnItemEditChangedListener(ChallengeAnswerOptionAdapter.OnItemEditChangedListener onItemEditChangedListener) {
        mOnItemEditChangedListener = onItemEditChangedListener;
    }

    /**
     * OnItemEditChangedListener接口
     */
    public interface OnItemEditChangedListener {
        void onItemEditChanged(View view, String editContent, int position);
    }

    /**
     * 设置当前选中的选项
     * @param position
     */
    public void setSelection(int position) {
        // Triggers a rebind so that every single-choice row recomputes its look against the new
        // position.
        this.selected = position;
        notifyDataSetChanged();
    }

    /**
     * 设置正确选项
     * @param position
     */
    public void setRight(int position) {
        // Triggers a rebind. The right-answer check is tested before the picked-row checks in
        // onBindViewHolder, so this row wins even if it is also the picked row.
        this.right = position;
        notifyDataSetChanged();
    }

    /**
     * 设置当前题目的答案和题型
     * @param answer
     * @param questionType
     */
    public void setAnswerAndQuestionType(String answer, String questionType) {
        this.mAnswer = answer;
        this.mQuestionType = questionType;
        // Resets the map entries for the options in the current mData to false. The options list
        // itself is not replaced here.
        initData();
        notifyDataSetChanged();
    }

    public void setCheckedData(List<String> checkedData) {
        // Stores the list reference without a rebind, so the new checks show only after the next
        // bind.
        this.mCheckedData = checkedData;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ChallengeAnswerOptionAdapter.ChallengeAnswerOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenge_answer_option, parent, false);
        return new ChallengeAnswerOptionAdapter.ChallengeAnswerOptionViewHolder(view);
    }

    /**
     * 数据的邦定显示
     */
    @Override
    public void onBindViewHolder(final ChallengeAnswerOptionAdapter.ChallengeAnswerOptionViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        // Final so the click and text listeners created below can use this bind's option.
        final GetChallengeAnswerListResultEntity.BodyBean.ListBean.OptionsBean optionBean = mData.get(position);
        //判断题型
        if("radio".equals(mQuestionType) || "trueflase".equals(mQuestionType)) { //单选和判断
            //设置为false
            holder.setIsRecyclable(false);
            // Single-choice and true/false rows show only rlSingle, so the other two views are
            // hidden explicitly.
            holder.rlSingle.setVisibility(View.VISIBLE);
            holder.rlMulti.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.GONE);
            if("radio".equals(mQuestionType)) {
                // Radio rows prefix the option key. For example, option "A" with content "xyz"
                // renders as "A.xyz", while trueflase rows render the content alone.
                holder.tvAnswer.setText(Html.fromHtml(String.format("%s.%s", optionBean.getOption(), optionBean.getContent())));
            } else {
                holder.tvAnswer.setText(Html.fromHtml(optionBean.getContent()));
            }
            //设置答案回显
            if(right == position) {
                // The right row always gets the right background, but with selected state false,
                // which keeps it apart from a picked row in the drawable's states.
                holder.cbAnswer.setChecked(true);
                holder.rlSingle.setSelected(false);
                holder.rlSingle.setBackgroundResource(R.drawable.bg_rl_right_ca);
                holder.tvAnswer.setTextColor(Color.WHITE);
            } else if(selected == position && mAnswer.equals(optionBean.getOption())) {
                // Picked row whose key equals mAnswer: right background, selected true. For
                // example, with mAnswer "B" and selected pointing at option "B", that row turns
                // right and white.
                holder.cbAnswer.setChecked(true);
                holder.rlSingle.setSelected(true);
                holder.rlSingle.setBackgroundResource(R.drawable.bg_rl_right_ca);
                holder.tvAnswer.setTextColor(Color.WHITE);
            } else if(selected == position && !mAnswer.equals(optionBean.getOption())) {
                // Picked row whose key differs from mAnswer: wrong background. For example, with
                // mAnswer "B", picking "C" marks "C" wrong. Option "B" looks right only if
                // setRight names its position.
                holder.cbAnswer.setChecked(true);
                holder.rlSingle.setSelected(true);
                holder.rlSingle.setBackgroundResource(R.drawable.bg_rl_wrong_ca);
                holder.tvAnswer.setTextColor(Color.WHITE);
            } else {
                // Every other row resets all four properties, so a row that lost its mark after a
                // rebind returns to the plain look.
                holder.cbAnswer.setChecked(false);
                holder.rlSingle.setSelected(false);
                holder.rlSingle.setBackgroundResource(R.drawable.bg_rl_no_select_ca);
                holder.tvAnswer.setTextColor(Color.BLACK);
            }
            //子项点击事件
            if(mOnItemClickListener != null) {
                holder.rlSingle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the holder's current adapter position at click time. The adapter
                        // changes no state itself, so the caller must call setSelection or
                        // setRight to recolour.
                        mOnItemClickListener.onItemClick(holder.rlSingle, holder.getAdapterPosition());
                    }
                });
            }
        } else if("checkbox".equals(mQuestionType)) { //多选
            //设置为true
            holder.setIsRecyclable(true);
            // Checkbox holders can be recycled, so both branches below set every visual property
            // instead of relying on the holder's last state.
            holder.rlMulti.setVisibility(View.VISIBLE);
            holder.rlSingle.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.GONE);
            holder.tvMultiAnswer.setText(Html.fromHtml(String.format("%s.%s", optionBean.getOption(), optionBean.getContent())));
            // The initial checked look comes from mCheckedData. The static map is not read here.
            if(mCheckedData.contains(optionBean.getOption())) {
                holder.cbMultiAnswer.setChecked(true);
                holder.rlMulti.setSelected(true);
                holder.rlMulti.setBackgroundResource(R.drawable.bg_rl_right_ca);
                holder.tvMultiAnswer.setTextColor(Color.WHITE);
            } else {
                holder.cbMultiAnswer.setChecked(false);
                holder.rlMulti.setSelected(false);
                holder.rlMulti.setBackgroundResource(R.drawable.bg_rl_no_select_ca);
                holder.tvMultiAnswer.setTextColor(Color.BLACK);
            }
            //子项点击事件
            if(mOnItemCheckedListener != null) {
                // Toggles from the check box's current state. The listener is told first, then the
                // check box, the shared map and the row look change in place without a rebind. The
                // position passed is the one captured at bind time.
                holder.rlMulti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, if option "B" is checked, a click reports false and clears
                        // it, and a second click reports true and sets it again.
                        if(holder.cbMultiAnswer.isChecked()) {
                            mOnItemCheckedListener.onItemChecked(false, position,optionBean);
                            holder.cbMultiAnswer.setChecked(false);
                            getIsSelected().put(optionBean.getOption(), false);
                            holder.rlMulti.setSelected(false);
                            holder.rlMulti.setBackgroundResource(R.drawable.bg_rl_no_select_ca);
                            holder.tvMultiAnswer.setTextColor(Color.BLACK);
                        } else {
                            mOnItemCheckedListener.onItemChecked(true, position,optionBean);
                            holder.cbMultiAnswer.setChecked(true);
                            getIsSelected().put(optionBean.getOption(), true);
                            holder.rlMulti.setSelected(true);
                            holder.rlMulti.setBackgroundResource(R.drawable.bg_rl_right_ca);
                            holder.tvMultiAnswer.setTextColor(Color.WHITE);
                        }
                    }
                });
            }
        } else if("fillblank".equals(mQuestionType)) { //填空题
            //设置为false
            holder.setIsRecyclable(false);
            // Fill-blank rows show only the edit field.
            holder.rlSingle.setVisibility(View.GONE);
            holder.rlMulti.setVisibility(View.GONE);
            holder.etFillBlank.setVisibility(View.VISIBLE);
            // The hidden single and multi rows are reset as well, so no checked or coloured state
            // stays on them.
            holder.cbAnswer.setChecked(false);
            holder.rlSingle.setSelected(false);
            holder.rlSingle.setBackgroundResource(R.drawable.bg_rl_no_select_ca);
            holder.tvAnswer.setTextColor(Color.BLACK);
            holder.cbMultiAnswer.setChecked(false);
            holder.rlMulti.setSelected(false);
            holder.rlMulti.setBackgroundResource(R.drawable.bg_rl_no_select_ca);
            holder.tvMultiAnswer.setTextColor(Color.BLACK);
            // The watcher of an earlier bind is removed and the new one added after the text is
            // cleared, so clearing triggers no edit callback.
            if(holder.etFillBlank.getTag() instanceof TextWatcher) {
                holder.etFillBlank.removeTextChangedListener((TextWatcher) holder.etFillBlank.getTag());
            }
            holder.etFillBlank.setText("");
            if(mOnItemEditChangedListener != null) {
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Fires after every edit and passes the whole current text, not the
                        // change, together with the bind position.
                        mOnItemEditChangedListener.onItemEditChanged(holder.etFillBlank, s.toString(), position);
                    }
                };
                holder.etFillBlank.addTextChangedListener(watcher);
                // Storing the watcher in the view tag lets the next bind of this holder find it
                // and remove it.
                holder.etFillBlank.setTag(watcher);
            }
        }
    }

    /**
     * 重写getItemCount方法
     */
    @Override
    public int getItemCount() {
        // Returns 0 when no list is set, so an empty or absent list shows no rows.
        return mData != null ? mData.size() : 0;
    }
}
