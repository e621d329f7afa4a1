// Stand-in for androidx's local broadcast manager as this app's code calls it: in-process broadcasts,
// delivered on the main thread to the receivers whose filter matches.
package a.n.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    private static a_2 instance;

    private final Context context;
    private final Handler handler;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new HashMap<>();

    private a_2(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    public static a_2 a(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new a_2(context.getApplicationContext());
        return instance;
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public void a(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public void a(Intent intent) {
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            if (entry.getValue().match(null, intent, false, "a_2") >= 0)
                handler.post(() -> entry.getKey().onReceive(context, intent));
        }
    }
}
