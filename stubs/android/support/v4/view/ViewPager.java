// Stand-in for the Android support library's ViewPager (not served by any registry here): the
// adapter's pages side by side, one shown; a horizontal swipe turns a page, a tap reaches the page.
package android.support.v4.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private PageTransformer transformer;
    private int current;
    private float downX;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null)
            for (int i = 0; i < items.size(); i++)
                this.adapter.destroyItem(this, i, items.get(i));
        items.clear();
        current = 0;
        scrollTo(0, 0);
        this.adapter = adapter;
        // A null adapter throws here, while the library's ViewPager accepts null to clear its
        // pages.
        for (int i = 0; i < adapter.getCount(); i++)
            items.add(adapter.instantiateItem(this, i));
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /** Tells the listeners when the page changes; selecting the current page tells nobody. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, items.size() - 1));
        boolean changed = item != current;
        current = item;
        if (smoothScroll)
            ObjectAnimator.ofInt(this, "scrollX", item * getWidth()).setDuration(250).start();
        else
            scrollTo(item * getWidth(), 0);
        // Only onPageSelected is ever sent; the library also reports onPageScrolled and
        // onPageScrollStateChanged, which this stub never calls.
        if (changed)
            for (OnPageChangeListener listener : new ArrayList<>(listeners))
                listener.onPageSelected(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    /**
     * The reverseDrawingOrder flag is ignored here; the library uses it to set the drawing order
     * of the pages.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
    }

    /** Every page of the adapter stays alive here, whatever the limit. */
    public void setOffscreenPageLimit(int limit) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
        scrollTo(current * (r - l), 0);
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
    }

    /** Gives each page its position relative to the shown one: 0 shown, -1 left, 1 right. */
    private void transformPages() {
        if (transformer != null && getWidth() > 0)
            for (int i = 0; i < getChildCount(); i++)
                transformer.transformPage(getChildAt(i), (getChildAt(i).getLeft() - getScrollX()) / (float) getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = downX - ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int max = (items.size() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(max, current * getWidth() + (int) dx)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only drag distance decides the page here; the library also weighs fling
                // velocity.
                setCurrentItem(Math.abs(dx) > getWidth() / 4f ? current + (dx > 0 ? 1 : -1) : current, true);
        }
        return true;
    }
}
