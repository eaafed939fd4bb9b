/*
 * Fills the activity's grid. Position 0 is a header with a small screenshot pager and action
 * buttons, and each later position is one loaded theme card, alternating between two card layouts.
 * The small pager and the activity's full-screen pager show the same screenshots and are kept on
 * the same page by Page listeners. Tapping any screenshot toggles the full pager, which animates
 * between 0.44 scale and full size. A Handler runnable auto-scrolls the small pager until the full
 * view opens, and the animating flag keeps the grow and shrink animations from overlapping.
 */
package com.calleza;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.Holder> {
    private static final int TYPE_THEME = 2;
    private static final int TYPE_THEME_2 = 3;
    /**
     * Position 0 is the header; odd positions are TYPE_THEME and even positions above 0 are
     * TYPE_THEME_2.
     */
    static final int TYPE_HEADER = 1;
    /**
     * Holds only the themes, not the header, so adapter position p shows mItems.get(p - 1).
     */
    private final List<ThemeLoader.ThemeApp> mItems = new ArrayList<>();
    private final ThemeLoader.MyThemeApp _myTheme;
    private final BaseThemeActivity activity;

    private LinearLayout.LayoutParams parentLp;
    private FrameLayout.LayoutParams pagerlp;
    private LayoutInflater mInflater;
    private ScreenPagerAdapter pagerAdapter;
    private ViewPager mPager;
    /**
     * Comes from the activity layout rather than from a holder, so one full pager outlives every
     * rebinding of the header.
     */
    ViewPager mPagerFull;
    /**
     * Scale of the full pager when it is shrunk over the header.
     */
    private float scaleFactor = 0.44f;
    /**
     * Replaced in the constructor with 75 dp in pixels.
     */
    private int transitionY = 100;


    MainAdapter(final BaseThemeActivity activity,ThemeLoader.MyThemeApp app) {
        this._myTheme = app;
        this.activity = activity;
        mInflater = activity.getLayoutInflater();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        final int maxWidth = dm.widthPixels;
        // For a 2000 px tall screen, th = 1000, the header frame is 1100 px tall, and the small
        // pager is 540 by 1000 px. At density 3, transitionY is 225.
        int th = (int) (dm.heightPixels * 0.5f);
        final int maxHeight = (int) (th * 1.1f);
        transitionY = (int) (dm.density * 75f);
        mPagerFull = activity.findViewById(R.id.screen_pager_full);

        parentLp = new LinearLayout.LayoutParams(maxWidth, maxHeight);
        parentLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        pagerlp = new FrameLayout.LayoutParams((int) (th * 0.54f), th);
        pagerlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Field initialisers run before the constructor body, so this overrides the direction = 0
        // below and the first auto-scroll moves forward.
        direction=1;
    }

    private Handler mHandler = new Handler();

    // Auto-scrolls the header pager back and forth every 2.5 seconds.
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // With direction 0, or once the activity is destroyed, the runnable returns without
            // reposting itself, so the loop ends until bindHeader posts it again.
            if (direction == 0 || activity.isDestroyed())
                return;
            // mPager is the one from the latest bindHeader, which is the only place the runnable
            // is posted.
            final PagerAdapter adapter = mPager.getAdapter();
            final int numPages = adapter.getCount();

            if (numPages == 0)
                return;

            // With 3 pages, page 2 turns the direction to -1 and moves to page 1, and page 0 turns
            // it to 1 and moves to page 1.
            int nextPage = mPager.getCurrentItem();
            // Ping-pongs between the pages. At the last page the direction turns backward, and at
            // page 0 it turns forward again. With one page, direction becomes -1 and nextPage is
            // -1, which wraps as -1 % 1 = 0.
            if (nextPage >= numPages - 1)
                direction = -1;
            else if (nextPage == 0)
                direction = 1;
            nextPage += direction;

            mPager.setCurrentItem(nextPage % numPages, true);
            // Reposts itself, so one post keeps the loop running every 2.5 seconds.
            mHandler.postDelayed(this, 2500);
        }
    };

    // Auto-scroll direction: 1 forward, -1 backward, 0 stopped.
    private int direction = 0;

    /**
     * Runs each time the header is bound. The pagers' listeners and the runnable are removed before
     * they are added again, so only one pair of listeners and one auto-scroll loop run.
     */
    private void bindHeader(Holder holder) {

        mPager = holder.itemView.findViewById(R.id.screen_pager);
        // The full pager gets the layout_fullview adapter and the small pager gets its own
        // layout_screen adapter; both read the same _myTheme.screens list.
        pagerAdapter = new ScreenPagerAdapter(this, _myTheme.screens, R.layout.layout_fullview);
        holder.itemView.findViewById(R.id.btn_info_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.animate();
            }
        });
        holder.itemView.findViewById(R.id.tv_delete_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An ACTION_DELETE intent for this app's own package asks the system to
                    // uninstall it. A failure is only logged.
                    Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.itemView.findViewById(R.id.tv_rate_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openMarketPackage(activity, activity.getPackageName());
            }
        });
        holder.itemView.findViewById(R.id.tv_share_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareTheme(activity, activity.getPackageName(), _myTheme.appname);
            }
        });
        holder.itemView.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.applyTheme(activity);
            }
        });
        // Each pager follows the other. Page leaves its own pager while it moves the other one, so
        // the two do not call each other back and forth.
        mPager.clearOnPageChangeListeners();
        mPagerFull.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new Page(mPager, mPagerFull));
        mPagerFull.addOnPageChangeListener(new Page(mPagerFull, mPager));

        mPager.setPageTransformer(true, new PagerTransformer());
        // A limit equal to the page count keeps every screenshot page created, so paging does not
        // reload images.
        mPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mPagerFull.setOffscreenPageLimit(pagerAdapter.getCount());
        mPagerFull.setAdapter(pagerAdapter);
        mPager.setAdapter(new ScreenPagerAdapter(this, _myTheme.screens, R.layout.layout_screen));
        // The related section is hidden while no themes have loaded.
        holder.itemView.findViewById(R.id.related).setVisibility(mItems.size()==0?View.GONE:View.VISIBLE);
        // notifyDataSetChanged binds the header again, so the pending run is removed first and
        // only one loop remains.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 2500);
    }

    /**
     * Returns true when the press was used to shrink the full pager, so the activity should not
     * finish.
     */
    public boolean onBackPressed() {
        boolean res = false;
        if (mPagerFull.getVisibility() == View.VISIBLE) {
            onSmallView();
            res = true;
        }
        return res;
    }

    final void onSmallView() {

        if (animating)
            return;
        View decorView = activity.getWindow().getDecorView();
// Show the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);
        // The pager ends transitionY plus the grid's scroll above its place. For example, 225 px
        // and a scroll of 300 px give a translation of -525.
        int y = -activity.getScrollY();
        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(mPagerFull, "scaleX", 1.0f, scaleFactor);
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(mPagerFull, "scaleY", 1.0f, scaleFactor);
        final ObjectAnimator anim3 = ObjectAnimator.ofFloat(mPagerFull, View.TRANSLATION_Y, 0, -transitionY + y);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.playTogether(anim1, anim2, anim3);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden only at the end, so the shrink stays visible while it plays.
                mPagerFull.setVisibility(View.GONE);
                animating = false;
            }
        });
        animating = true;
        set.start();
        // The header frame reappears as soon as the shrink starts.
        activity.findViewById(R.id.frame).setVisibility(View.VISIBLE);
    }

    /**
     * Set before each grow or shrink starts and cleared when it ends. Taps and back presses during
     * the 200 ms are ignored.
     */
    private boolean animating = false;

    final void onFullView() {
        if (animating)
            return;
        // Direction 0 makes the runnable stop at once, and removeCallbacks drops its pending run.
        direction = 0;
        if (mRunnable != null)
            mHandler.removeCallbacks(mRunnable);
        View decorView = activity.getWindow().getDecorView();
        int y = -activity.getScrollY();
// Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        // Made visible before the animation so it can grow from the shrunken position over the
        // header into full screen.
        mPagerFull.setVisibility(View.VISIBLE);
        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(mPagerFull, "scaleX", scaleFactor, 1.0f);
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(mPagerFull, "scaleY", scaleFactor, 1.0f);
        final ObjectAnimator anim3 = ObjectAnimator.ofFloat(mPagerFull, View.TRANSLATION_Y, -transitionY + y, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.playTogether(anim1, anim2, anim3);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });
        animating = true;
        set.start();
        // INVISIBLE keeps the header's space in the grid while the full pager covers it.
        activity.findViewById(R.id.frame).setVisibility(View.INVISIBLE);

    }

    void resetItems(List<ThemeLoader.ThemeApp> models) {
        mItems.clear();
        mItems.addAll(models);
        // A full refresh also binds the header again, which runs bindHeader.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : position % 2 == 0 ? TYPE_THEME_2 : TYPE_THEME;
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty list still shows the header.
        return mItems.size() + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        Holder holder;
        if (viewType == TYPE_HEADER) {
            holder = new Holder(mInflater.inflate(R.layout.item_theme, parent, false));
            View v = holder.itemView.findViewById(R.id.frame);
            // These layout params, sized in the constructor, are applied once when the header view
            // is created.
            v.setLayoutParams(parentLp);
            holder.itemView.findViewById(R.id.screen_pager).setLayoutParams(pagerlp);

        } else {
            // Odd positions use item_card_1 and even positions item_card_2.
            holder = new ItemHolder(mInflater.inflate(viewType == TYPE_THEME ? R.layout.item_card_1 : R.layout.item_card_2, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (holder instanceof ItemHolder) {
            // Shifted by one because position 0 is the header.
            ThemeLoader.ThemeApp model = mItems.get(position - 1);
            ((ItemHolder) holder).onBindView(this,model);
        } else {
            bindHeader(holder);
        }

    }

    protected void onItemClick(ThemeLoader.ThemeApp model) {
        // Themes with no name have no store page to open.
        if (model==null || model.appname.isEmpty())
            return;
        Utils.openMarketPackage(activity, model.packagename);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemHolder extends Holder {

        protected final TextView tvTitle;
        protected final ImageView imageThumb;
        protected final View root;
        public ItemHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_title);
            imageThumb = itemView.findViewById(R.id.item_thumb);
            root = itemView.findViewById(R.id.frame_item);
        }

        public void onBindView(final MainAdapter adapter, final ThemeLoader.ThemeApp model) {
            // A recycled holder may still have the previous theme's click listener, so it is
            // replaced with one that does nothing and the content is hidden.
            if (model==null || model.appname.isEmpty()){
                root.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return;
            }
            root.setVisibility(View.VISIBLE);
                tvTitle.setText(model.appname);
                Picasso.with(adapter.activity).load(model.coverurl).into(imageThumb);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.onItemClick(model);
                    }
                });


        }
    }

    // Keeps the other pager on the same page as this one.
    private static class Page implements ViewPager.OnPageChangeListener {

        private ViewPager pager;
        private ViewPager otherPager;

        Page(ViewPager pager, ViewPager otherPager) {
            this.pager = pager;
            this.otherPager = otherPager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

            // Same-page calls from the other pager reach only that pager's listener while this one
            // is detached.
            pager.removeOnPageChangeListener(this);
            otherPager.setCurrentItem(position % 5);
            pager.addOnPageChangeListener(this);
        }
    }

    static class ScreenPagerAdapter extends PagerAdapter {


        private int layoutId;
        private final LayoutInflater mInflater;
        private List<String> _items;
        MainAdapter adapter ;
        ScreenPagerAdapter(MainAdapter adapter,List<String> items, int layoutid) {
            this.adapter = adapter;
            layoutId = layoutid;
            mInflater = adapter.mInflater;
            _items = items;
        }

        @Override
        public int getCount() {
                // Both pagers show one page per screenshot URL.
                return _items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The layout id chosen in the constructor lets one adapter class serve both the small
            // and the full pager.
            View view = mInflater.inflate(layoutId, container, false);
            ImageView image = view.findViewById(R.id.image);
            Picasso.with(adapter.activity).load(_items.get(position)).into(image);
            // The view is added here and removed in destroyItem, and the view itself is the page
            // key that isViewFromObject compares.
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any page of either pager toggles the full view.
                    if (adapter.mPagerFull.getVisibility() == View.VISIBLE)
                        adapter.onSmallView();
                    else
                        adapter.onFullView();
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
