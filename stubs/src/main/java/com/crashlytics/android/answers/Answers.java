// Stand-in for Fabric Answers (analytics is not rebuilt; no registry serves it): logCustom writes the
// event to the log.
package com.crashlytics.android.answers;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    @Override
    protected void start(Context context) {
        Log.i("Answers", "analytics stand-in: events are logged only");
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
