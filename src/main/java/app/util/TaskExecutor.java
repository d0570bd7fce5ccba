/*
 * Hands callback work to a process-wide cached pool of daemon threads and returns every result,
 * delayed call and plain post to the main thread through a Handler on the main Looper. execute is
 * the round trip: run() on a pool thread, then onFinish queued on the main thread. postDelayed and
 * post never use the pool. The single instance owns the pool, so every caller shares the same
 * threads.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread and brings results back to it. Background work goes to a shared
 * pool of daemon threads; results, delays and UI posts all go through a Handler on the main
 * Looper.
 */
public class TaskExecutor {

    /**
     * run() is called on a background thread; onFinish gets its result on the main thread.
     */
    public interface TaskCallback {
        Object run();

        void onFinish(Object result);
    }

    /**
     * Called on the main thread once the delay has passed.
     */
    public interface DelayCallback {
        void onFinish();
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TaskExecutor instance;

    private final ExecutorService executor;

    private TaskExecutor() {
        // Numbers the pool threads in creation order, giving names such as TaskExecutor-1 and then
        // TaskExecutor-2.
        final AtomicInteger count = new AtomicInteger();
        // A cached pool starts a new thread only when no idle one is free and reuses idle threads,
        // so a burst of tasks runs side by side rather than queuing.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
                // Daemon threads do not keep the process's JVM alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Synchronized so that two threads calling at the same time for the first time still get one
     * shared instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**
     * A Handler is made per call, so it always belongs to the current main Looper.
     */
    private Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Runs callback.run() in the background and posts onFinish(result) to the main Looper. An
     * exception thrown by run() is logged and onFinish receives null, which callers treat as a
     * failure.
     */
    public void execute(final TaskCallback callback) {
        if (callback == null) {
            return;
        }
        // Built on the calling thread before the task is queued, so the pool thread only posts to
        // it.
        final Handler handler = mainHandler();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = callback.run();
                } catch (Exception e) {
                    Log.e("TaskExecutor", "task failed", e);
                }
                // The anonymous Runnable can only capture a final local, so the result is copied
                // into one.
                final Object finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Calls callback.onFinish() on the main thread after delayMillis.
     */
    public void postDelayed(long delayMillis, final DelayCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        }, Math.max(0L, delayMillis));
    }

    /**
     * Queues runnable on the main thread.
     */
    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mainHandler().post(runnable);
    }
}
