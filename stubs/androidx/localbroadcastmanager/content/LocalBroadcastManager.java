// Stand-in for androidx's LocalBroadcastManager as this app's code calls it: in-process broadcasts,
// delivered on the main thread to the receivers whose filter matches.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final Context context;
    private final Handler handler;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new HashMap<>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    public static LocalBroadcastManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new LocalBroadcastManager(context.getApplicationContext());
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Only one filter is kept per receiver, and a later one replaces it; androidx keeps every
        // registered filter.
        receivers.put(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Returns void, where androidx returns whether any receiver matched.
     */
    public void sendBroadcast(Intent intent) {
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            if (entry.getValue().match(null, intent, false, "LocalBroadcastManager") >= 0)
                handler.post(() -> entry.getKey().onReceive(context, intent));
        }
    }
}
