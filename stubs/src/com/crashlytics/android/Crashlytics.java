// Stand-in for Crashlytics (com.crashlytics.android): the crash-report kit handed to Fabric.with; reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
