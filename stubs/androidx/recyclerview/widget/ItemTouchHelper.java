// Stand-in for androidx's ItemTouchHelper as this app's code calls it: a horizontal swipe on a row calls the
// callback's onSwiped(holder, direction) when its getSwipeDirs(...) allows that direction.
package androidx.recyclerview.widget;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ItemTouchHelper {

    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;

    public static abstract class SimpleCallback {
        private final int swipeDirs;

        /**
         * dragDirs is ignored, and onMove is never called because this stub has no dragging,
         * unlike androidx, where drag directions let rows be moved through onMove.
         */
        public SimpleCallback(int dragDirs, int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return swipeDirs;
        }
    }

    private final SimpleCallback callback;
    private float downX;
    private float downY;

    public ItemTouchHelper(SimpleCallback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.touchHelper = this;
    }

    boolean swiped(RecyclerView recyclerView, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            RecyclerView.ViewHolder holder = recyclerView.holderAt(downY);
            int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            if (holder == null || Math.abs(dx) < 4 * slop || Math.abs(dx) < Math.abs(event.getY() - downY))
                return false;
            int direction = dx < 0 ? LEFT : RIGHT; // START or END are these shifted by 2
            if ((callback.getSwipeDirs(recyclerView, holder) & (direction | direction << 2)) == 0)
                return false;
            // Swipes are taken only when the finger lifts, and nothing animates the row away,
            // unlike androidx, which slides the row out before calling onSwiped.
            callback.onSwiped(holder, direction);
            return true;
        }
        return false;
    }
}
