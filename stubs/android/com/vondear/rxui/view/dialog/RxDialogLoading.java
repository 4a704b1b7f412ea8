/* Stand-in for the RxUI library (com.vondear.rxui): the loading dialog, a spinner over a line of text
 * on a white card, built in code. */
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RxDialogLoading extends RxDialog {

    private TextView loadingText;

    public RxDialogLoading(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        Context context = getContext();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(dp(24), dp(20), dp(24), dp(20));
        card.setMinimumWidth(dp(120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        card.setBackground(background);

        card.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(40), dp(40)));

        loadingText = new TextView(context);
        loadingText.setTextColor(Color.parseColor("#333333"));
        loadingText.setTextSize(14);
        loadingText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        card.addView(loadingText, textParams);

        setContentView(card);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
