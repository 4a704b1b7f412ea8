/*
 * Bottom sheet for picking an avatar source, built entirely in code with no layout file. A
 * vertical LinearLayout holds three white full-width rows: take photo, pick from album and cancel.
 * A thin gap separates the first two rows, and a wider gap sits before cancel. The grey root
 * background shows through both gaps. Cancel always dismisses the window itself. The other two
 * rows do nothing until the caller attaches listeners through the two setters.
 */
package com.project.ideologicalpoliticalcloud.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * @Description: 选择头像图片的弹窗: 拍照 / 从相册选择 / 取消. Views are built in code; cancel
 * dismisses the window, the other two call the listeners set by the caller.
 */

public class PicPopupWindow extends PopupWindow {
    /**
     * Row height in dp; it is converted to pixels through dp() when each row is created.
     */
    private static final int ITEM_HEIGHT_DP = 50;

    //拍照
    private TextView tvPhotograph;
    //从相册选择
    private TextView tvAlbum;
    //取消
    private TextView tvCancel;

    public PicPopupWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This grey shows only in the gaps between the rows, because every row paints its own
        // white background.
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));

        tvPhotograph = createItem(context, "拍照");
        tvAlbum = createItem(context, "从相册选择");
        tvCancel = createItem(context, "取消");

        root.addView(tvPhotograph);
        // A 1 dp gap works as a divider line, and the 8 dp gap below sets cancel apart from the
        // two choices.
        root.addView(createGap(context, 1));
        root.addView(tvAlbum);
        root.addView(createGap(context, 8));
        root.addView(tvCancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the window, or the back
        // key, dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * 拍照按钮点击
     */
    public void setPhotoGOnClick(View.OnClickListener listener) {
        // The listener does not dismiss the window; the caller must call dismiss() itself if it
        // wants the sheet closed.
        tvPhotograph.setOnClickListener(listener);
    }

    /**
     * 从相册选择按钮点击
     */
    public void setAlbumOnClick(View.OnClickListener listener) {
        tvAlbum.setOnClickListener(listener);
    }

    private static TextView createItem(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, ITEM_HEIGHT_DP)));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(text);
        return textView;
    }

    private static View createGap(Context context, int heightDp) {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, heightDp)));
        return view;
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 50 dp at density 3 gives 150.5, which becomes 150, and 1 dp
        // at density 2.75 gives 3.25, which becomes 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
