/* Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview): what getDefaultFootView()
 * returns. The stand-in list shows no footer row, so this only keeps the hint text. */
package com.jcodecraeer.xrecyclerview;

public class LoadingMoreFooter {

    private String noMoreHint = "";

    /**
     * Text for the "nothing more to load" state.
     */
    public void setNoMoreHint(String hint) {
        this.noMoreHint = hint;
    }
}
