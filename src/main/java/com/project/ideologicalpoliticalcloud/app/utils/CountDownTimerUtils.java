package com.project.ideologicalpoliticalcloud.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * @Description: 获取验证码按钮倒计时. While it runs the view is disabled and shows the seconds
 * left; when it ends the view gets its text back and is enabled again.
 */

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    /**
     * The text the view had when the timer was made, shown again at the end.
     */
    private CharSequence mOriginalText;

    /**
     * @param textView          倒计时按钮
     * @param millisInFuture    倒计时总时长（毫秒）
     * @param countDownInterval 倒计时间隔（毫秒）
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mOriginalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        // Rounded up, so a 60 s countdown starts at "60s".
        long seconds = (millisUntilFinished + 999) / 1000;
        mTextView.setText(String.format(Locale.CHINA, "%ds后重新获取", seconds));
    }

    @Override
    public void onFinish() {
        mTextView.setText(mOriginalText);
        mTextView.setEnabled(true);
        mTextView.setClickable(true);
    }
}
