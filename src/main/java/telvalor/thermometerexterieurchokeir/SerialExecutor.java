/*
 * Runs submitted tasks one at a time, in submission order, on AsyncTask's shared thread pool. Each
 * command is wrapped so that the next queued task starts when it finishes or throws.
 * activeRunnable is null only while the executor is idle, and that is when execute starts the
 * queue itself.
 */
package telvalor.thermometerexterieurchokeir;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    Runnable activeRunnable;

    public synchronized void execute(@NonNull final Runnable command) {
        tasks.offer(new Runnable() {
            public void run() {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (activeRunnable == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if ((activeRunnable = tasks.poll()) != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(activeRunnable);
        }
    }
}
