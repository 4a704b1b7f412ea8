/*
 * Lists the chapters of a course. For each row it queries the local LitePal database for the
 * current user's stored progress, and uses it to show a done/total count and an action label. The
 * user and course ids come from the global user object in IdeologicalPoliticalCloudField, so it
 * must be set before any row binds. A row with no stored progress shows only its title. Clicks go
 * to one listener with the bound position. getItemViewType returns the position, so each row gets
 * a holder of its own.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.Chapter;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterInfo;

import java.util.List;

import org.litepal.LitePal;

/**
 * 自定义继承RecyclerView的Adapter
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
    //上下文
    private Context mContext;
    //数据集
    private List<Chapter> mData;
    //创建一个OnItemClickListener的接口回调变量
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * 构造方法
     * @param context
     * @param data
     */
    public ChapterAdapter(Context context, List<Chapter> data) {
        mContext = context;
        mData = data;
    }

    /**
     * 自定义ViewHolder类
     */
    class ChapterViewHolder extends  RecyclerView.ViewHolder{
        private RelativeLayout rlItem;
        private TextView tvChapterTitle;
        private TextView tvSubjectCount;
        private TextView tvOption;
        public ChapterViewHolder(View view) {
            super(view);
            //Item条目
            rlItem = view.findViewById(R.id.rl_item);
            //获取控件
            tvChapterTitle = view.findViewById(R.id.tv_chapter_title);
            tvSubjectCount = view.findViewById(R.id.tv_subject_count);
            tvOption = view.findViewById(R.id.tv_option);
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter, parent, false);
        return new ChapterViewHolder(view);
    }

    /**
     * 数据的邦定显示
     */
    @Override
    public void onBindViewHolder(ChapterViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The title is passed through Html.fromHtml, so markup in chapter names is rendered, not
        // shown as text.
        Chapter chapter = mData.get(position);
        holder.tvChapterTitle.setText(Html.fromHtml(chapter.getChapterName()));
        // Runs a database query on each bind, filtered by user id, current course id and this
        // chapter's id. Only the first matching record is used.
        List<UserChapterInfo> userChapterInfoList = LitePal.where("userId = ? and courseId = ? and chapterId = ?",
                IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), chapter.getChapterId())
                .find(UserChapterInfo.class);
        // With no record, the count and label keep what the layout set. Because every position has
        // its own view type, a holder never carries text over from another chapter.
        if(userChapterInfoList!=null && userChapterInfoList.size()>0) {
            // Shows answered over total. For example, alreadyPlay 3 and totalNumber 10 give
            // "3/10".
            holder.tvSubjectCount.setText(userChapterInfoList.get(0).getAlreadyPlay() + "/" + chapter.getTotalNumber());
            // vip must be non-null here, since equals is called on it. Any value other than "0" is
            // treated as a VIP chapter.
            String vip = userChapterInfoList.get(0).getVip(); //0是免费章节，1是vip章节
            String state = userChapterInfoList.get(0).getState(); //0是未解锁，1是挑战，2是继续做题，3是完成
            if(vip.equals("0")) { //免费章节
                if("0".equals(state)) {
                    // Locked free chapter: shows the unlock point cost followed by the exchange
                    // string, with a right arrow. For example, unlockPoints 20 renders as "20"
                    // plus R.string.str_points_exchange.
                    Drawable drawableRight = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    // setCompoundDrawables draws with the drawable's own bounds, so without
                    // setBounds the arrow would have no size and would not appear.
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawableRight, null);
                    holder.tvOption.setText(String.format("%s%s", chapter.getUnlockPoints(), mContext.getString(R.string.str_points_exchange)));
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_answer));
                } else if("1".equals(state)) {
                    // State 1 shows the start label with an arrow, in the start/continue colour.
                    Drawable drawableRight = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawableRight, null);
                    holder.tvOption.setText(mContext.getString(R.string.str_start_working));
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
                } else if(state.equals("2")) {
                    // State 2 shows the continue label. The equals calls here and in the state 3
                    // branch are made on state itself, so state must be non-null once it is not
                    // "0" or "1".
                    Drawable drawableRight = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawableRight, null);
                    holder.tvOption.setText(mContext.getString(R.string.str_continue_doing));
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
                } else if(state.equals("3")) {
                    // A completed chapter clears the arrow and uses the hint colour. A state
                    // outside "0" to "3" leaves tvOption unchanged.
                    holder.tvOption.setCompoundDrawables(null, null, null, null);
                    holder.tvOption.setText(mContext.getString(R.string.str_completed));
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_search_hint));
                }
            } else { //vip章节
                if("0".equals(state)) {
                    // In a VIP chapter, state 0 shows the same start label as state 1 instead of a
                    // point cost.
                    Drawable drawableRight = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawableRight, null);
                    holder.tvOption.setText(mContext.getString(R.string.str_start_working));
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
                } else if("1".equals(state)) {
                    Drawable drawableRight = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawableRight, null);
                    holder.tvOption.setText(mContext.getString(R.string.str_start_working));
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
                } else if(state.equals("2")) {
                    Drawable drawableRight = mContext.getResources().getDrawable(R.mipmap.icon_gray_right_arrow_small);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvOption.setCompoundDrawables(null, null, drawableRight, null);
                    holder.tvOption.setText(mContext.getString(R.string.str_continue_doing));
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_start_or_go_on_make));
                } else if(state.equals("3")) {
                    holder.tvOption.setCompoundDrawables(null, null, null, null);
                    holder.tvOption.setText(mContext.getString(R.string.str_completed));
                    holder.tvOption.setTextColor(mContext.getResources().getColor(R.color.color_search_hint));
                }
            }
        }
        //为Item设置点击事件
        if(mOnItemClickListener != null) {
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time.
                    mOnItemClickListener.onItemClick(holder.rlItem, position);
                }
            });
        }
    }

    /**
     * 重写getItemCount方法
     * @return
     */
    @Override
    public int getItemCount() {
        // Returns 0 when no list is set.
        return mData != null ? mData.size() : 0;
    }

    /**
     * 设置接口
     * @param onItemClickListener
     */
    public void setOnItemClickListener(ChapterAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * OnItemClickListener接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 每个位置使用独立的视图类型
     */
    @Override
    public int getItemViewType(int position) {
        // Because each position is its own type, RecyclerView reuses a holder only for the same
        // position. The cost is one holder and layout per row.
        return position;
    }
}
