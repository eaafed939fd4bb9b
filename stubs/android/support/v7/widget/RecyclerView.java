// Stand-in for the Android support library's RecyclerView (not served by any registry here): a
// vertical scrolling grid that creates and binds a holder for every position, in rows filled by
// the layout manager's span sizes, rebuilt on notifyDataSetChanged.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView view;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            // The rows are rebuilt at once, where the library only marks its data changed and lays
            // out again on the next layout pass.
            if (view != null)
                view.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class LayoutManager {
    }

    private final LinearLayout rows;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private List<ViewHolder> holders = new ArrayList<>();
    private Adapter<ViewHolder> adapter;
    private GridLayoutManager layout;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        // Any manager that is not a GridLayoutManager throws ClassCastException here, unlike the
        // library, which accepts every LayoutManager.
        this.layout = (GridLayoutManager) layout;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> adapter) {
        this.adapter = (Adapter<ViewHolder>) adapter;
        adapter.view = this;
        rebuild();
    }

    /** A holder of the same view type at the same position is bound again, as RecyclerView reuses it. */
    private void rebuild() {
        List<ViewHolder> old = holders;
        holders = new ArrayList<>();
        for (ViewHolder holder : old)
            ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
        rows.removeAllViews();
        LinearLayout row = null;
        int used = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < old.size() && old.get(i).viewType == type ? old.get(i) : adapter.onCreateViewHolder(this, type);
            holder.viewType = type;
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            // With no span lookup set this throws, whereas the library's GridLayoutManager gives
            // every position a span of 1 by default.
            int span = layout.lookup.getSpanSize(i);
            if (row == null || used + span > layout.spanCount) {
                row = new LinearLayout(getContext());
                row.setWeightSum(layout.spanCount);
                rows.addView(row);
                used = 0;
            }
            row.addView(holder.itemView, new LinearLayout.LayoutParams(0, holder.itemView.getLayoutParams().height, span));
            used += span;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : scrollListeners)
            listener.onScrolled(this, l - oldl, t - oldt);
    }
}
