// Stand-in for the carrier sign-in SDK's task runner: one background thread, tasks run in order.
package cn.com.chinatelecom.account.nis.api.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
