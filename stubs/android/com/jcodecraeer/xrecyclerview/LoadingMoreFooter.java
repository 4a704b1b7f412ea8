/* Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview): what getDefaultFootView()
 * returns. The stand-in list shows no footer row, so the hint text is not shown or kept. */
package com.jcodecraeer.xrecyclerview;

public class LoadingMoreFooter {

    /**
     * Text for the "nothing more to load" state.
     */
    public void setNoMoreHint(String hint) {
    }
}
