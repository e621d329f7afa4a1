// Stand-in for androidx's ItemTouchHelper as this app's code calls it: a horizontal swipe on a row calls the
// callback's b(holder, direction) when its f(...) allows that direction.
package androidx.recyclerview.widget;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class i {

    public static abstract class i_2 {
        private final int swipeDirs;

        public i_2(int dragDirs, int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }

        public abstract boolean b(RecyclerView recyclerView, RecyclerView.c0 viewHolder, RecyclerView.c0 target);

        public abstract void b(RecyclerView.c0 viewHolder, int direction);

        public int f(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
            return swipeDirs;
        }
    }

    private final i_2 callback;
    private float downX;
    private float downY;

    public i(i_2 callback) {
        this.callback = callback;
    }

    public void a(RecyclerView recyclerView) {
        recyclerView.touchHelper = this;
    }

    boolean swiped(RecyclerView recyclerView, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            RecyclerView.c0 holder = recyclerView.holderAt(downY);
            int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            if (holder == null || Math.abs(dx) < 4 * slop || Math.abs(dx) < Math.abs(event.getY() - downY))
                return false;
            int direction = dx < 0 ? 4 : 8; // left or right; start or end are these shifted by 2
            if ((callback.f(recyclerView, holder) & (direction | direction << 2)) == 0)
                return false;
            callback.b(holder, direction);
            return true;
        }
        return false;
    }
}
