/*
 * Keeps at most one open trace per name. startTrace creates, starts and stores a Firebase trace,
 * and stopTrace removes it and stops it.
 */
package com.weltaria.third.manager;

import androidx.annotation.Keep;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.weltaria.common.managers.FirePerformanceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps shrinking from removing or renaming this class, which DBTClient reaches only through its
 * name string.
 */
@Keep
public class FirePerformanceManagerImp implements FirePerformanceManager {

    private final Map<String, Trace> traces = new HashMap<>();

    @Override
    public void startTrace(String name) {
        Trace trace = FirebasePerformance.getInstance().newTrace(name);
        trace.start();
        // Starting a name that is already open replaces the stored trace, so only the newer trace
        // is stopped later.
        traces.put(name, trace);
    }

    @Override
    public void stopTrace(String name) {
        // A name that was never started does nothing.
        Trace trace = traces.remove(name);
        if (trace != null) {
            trace.stop();
        }
    }
}
