/*
 * Hosts the theme screen. On creation it starts the ad SDK with its splash, blurs the theme cover
 * into the background, sets up a two-column grid whose header spans both columns, and then loads
 * the list of themes. MainAdapter fills the grid. It calls back into animate to open the about
 * panel and into getScrollY for the grid's accumulated scroll. The about panel opens and closes
 * with a circular reveal from near the top-right corner, and the status bar is light only while
 * the panel is open. A back press first closes the about panel, then lets the adapter shrink its
 * full-screen pager, and only then leaves the activity.
 */
package com.calleza;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.animation.ViewRevealManager;
import io.codetail.widget.RevealFrameLayout;

import java.util.List;
import java.util.Random;

/**
 * Abstract: a subclass supplies the ad id through getId.
 */
@SuppressLint("Registered")
public abstract class BaseThemeActivity extends Activity {
    private View aboutView;
    private TextView tvLoading;
    private View progress;
    private RecyclerView mRecyclerView;
    private MainAdapter mAdapter;
    private ThemeLoader.MyThemeApp themeapp;
    /**
     * Running sum of every vertical scroll delta of the grid, starting at 0. For example,
     * scrolling down 300 px and then up 100 px leaves 200.
     */
    private int scrollPos =0;

    @TargetApi(Build.VERSION_CODES.M)
    public void setLightStatusBar() {

        // The light status bar flag and the color call need API 23, so older devices keep their
        // status bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View view = this.getWindow().getDecorView();
            int flags = view.getSystemUiVisibility();
            // OR-ing into the current flags keeps any other system UI flags already set.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            this.getWindow().setStatusBarColor(Color.WHITE);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void clearLightStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View view = this.getWindow().getDecorView();
            int flags = view.getSystemUiVisibility();
            // Clears only the light-bar bit and leaves the other flags as they are.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.AppTheme);
        //ads
        StartAppSDK.init(this, getId(), true);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.USER_DEFINED)
                        .setCustomScreen(R.layout.layout_splash)
                        .setMinSplashTime(SplashConfig.MinSplashTime.REGULAR));
        setContentView(R.layout.activity_main);

        ViewRevealManager revealManager = new ViewRevealManager();
        RevealFrameLayout root = findViewById(R.id.root);

        root.setViewRevealManager(revealManager);
        aboutView = findViewById(R.id.about_screen);
        // The panel starts hidden. animate and animateReverse treat VISIBLE and GONE as its open
        // and closed states.
        aboutView.setVisibility(View.GONE);

        tvLoading = findViewById(R.id.empty_msg);
        progress = findViewById(R.id.progress_center);

        mRecyclerView = findViewById(R.id.recycler_view);

        themeapp = new ThemeLoader.MyThemeApp(getApplicationContext());

        ImageView image = findViewById(R.id.im_blur_bg);
        Picasso.with(this).load(themeapp.coverurl).transform(new BlurTransformation(getApplicationContext())).into(image);

        final GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
        // The header takes both columns and each card takes one. The lookup reads mAdapter, which
        // is assigned below, but the grid only queries it after setAdapter.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getItemViewType(position) == MainAdapter.TYPE_HEADER ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MainAdapter(this, themeapp);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so the sum tracks how far the list has moved
                // up.
                scrollPos+=dy;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Called after setAdapter, so the load callback always has an adapter to fill.
        load();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button only closes the about panel and never leaves the
                // activity.
                if(aboutView.getVisibility()==View.VISIBLE)
                    animateReverse();
            }
        });

    }

    abstract protected String getId();

    /**
     * Shows the loading message and spinner until the loader calls back. The callback then
     * replaces the grid's items and hides both views. getThemeApp hands the loader the same
     * themeapp that the header uses.
     */
    void load() {
        tvLoading.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        ThemeLoader.startLoadThemes(getApplicationContext(), new ThemeLoader.IOnThemeLoadDelegate() {
            @Override
            public void onThemesLoaded(List<ThemeLoader.ThemeApp> items) {
                mAdapter.resetItems(items);
                tvLoading.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            }

            @Override
            public ThemeLoader.MyThemeApp getThemeApp() {
                return themeapp;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(aboutView.getVisibility() == View.VISIBLE)
            animateReverse();
        else {
            if (mAdapter.onBackPressed()) {
                // When the adapter consumed the press, an ad back-press is shown about half the
                // time.
                boolean showAd = new Random().nextBoolean();
                if (showAd)
                    StartAppAd.onBackPressed(this);
            } else
                super.onBackPressed();
        }
    }

    /**
     * Shared by animate and animateReverse, so only one reveal runs at a time and a second tap
     * during the 400 ms is ignored.
     */
    boolean animating = false;

    @SuppressLint("NewApi")
    void animate() {
        // No reveal runs on a dying activity, when the panel is already open, or while another
        // reveal is running.
        if (isFinishing() || isDestroyed() || aboutView.getVisibility()==View.VISIBLE || animating)
            return;
        aboutView.setVisibility(View.VISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The centre sits 24 dp in from the right edge and 24 dp plus padding_top down. For
        // example, a width of 1080 at density 3 gives cx = 1080 - 72 = 1008.
        int cx = (int) (dm.widthPixels - (24*dm.density));
        int cy = (int) (24 * dm.density) + getResources().getDimensionPixelSize(R.dimen.padding_top);

        // The end radius is the larger screen side.
        float finalRadius = Math.max(dm.widthPixels, dm.heightPixels);

        Animator circularReveal = ViewAnimationUtils.createCircularReveal(aboutView, cx, cy, 0, finalRadius);
        animating = true;
        circularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // The status bar turns light only once the panel fully covers the screen.
                setLightStatusBar();
            }
        });
        circularReveal.setDuration(400);
        circularReveal.start();

    }

    @SuppressLint("NewApi")
    void animateReverse() {
        // These guards mirror animate, except that the panel must be open.
        if (isFinishing() || isDestroyed() || aboutView.getVisibility()==View.GONE || animating)
            return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int cx = (int) (dm.widthPixels - (24*dm.density));
        int cy = (int) (24 * dm.density) + getResources().getDimensionPixelSize(R.dimen.padding_top);

        float finalRadius = Math.max(dm.widthPixels, dm.heightPixels);
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(aboutView, cx, cy, finalRadius, 0);
        animating = true;
        circularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                clearLightStatusBar();
                // The panel is hidden only at the end, so the shrinking circle stays visible
                // during the animation.
                aboutView.setVisibility(View.GONE);
            }
        });
        circularReveal.setDuration(400);
        circularReveal.start();

    }

    /**
     * Returns the accumulated scrollPos, not the view's own scroll position. MainAdapter uses it
     * to place its shrink animation.
     */
    public int getScrollY() {
        return scrollPos;
    }
    
    /**
     * Takes a View so it can be set as an onClick handler from a layout. A failure to start the
     * link is caught and ignored.
     */
    public void openPrivacyLink(View v)
    {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://studio.example/privacy-policy")));
        }catch (Exception ex){
        }
    }
}
