// Stand-in for androidx's LinearLayoutManager as this app's code calls it: rows stacked vertically.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {

    /**
     * The context is ignored in this stub.
     */
    public LinearLayoutManager(Context context) {
    }
}
