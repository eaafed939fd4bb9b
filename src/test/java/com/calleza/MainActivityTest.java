/*
 * Robolectric tests of the main screen after the catalog has loaded: the blurred cover, the splash
 * dialog, the header pagers and their full-size view, the about panel, and back handling. Most
 * tests start through AppTest.start and then advance the main looper's clock with idle, so that
 * delayed reveals, panel changes and auto-scroll steps run. The expected states depend on those
 * delays.
 */
package com.calleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void startOpensMainScreenWithBlurredCover() throws Exception {
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.about_screen).getVisibility());
        assertNotNull(activity.findViewById(R.id.btn_apply));
        final ImageView cover = activity.findViewById(R.id.im_blur_bg);
        // The blurred cover arrives asynchronously, so the test waits for its drawable.
        waitFor(() -> cover.getDrawable() != null);
        int sourceWidth = BitmapFactory.decodeStream(activity.getAssets().open("image/cover.webp")).getWidth();
        // BlurTransformation divides each side by its SCALE of 4 before blurring, so a cover 400
        // pixels wide shows as 100.
        assertEquals(sourceWidth / 4, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void splashRevealsOnFreshStartOnly() {
        // Built without start() so that the splash dialog is still showing when it is read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog splash = ShadowDialog.getLatestDialog();
        View reveal = splash.findViewById(R.id.color_reveal);
        assertEquals(View.INVISIBLE, reveal.getVisibility());
        // The reveal view turns visible within the first 250 ms, and the splash is gone 3000 ms
        // after that.
        idle(250);
        assertEquals(View.VISIBLE, reveal.getVisibility());
        idle(3000);
        assertFalse(splash.isShowing());
        // recreate() is not a fresh start, so no second splash is shown and the count stays at
        // one.
        controller.recreate();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void headerAutoScrollsBackAndForthUntilClosed() {
        ActivityController<MainActivity> controller = startController();
        ViewPager pager = controller.get().findViewById(R.id.screen_pager);
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Each 2500 ms step moves the header one page, up to page 4 and then back down, so the
            // six reads are 1, 2, 3, 4, 3, 2.
            idle(2500);
            pages.add(pager.getCurrentItem());
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 3, 2), pages);
        // After destroy the auto-scroll stops, so five more seconds leave the pager on page 2, the
        // last page read.
        controller.pause().stop().destroy();
        idle(5000);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tapOpensFullViewAndTapOrBackReturns() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.screen_pager);
        ViewPager full = activity.findViewById(R.id.screen_pager_full);
        View frame = activity.findViewById(R.id.frame);
        // A tap on a header page shows the full-size pager and hides the frame. A tap on a
        // full-size page or back hides it again, and back is consumed rather than finishing the
        // activity.
        pager.getChildAt(0).performClick();
        idle(300);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.INVISIBLE, frame.getVisibility());
        full.getChildAt(0).performClick();
        idle(300);
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(View.VISIBLE, frame.getVisibility());
        pager.getChildAt(0).performClick();
        idle(300);
        activity.onBackPressed();
        idle(300);
        assertEquals(View.GONE, full.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pagersFollowEachOther() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.screen_pager);
        ViewPager full = activity.findViewById(R.id.screen_pager_full);
        // setCurrentItem on either pager is mirrored to the other at once, without any idling.
        pager.setCurrentItem(3);
        assertEquals(3, full.getCurrentItem());
        full.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aboutPanelOpensAndClosesByButtonAndBack() {
        MainActivity activity = start();
        View about = activity.findViewById(R.id.about_screen);
        View decor = activity.getWindow().getDecorView();
        activity.findViewById(R.id.btn_info_theme).performClick();
        idle(500);
        assertEquals(View.VISIBLE, about.getVisibility());
        // While the about panel is open, the light status bar flag is set; closing the panel
        // clears it again.
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.findViewById(R.id.btn_back).performClick();
        idle(500);
        assertEquals(View.GONE, about.getVisibility());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.findViewById(R.id.btn_info_theme).performClick();
        idle(500);
        activity.onBackPressed();
        idle(500);
        assertEquals(View.GONE, about.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void privacyLinkOpensPolicyPage() {
        MainActivity activity = start();
        ViewGroup about = activity.findViewById(R.id.about_screen);
        // The privacy link is the last child of the about panel.
        about.getChildAt(about.getChildCount() - 1).performClick();
        assertEquals("https://studio.example/privacy-policy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backFinishesWhenNothingIsOpen() {
        MainActivity activity = start();
        // With no panel or full view open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listReportsItsScrollOffset() {
        MainActivity activity = start();
        // The activity's scroll value follows the list's net vertical offset: 120 down and then 20
        // up gives 100.
        activity.findViewById(R.id.recycler_view).scrollBy(0, 120);
        activity.findViewById(R.id.recycler_view).scrollBy(0, -20);
        assertEquals(100, activity.getScrollY());
    }
}
