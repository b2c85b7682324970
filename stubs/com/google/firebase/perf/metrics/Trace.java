// Stand-in for a Firebase Performance trace, which no registry here serves: stop() logs the
// trace's name and elapsed milliseconds.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {

    private final String name;
    private long startTime;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.d("FirebasePerformance", name + " " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
