/*
 * Limits EventBus registration to screens that can receive events, and never registers or
 * unregisters the same screen twice.
 */
package com.rendatec.fnb.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Registers a screen that has @Subscribe methods on the app's EventBus while it exists.
 */
final class Subscribers {
    private Subscribers() {
    }

    static void register(Object screen) {
        // EventBus throws when asked to register an object without @Subscribe methods or one that
        // is already registered; these checks rule out both cases.
        if (hasSubscriberMethod(screen) && !EventBus.getDefault().isRegistered(screen))
            EventBus.getDefault().register(screen);
    }

    static void unregister(Object screen) {
        if (EventBus.getDefault().isRegistered(screen))
            EventBus.getDefault().unregister(screen);
    }

    private static boolean hasSubscriberMethod(Object screen) {
        // getMethods lists only public methods, inherited ones included, and those are the ones
        // EventBus accepts.
        for (Method method : screen.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class))
                return true;
        }
        return false;
    }
}
