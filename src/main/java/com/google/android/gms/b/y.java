/*
 * Queues ae items without blocking and looks up ab values by key, falling back to ab.a.
 */
package com.google.android.gms.b;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

@cj
public class y {
    BlockingQueue<ae> a;
    Map<String, ab> b;

    public boolean a(ae item) {
        return this.a.offer(item);
    }

    public ab a(String key) {
        ab value = this.b.get(key);
        return value != null ? value : ab.a;
    }
}
