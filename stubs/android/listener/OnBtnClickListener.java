/* Stand-in for the UpdateAppUtils library (listener): a click on an update-dialog button. */
package listener;

public interface OnBtnClickListener {

    /**
     * @return true if the click is fully handled (the dialog then stays open)
     */
    boolean onClick();
}
