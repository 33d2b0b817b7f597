/*
 * Runs work on one pool of three threads shared by all callers; tasks beyond three wait in the
 * pool's queue in submission order.
 */
package com.valrabex.wrapper.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a small shared pool.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
