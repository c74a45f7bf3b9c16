/*
 * Checks the collector that u.d(null) returns, together with an advertising ID stored through its
 * one-argument a. A non-empty stored ID is expected to reach the first params object only. An
 * empty one is expected to leave the params unchanged. The assertions on tasks pin which
 * two-argument calls add an entry.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;

public class uTest {

    @Test
    public void storedAdvertisingIdIsCopiedOnceElseTheCollectionTaskIsBuilt() {
        u collector = u.d(null);
        collector.a(new AdvertisingIdClient.Info("ad-id", true));
        f.a_2 params = new f.a_2();
        collector.a(new am(true, null, 0), params);
        assertEquals("ad-id", params.O);
        assertEquals(5, params.P);
        assertTrue(params.Q);

        // A second call on the same collector gets no ID, so the stored ID is handed over only
        // once. With true as the first am argument, even a non-null object adds no task.
        f.a_2 again = new f.a_2();
        collector.a(new am(true, new Object(), 0), again);
        assertNull(again.O);
        assertTrue(collector.tasks.isEmpty());

        // With false first and a null object, nothing is added. Only the following call, with
        // false first and a non-null object, adds the one task.
        collector.a(new am(false, null, 3), again);
        assertTrue(collector.tasks.isEmpty());
        collector.a(new am(false, new Object(), 3), again);
        assertEquals(1, collector.tasks.size());
    }

    @Test
    public void anEmptyStoredIdIsDroppedWithoutTouchingTheParams() {
        u collector = u.d(null);
        collector.a(new AdvertisingIdClient.Info("", false));
        f.a_2 params = new f.a_2();
        collector.a(new am(true, null, 0), params);
        assertNull(params.O);
        assertEquals(0, params.P);
    }
}
