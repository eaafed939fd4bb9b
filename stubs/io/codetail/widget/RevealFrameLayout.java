// Stand-in for the io.codetail circular-reveal library (not served by any registry here): a
// FrameLayout that takes the reveal manager of its children's reveals; the framework draws them.
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.codetail.animation.ViewRevealManager;

public class RevealFrameLayout extends FrameLayout {
    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewRevealManager(ViewRevealManager manager) {
    }
}
