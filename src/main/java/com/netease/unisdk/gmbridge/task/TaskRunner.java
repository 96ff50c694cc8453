/*
 * Keeps one shared static thread pool for background work and posts other work to the main thread.
 */
package com.netease.unisdk.gmbridge.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池与主线程之间的任务调度
 */
public class TaskRunner {
    /**
     * Null until configure runs, and null again after shutdown; runOnBackground needs it set, so
     * configure must come first.
     */
    private static ThreadPoolExecutor sExecutor;

    /**
     * @param keepAlive 空闲线程保留的秒数
     */
    public static void configure(int core, int max, long keepAlive) {
        // Because the queue has no bound, tasks that arrive while the core threads are busy wait
        // in the queue instead of starting threads up to max.
        sExecutor = new ThreadPoolExecutor(core, max, keepAlive, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static void shutdown() {
        if (sExecutor != null) {
            sExecutor.shutdown();
            sExecutor = null;
        }
    }

    public static void runOnBackground(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Each post goes through a Handler on the main Looper, so the runnable runs later on the
        // UI thread, even when called from that thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
