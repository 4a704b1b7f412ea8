/*
 * Lists ErrorCorrectionEntity titles as rows and marks at most one of them as chosen. The chosen
 * row gets a ticked check box, the selected state and a highlighted background. The chosen index
 * lives in the adapter and starts at -1, which matches no row; callers change it through
 * setSelection. The click listener receives the row's current adapter position. It is attached
 * only to rows bound while it is set, so it must be registered before the rows are bound.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.ErrorCorrectionEntity;

import java.util.List;

public class ErrorCorrectionAdapter extends RecyclerView.Adapter<ErrorCorrectionAdapter.ErrorCorrectionViewHolder> {

    private Context mContext;
    /**
     * Index of the highlighted row; -1, or any value outside 0..size-1, highlights nothing.
     */
    private int selected = -1;

    private List<ErrorCorrectionEntity> mData;

    private OnItemClickListener mOnItemClickListener;

    public ErrorCorrectionAdapter(Context context, List<ErrorCorrectionEntity> list) {
        mContext = context;
        mData = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setSelection(int selected) {
        this.selected = selected;
        // Rebinds every row, which clears the old highlight and draws the new one; moving from 2
        // to 5, for example, redraws both row 2 and row 5.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ErrorCorrectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_correction, parent, false);
        return new ErrorCorrectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ErrorCorrectionViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.tvErrorTitle.setText(mData.get(position).getTitle());


        // Both branches set all three visual states, because a holder is rebound after each
        // setSelection call and must drop whatever look it had before.
        if (selected == position) {
            holder.cbErrorSelect.setChecked(true);
            holder.itemView.setSelected(true);
            holder.rlItem.setBackgroundResource(R.drawable.bg_rl_select_ir);
        } else {
            holder.cbErrorSelect.setChecked(false);
            holder.itemView.setSelected(false);
            holder.rlItem.setBackgroundResource(R.drawable.bg_rl_no_select_ir);
        }


        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported index follows the
                    // row's current place in the adapter, not the place it had when it was bound.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


    class ErrorCorrectionViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlItem;
        private CheckBox cbErrorSelect;
        private TextView tvErrorTitle;


        public ErrorCorrectionViewHolder(View view) {
            super(view);

            rlItem = view.findViewById(R.id.rl_item);
            cbErrorSelect = view.findViewById(R.id.cb_error_select);
            tvErrorTitle = view.findViewById(R.id.tv_error_title);

        }
    }
}
