// Stand-in for the Google Play services ads internals that u.java (first commit) builds on, which this build cannot have.
package com.google.android.gms.b;

public class i {
    public static String a(String str, String str2, boolean flag) {
        return str;
    }
}
