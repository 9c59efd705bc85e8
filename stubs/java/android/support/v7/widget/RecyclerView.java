/*
 * Stand-in for the Android support library's RecyclerView (android.support.v7.widget), which no registry
 * serves in this form: a vertical scrolling list that creates and binds a holder for each position of its
 * adapter, and rebinds them, reusing each holder of the same view type, when the adapter notifies a change.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the support library's RecyclerView, which extends ViewGroup and needs a LayoutManager to
 * lay out items, this stub is a ScrollView stacking rows vertically.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;

    public RecyclerView(Context context) {
        super(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        dataSetChanged();
    }

    void dataSetChanged() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(count);
            rows.removeViewAt(count);
        }
        for (int position = 0; position < count; position++) {
            bind(position);
        }
    }

    @SuppressWarnings("unchecked")
    void bind(int position) {
        int viewType = adapter.getItemViewType(position);
        ViewHolder holder = position < holders.size() ? holders.get(position) : null;
        if (holder == null || holder.itemViewType != viewType) {
            if (holder != null) {
                holders.remove(position);
                rows.removeViewAt(position);
            }
            holder = adapter.onCreateViewHolder(this, viewType);
            holder.itemViewType = viewType;
            holders.add(position, holder);
            rows.addView(holder.itemView, position);
        }
        adapter.onBindViewHolder(holder, position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.dataSetChanged();
            }
        }

        /**
         * Rebinds immediately here; the real adapter only notifies its observers and rebinds at
         * the next layout.
         */
        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.bind(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
