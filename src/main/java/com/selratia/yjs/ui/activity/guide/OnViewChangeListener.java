/*
 * Lets a paged layout report the index of its new page.
 */
package com.selratia.yjs.ui.activity.guide;

public interface OnViewChangeListener {

    public void onPageChanged(int whichPage);
}
