// Stand-in for the Google Play services ads internals that u.java (first commit) builds on, which this build cannot have.
package com.google.android.gms.b;

public class an {
    public static String a(String value) {
        return value;
    }
}
