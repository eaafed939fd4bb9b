package com.calleza;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Header pager pages shrink and fade as they move away from the centre; a page more than one
 * page away is hidden.
 */
public class PagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Clamped at one page away. Position 0.5 gives scale 0.925 and alpha 0.75. Anything
        // farther stays at scale 0.85 and alpha 0.5.
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * distance);
    }
}
