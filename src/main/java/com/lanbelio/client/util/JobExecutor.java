/*
 * Lazily created singleton around a fixed pool of three threads; tasks beyond three wait in the
 * pool's queue and start in submission order as threads free up.
 */
package com.lanbelio.client.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class JobExecutor {

    private static JobExecutor instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static synchronized JobExecutor getInstance() {
        if (instance == null) {
            instance = new JobExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
