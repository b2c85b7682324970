/*
 * Starts and stops named performance traces, pairing each start with its stop by name.
 */
package com.weltaria.common.managers;

public interface FirePerformanceManager {

    void startTrace(String name);

    void stopTrace(String name);
}
