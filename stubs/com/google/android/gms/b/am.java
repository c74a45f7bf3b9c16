// Stand-in for the Google Play services ads internals that u.java (first commit) builds on, which this build cannot have.
package com.google.android.gms.b;

/** The collection state: g() whether only stored values are copied, b() the client, p() a code. */
public class am {
    private final boolean storedOnly;
    private final Object client;
    private final int code;

    public am(boolean storedOnly, Object client, int code) {
        this.storedOnly = storedOnly;
        this.client = client;
        this.code = code;
    }

    public boolean g() {
        return storedOnly;
    }

    public Object b() {
        return client;
    }

    public int p() {
        return code;
    }
}
