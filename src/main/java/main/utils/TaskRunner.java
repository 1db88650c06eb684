package main.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread and hands its result to a callback on the main thread; a task
 * that throws gives null.
 */
public final class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();

    /**
     * A single worker thread runs tasks one at a time in the order given, so a slow task delays
     * the rest.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);
    }

    public static TaskRunner getInstance() {
        return instance;
    }

    public <R> void executeCallable(Callable<R> callable, Callback<R> callback) {
        executor.execute(() -> {
            R result;
            try {
                result = callable.call();
            } catch (Exception e) {
                CrashUtils.captureException(e);
                result = null;
            }
            final R value = result;
            // The callback always runs, with null on failure, so a failed task looks like one that
            // returned null.
            handler.post(() -> callback.onComplete(value));
        });
    }
}
