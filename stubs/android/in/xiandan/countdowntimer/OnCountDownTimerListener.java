/* Stand-in for the countdowntimer library (in.xiandan.countdowntimer): the listener of
 * CountDownTimerSupport. All three are called on the main looper. */
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();

    /**
     * The timer was stopped before it finished.
     */
    void onCancel();
}
