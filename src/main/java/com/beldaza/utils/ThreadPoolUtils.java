/*
 * A lazily created, process-wide singleton around a cached thread pool; addTask runs each Runnable
 * on an idle reused thread or a new one, so tasks never wait in a queue.
 */
package com.beldaza.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static ThreadPoolUtils instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolUtils() {
    }

    public static synchronized ThreadPoolUtils getInstance() {
        if (instance == null) {
            instance = new ThreadPoolUtils();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
