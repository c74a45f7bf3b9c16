// Stand-in for the Google Play services ads internals that u.java (first commit) builds on, which this build cannot have.
package com.google.android.gms.b;

public class f {
    /** The params a collector fills. */
    public static class a_2 {
        public String O;
        public int P;
        public boolean Q;
    }
}
