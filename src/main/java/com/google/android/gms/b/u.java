/*
 * Fills a parameter object with advertising-ID fields taken from an info object that a caller sets
 * beforehand, or else builds a task list and hands it to the inherited a. The info is held in one
 * field and read only by the a(am, params) override, so a(Info) must be called before the next
 * call in which amVar.g() is true.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class u extends af {
    private static final String TAG = u.class.getSimpleName();
    private AdvertisingIdClient.Info advertisingInfo;

    protected u(Context context) {
        super(context, "");
    }

    public static u d(Context context) {
        a(context, true);
        return new u(context);
    }

    public String a(String str, String str2) {
        return i.a(str, str2, true);
    }

    /**
     * The stored info stays until the next a(am, params) call in which g() returns true, and it is
     * dropped there.
     */
    public void a(AdvertisingIdClient.Info info) {
        this.advertisingInfo = info;
    }

    @Override
    protected void a(am amVar, f.a_2 params) {
        if (amVar.g()) {
            // The advertising info is consumed once and then cleared
            if (this.advertisingInfo != null) {
                String id = this.advertisingInfo.getId();
                // An empty or null ID leaves O, P and Q untouched.
                if (!TextUtils.isEmpty(id)) {
                    params.O = an.a(id);
                    params.P = 5;
                    params.Q = this.advertisingInfo.isLimitAdTrackingEnabled();
                }
                // The info is cleared even when its ID was empty, so a bad ID is not tried again.
                this.advertisingInfo = null;
                return;
            }
            return;
        }
        a(b(amVar, params));
    }

    @Override
    protected List<Callable<Void>> b(am amVar, f.a_2 params) {
        List arrayList = new ArrayList();
        // With a null b() the list is empty, so it holds either no task or exactly one.
        if (amVar.b() != null) {
            int p = amVar.p();
            arrayList.add(new ax(amVar, ak.p(), ak.q(), params, p, 24));
        }
        return arrayList;
    }

    @Override
    protected f.a_2 c(Context context) {
        // This override supplies no parameters object and always returns null.
        return null;
    }
}
