/*
 * Shows a list of DataSelectEntity values as text rows in a RecyclerView, one row per list
 * element, and reports a tap on a row to an optional listener along with that row's position. The
 * constructor keeps a reference to the list it is given, and every bind reads from that list. A
 * click handler is attached only to rows bound while a listener is set, so setOnItemClickListener
 * must be called before the rows are first bound.
 */
package com.project.ideologicalpoliticalcloud.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.resultEntity.DataSelectEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;

import java.util.List;

public class DataSelectAdapter extends RecyclerView.Adapter<DataSelectAdapter.DataSelectViewHolder> {

    private Context mContext;

    private List<DataSelectEntity> mData;

    private OnItemClickListener mOnItemClickListener = null;

    public DataSelectAdapter(Context context, List<DataSelectEntity> list) {
        mContext = context;
        mData = list;

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so RecyclerView only
        // reuses a holder for the same position it was created for.
        return position;
    }

    @Override
    public DataSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_list_child, parent, false);
        return new DataSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataSelectViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.tvValue.setText(mData.get(position).getValue());


        if (mOnItemClickListener != null) {
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is passed on with the position captured at bind time. It is passed
                    // on only when ButtonUtils.isFastDoubleClick returns false for the row id.
                    if (!ButtonUtils.isFastDoubleClick(R.id.rl_item))
                        mOnItemClickListener.onItemClick(holder.rlItem, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mData != null ? mData.size() : 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    class DataSelectViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlItem;
        private TextView tvValue;


        public DataSelectViewHolder(View view) {
            super(view);

            rlItem = view.findViewById(R.id.rl_item);
            tvValue = view.findViewById(R.id.tv_value);

        }
    }
}
