// Stand-in for Crashlytics, which this build cannot have: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
