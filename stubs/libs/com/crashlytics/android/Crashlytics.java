// Plain stand-in for the crash reporting kit com.crashlytics.android.Crashlytics (a remote service): it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
