// Stand-in for the Google Play services ads internals that u.java (first commit) builds on, which this build cannot have.
package com.google.android.gms.b;

import java.util.concurrent.Callable;

/** A collection task; nothing is collected here. */
public class ax implements Callable<Void> {
    public ax(am amVar, String className, String methodName, f.a_2 params, int code, int kind) {
    }

    @Override
    public Void call() {
        return null;
    }
}
