package com.project.ideologicalpoliticalcloud.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.project.ideologicalpoliticalcloud.app.R;

/**
 * @Description: 挑战答题倒计时进度条. A full bar that shrinks from right to left over the given
 * duration and then reports onFinish. Runs on the main looper.
 */

public class CountDownProgressBar extends View {
    /**
     * Redraw interval while counting down (ms).
     */
    private static final long FRAME_MS = 16;
    /**
     * Height when the layout does not fix one (dp).
     */
    private static final int DEFAULT_HEIGHT_DP = 4;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mDuration;
    private long mStartTime;
    /**
     * Share of the time still left, from 1 (full bar) to 0 (empty).
     */
    private float mRemaining = 0f;
    private OnFinishListener mOnFinishListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - mStartTime;
            if (elapsed >= mDuration) {
                finish();
            } else {
                mRemaining = 1f - (float) elapsed / mDuration;
                invalidate();
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        mBarPaint.setColor(getResources().getColor(R.color.color_app_main));
    }

    /**
     * 开始倒计时. Any countdown still running is dropped without calling its listener. A
     * duration of 0 or less empties the bar at once (this is how callers stop it, with a null
     * listener).
     *
     * @param duration 倒计时时长（毫秒）
     * @param listener 倒计时结束回调, may be null
     */
    public void setDuration(int duration, OnFinishListener listener) {
        mHandler.removeCallbacks(mTick);
        mOnFinishListener = listener;
        mDuration = duration;
        mStartTime = SystemClock.uptimeMillis();
        if (duration <= 0) {
            finish();
            return;
        }
        mRemaining = 1f;
        invalidate();
        mHandler.postDelayed(mTick, FRAME_MS);
    }

    private void finish() {
        mRemaining = 0f;
        invalidate();
        OnFinishListener listener = mOnFinishListener;
        mOnFinishListener = null;
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, bottom, mTrackPaint);
        canvas.drawRect(left, top, left + (right - left) * mRemaining, bottom, mBarPaint);
    }

    /**
     * The page is gone: stop counting, so the listener is not called for it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
    }

    /**
     * 倒计时结束回调
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
