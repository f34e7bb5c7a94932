package com.velvimex.androidpn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs XmppManager's tasks one after another on a single thread, in the order they are submitted.
 */
public class TaskSubmitter {

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * @return the task's Future, or null once the submitter is shut down
     */
    public Future<?> submit(Runnable task) {
        if (executorService.isTerminated() || executorService.isShutdown() || task == null) {
            return null;
        }
        return executorService.submit(task);
    }

    /**
     * Lets the tasks already submitted finish and accepts no more.
     */
    public void shutdown() {
        executorService.shutdown();
    }
}
