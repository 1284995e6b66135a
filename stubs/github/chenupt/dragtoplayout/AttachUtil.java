/*
 * Stand-in for github.chenupt.dragtoplayout.AttachUtil (DragTopLayout library): tells whether a
 * scrolling view sits at its top, which is when DragTopLayout may take over the drag.
 */
package github.chenupt.dragtoplayout;

import android.widget.ScrollView;

public class AttachUtil {

    public static boolean isScrollViewAttach(ScrollView scrollView) {
        return scrollView.getScrollY() == 0;
    }
}
