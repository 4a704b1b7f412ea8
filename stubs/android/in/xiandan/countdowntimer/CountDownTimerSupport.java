/* Stand-in for the countdowntimer library (in.xiandan.countdowntimer): a countdown that can be paused,
 * resumed and stopped, driven by a Handler on the main looper. */
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts {@code millisInFuture} down, calling onTick every {@code interval} ms (and once at start)
 * and onFinish at zero.
 */
public class CountDownTimerSupport {

    private enum State { IDLE, RUNNING, PAUSED, STOPPED, FINISHED }

    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    private OnCountDownTimerListener listener;
    private State state = State.IDLE;
    /** Time left when not running. */
    private long millisLeft;
    /** Elapsed-realtime at which the count reaches zero, while running. */
    private long endTime;

    public CountDownTimerSupport(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.millisLeft = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts counting from the full time.
     */
    public void start() {
        handler.removeCallbacks(tick);
        millisLeft = millisInFuture;
        run();
    }

    /**
     * Holds the count where it is; no-op unless running.
     */
    public void pause() {
        if (state == State.RUNNING) {
            millisLeft = remaining();
            handler.removeCallbacks(tick);
            state = State.PAUSED;
        }
    }

    /**
     * Continues after pause; no-op unless paused.
     */
    public void resume() {
        if (state == State.PAUSED) {
            run();
        }
    }

    /**
     * Ends the count early and calls onCancel; no-op unless running or paused. The time left is
     * kept for {@link #getMillisUntilFinished()}.
     */
    public void stop() {
        if (state == State.RUNNING || state == State.PAUSED) {
            if (state == State.RUNNING) {
                millisLeft = remaining();
            }
            handler.removeCallbacks(tick);
            state = State.STOPPED;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public long getMillisUntilFinished() {
        return state == State.RUNNING ? remaining() : millisLeft;
    }

    private void run() {
        endTime = SystemClock.elapsedRealtime() + millisLeft;
        state = State.RUNNING;
        handler.post(tick);
    }

    private long remaining() {
        return Math.max(0, endTime - SystemClock.elapsedRealtime());
    }

    private void tick() {
        if (state != State.RUNNING) {
            return;
        }
        long left = remaining();
        if (left <= 0) {
            millisLeft = 0;
            state = State.FINISHED;
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        if (listener != null) {
            listener.onTick(left);
        }
        if (state == State.RUNNING) {
            // The next tick lands on a whole interval of the time left (1000 ms: on whole seconds).
            long next = remaining();
            long delay = interval > 0 ? next % interval : next;
            if (delay == 0) {
                delay = interval;
            }
            handler.postDelayed(tick, Math.min(delay, next));
        }
    }
}
