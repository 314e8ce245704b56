// Stand-in for the Crashlytics crash reporting kit (com.crashlytics.android.Crashlytics), which no
// registry here serves: handed to Fabric.with, reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
