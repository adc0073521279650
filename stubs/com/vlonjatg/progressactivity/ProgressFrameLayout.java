/* Stand-in for the ProgressActivity library (not served): a FrameLayout whose children are the
 * content; showLoading/showEmpty hide them behind a generated state view, showContent brings
 * them back. */
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProgressFrameLayout extends FrameLayout {

    private final StateViews states = new StateViews(this);

    /**
     * attrs go only to FrameLayout; the library's own styling attributes for the state views are
     * not read here.
     */
    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        states.showContent();
    }

    public void showLoading() {
        states.showLoading();
    }

    /** Shows the image, the title and the description in place of the content. */
    public void showEmpty(Drawable emptyImageDrawable, String emptyTextTitle, String emptyTextContent) {
        states.showEmpty(emptyImageDrawable, emptyTextTitle, emptyTextContent);
    }
}
