/*
 * Checks that y offers items to the bounded queue in its field a and looks keys up in its map b,
 * returning the shared ab.a for a key with no entry.
 */
package com.google.android.gms.b;

import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class YTest {

    @Test
    public void offersToItsQueueAndLooksUpWithTheSharedDefault() {
        y fragment = new y();
        fragment.a = new ArrayBlockingQueue<ae>(1);
        fragment.b = new HashMap<String, ab>();
        ab entry = new ab();
        fragment.b.put("key", entry);

        ae item = new ae();
        assertTrue(fragment.a(item));
        // A capacity of 1 makes the second offer fail, and the first item stays at the head.
        assertFalse(fragment.a(new ae()));
        assertSame(item, fragment.a.peek());
        assertSame(entry, fragment.a("key"));
        assertSame(ab.a, fragment.a("missing"));
    }
}
