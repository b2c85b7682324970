/*
 * Service locator that maps each manager interface to the class name of its implementation. On the
 * first request for an interface it loads that class by reflection, builds it with its no-argument
 * constructor and caches it, so later requests for the same interface get the same object.
 */
package com.weltaria.common.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands each manager interface to its implementation, created once by reflection from the
 * implementation's class name.
 */
public class DBTClient {

    private static final Map<Class<?>, String> IMPLEMENTATIONS = new HashMap<>();
    private static final Map<Class<?>, Object> MANAGERS = new HashMap<>();

    static {
        // Only class names are kept, so this package never refers to the implementation classes at
        // compile time.
        IMPLEMENTATIONS.put(GDPRManager.class, "com.google.ads.consent.GDPRManagerImp");
        IMPLEMENTATIONS.put(FirebaseManager.class, "com.weltaria.third.manager.FirebaseManagerImp");
        IMPLEMENTATIONS.put(FireconfigManager.class, "com.weltaria.third.manager.FireconfigManagerImp");
        IMPLEMENTATIONS.put(FirePerformanceManager.class, "com.weltaria.third.manager.FirePerformanceManagerImp");
    }

    /**
     * The method is synchronized, so two threads asking at the same time cannot create two
     * instances.
     */
    public static synchronized <T> T getManager(Class<T> managerClass) {
        Object manager = MANAGERS.get(managerClass);
        if (manager == null) {
            try {
                // An interface that is not in the map gives a null name, and Class.forName(null)
                // throws. That failure is wrapped the same way as a missing class or constructor.
                manager = Class.forName(IMPLEMENTATIONS.get(managerClass)).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("No implementation for " + managerClass.getName(), e);
            }
            MANAGERS.put(managerClass, manager);
        }
        return managerClass.cast(manager);
    }
}
