/*
 * Plays a circular reveal on the splash screen: 200 ms after the layout is attached it makes the
 * child with id color_reveal visible and grows it from the layout's centre until it covers
 * everything, over 800 ms, skipping the animation if the view was detached meanwhile.
 */
package com.calleza;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

public class SplashLayout extends RevealFrameLayout {
    public SplashLayout(Context context) {
        super(context);
    }

    public SplashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"NewApi"})
    public SplashLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The view may be removed during the 200 ms delay, and a reveal cannot be
                        // started on a detached view.
                        if (ViewCompat.isAttachedToWindow(SplashLayout.this)) {
                            SplashLayout.this.createReveal();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 200);
        } catch (Exception e) {
        }
    }

    private void createReveal() {
        int cx = getRight() / 2;
        int cy = getBottom() / 2;
        findViewById(R.id.color_reveal).setVisibility(View.VISIBLE);
        // Half the diagonal reaches every corner from the centre, e.g. 1080 by 1920 gives
        // hypot(540, 960), about 1101 pixels.
        int finalRadius = (int) Math.hypot(getWidth() / 2, getHeight() / 2);
        Animator anim = ViewAnimationUtils.createCircularReveal(findViewById(R.id.color_reveal), cx, cy, 0, finalRadius);
        anim.setDuration(800L);
        anim.start();
    }
}
