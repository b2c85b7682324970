/*
 * Remote configuration: init starts loading, and values are then read as strings by key.
 */
package com.weltaria.common.managers;

public interface FireconfigManager {

    void init();

    String getFireConfigValue(String key);
}
