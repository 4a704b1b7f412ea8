/*
 * Binds mock exam records into rows that show the exam name and a status label. For each row it
 * looks up the current user's progress record in the LitePal database by user id, current course
 * id and exam id. It then picks the label from that record's vip, isUnlock and isStart flags.
 * Because the lookup runs inside onBindViewHolder, every bind issues one database query on the
 * calling thread. Taps go to an optional listener with the bound position, and each position has
 * its own view type.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.Examination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExaminationInfo;

import java.util.List;

import org.litepal.LitePal;

/**
 * 模拟考试适配器
 */
public class MockExamAdapter extends RecyclerView.Adapter<MockExamAdapter.MockExamViewHolder> {
    private Context mContext;
    private List<Examination> mData;
    /**
     * Read during binding, so it must be set before rows are bound for them to get a click
     * handler.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public MockExamAdapter(Context context, List<Examination> data) {
        mContext = context;
        mData = data;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public MockExamViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam, parent, false);
        return new MockExamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MockExamViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Examination examination = mData.get(position);
        holder.tvChapterTitle.setText(examination.getExamName());
        // The query is keyed by the global user state. Only the first matching record is used, and
        // when none matches, the label is left as inflated.
        List<UserExaminationInfo> userExaminationInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examination.getExamId()).find(UserExaminationInfo.class);
        if (userExaminationInfoList!=null&&userExaminationInfoList.size()>0){
            String vip = userExaminationInfoList.get(0).getVip();
            String isStart = userExaminationInfoList.get(0).getIsStart();
            String isUnlock = userExaminationInfoList.get(0).getIsUnlock();
            // Label rules: vip "1" goes straight to the isStart label. Otherwise, isUnlock "0"
            // shows the unlock cost, and any other isUnlock falls through to the same isStart
            // label. isStart "0" shows "start", "1" shows "continue" and "2" shows "completed" in
            // the hint colour; any other value leaves the label unchanged.
            if ("1".equals(vip)) {
                if ("0".equals(isStart)) {
                    // Bounds must be set before setCompoundDrawables or the arrow is not drawn.
                    // Every labelled state in this method keeps the arrow, including completed.
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawable, null);
                    holder.tvOption.setText("开始做题");
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
                } else if ("1".equals(isStart)) {
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawable, null);
                    holder.tvOption.setText("继续做题");
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
                } else if ("2".equals(isStart)) {
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawable, null);
                    holder.tvOption.setText("已完成");
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_search_hint));
                }
            } else {
                if ("0".equals(isUnlock)) {
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawable, null);
                    // Joins the exam's unlock points and a string resource with no separator, so
                    // points "20" yield "20" followed by that resource's text.
                    holder.tvOption.setText(String.format("%s%s", examination.getUnlockPoints(), mContext.getString(R.string.str_points_organizing_papers)));
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_answer));
                } else {
                    if ("0".equals(isStart)) {
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.tvOption.setCompoundDrawables(null, null, drawable, null);
                        holder.tvOption.setText("开始做题");
                        holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
                    } else if ("1".equals(isStart)) {
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.tvOption.setCompoundDrawables(null, null, drawable, null);
                        holder.tvOption.setText("继续做题");
                        holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
                    } else if ("2".equals(isStart)) {
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.tvOption.setCompoundDrawables(null, null, drawable, null);
                        holder.tvOption.setText("已完成");
                        holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_search_hint));
                    }
                }
            }
        }
        if (mOnItemClickListener != null) {
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    mOnItemClickListener.onItemClick(holder.rlItem, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mData != null ? mData.size() : 0;
    }

    class MockExamViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvChapterTitle;
        private TextView tvOption;
        public MockExamViewHolder(View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            tvChapterTitle = itemView.findViewById(R.id.tv_chapter_title);
            tvOption = itemView.findViewById(R.id.tv_option);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the position it was
        // created for. A row with no progress record therefore never shows a label bound for a
        // different position.
        return position;
    }
}
