// Stand-in for androidx's RecyclerView as this app's code calls it: a framework ScrollView holding one row
// a position, made and bound by the adapter, rebuilt on notifyDataSetChanged; a touch helper may take swipes.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Unlike androidx, whose RecyclerView is a ViewGroup, this stub is a framework ScrollView.
 */
public class RecyclerView extends ScrollView {

    public static abstract class ViewHolder {
        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void notifyDataSetChanged() {
            if (recyclerView != null)
                recyclerView.showRows();
        }
    }

    private final LinearLayout rows;
    private Adapter adapter;
    ItemTouchHelper touchHelper;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    /**
     * The layout manager is ignored in this stub, but androidx lays out no rows without one.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        showRows();
    }

    @SuppressWarnings("unchecked")
    private void showRows() {
        rows.removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Every position gets a new holder of view type 0 and no holder is reused, unlike
            // androidx, which asks getItemViewType and recycles holders.
            ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holder.itemView.setTag(holder);
            rows.addView(holder.itemView);
        }
    }

    ViewHolder holderAt(float y) {
        for (int index = 0; index < rows.getChildCount(); index++) {
            View row = rows.getChildAt(index);
            if (y + getScrollY() >= row.getTop() && y + getScrollY() < row.getBottom())
                return (ViewHolder) row.getTag();
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.swiped(this, event))
            event.setAction(MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(event);
    }
}
