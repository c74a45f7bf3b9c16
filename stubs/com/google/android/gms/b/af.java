// Stand-in for the Google Play services ads internals that u.java (first commit) builds on, which this build cannot have.
package com.google.android.gms.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Base of a signal collector: subclasses fill the params or build collection tasks. */
public abstract class af {
    /** The collection tasks handed to a(List); nothing runs them here. */
    protected final List<Callable<Void>> tasks = new ArrayList<>();

    protected af(Context context, String name) {
    }

    protected static void a(Context context, boolean enabled) {
    }

    protected void a(List<Callable<Void>> collectionTasks) {
        tasks.addAll(collectionTasks);
    }

    protected abstract void a(am amVar, f.a_2 params);

    protected abstract List<Callable<Void>> b(am amVar, f.a_2 params);

    protected abstract f.a_2 c(Context context);
}
