// Stand-in for the Android support library's GridLayoutManager (not served by any registry
// here): the column count and the span of each position, which RecyclerView lays out.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    final int spanCount;
    /**
     * Unset here; library defaults span one.
     */
    SpanSizeLookup lookup;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        this.lookup = lookup;
    }
}
