package com.nornera.android.core.private_.transfer;

import android.os.Handler;
import android.os.Looper;

import com.nornera.android.core.Module;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a scheduler: TaskManager.getInstance().schedule(executor).thenRun(task), then
 * optional onError, setExceptionHandler, delay and onlyIf, then start. A failing task goes to its
 * ErrorCallback, or else to its uncaught-exception handler.
 */
public class TaskManager
{

    private static final TaskManager instance = new TaskManager();

    public static TaskManager getInstance()
    {
        return instance;
    }

    public TaskBuilder schedule(Executor executor)
    {
        return new TaskBuilder(executor);
    }

    public static class TaskBuilder
    {

        private final Executor executor;

        private Runnable task;

        private ErrorCallback errorCallback;

        private Thread.UncaughtExceptionHandler exceptionHandler;

        private long delay;

        private Module<?> module;

        TaskBuilder(Executor executor)
        {
            this.executor = executor;
        }

        public TaskBuilder thenRun(Runnable task)
        {
            this.task = task;
            return this;
        }

        public TaskBuilder onError(ErrorCallback errorCallback)
        {
            this.errorCallback = errorCallback;
            return this;
        }

        public TaskBuilder setExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler)
        {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public TaskBuilder delay(long delayMillis)
        {
            this.delay = delayMillis;
            return this;
        }

        /**
         * The task runs only while the module is enabled, checked when it is due.
         */
        public TaskBuilder onlyIf(Module<?> module)
        {
            this.module = module;
            return this;
        }

        public void start()
        {
            Runnable guarded = new Runnable()
            {
                @Override
                public void run()
                {
                    if (module != null && !module.isEnabled())
                    {
                        return;
                    }
                    try
                    {
                        task.run();
                    }
                    catch (Throwable throwable)
                    {
                        if (errorCallback != null)
                        {
                            errorCallback.onError(throwable);
                        }
                        else if (exceptionHandler != null)
                        {
                            exceptionHandler.uncaughtException(Thread.currentThread(), throwable);
                        }
                    }
                }
            };
            if (delay <= 0)
            {
                executor.execute(guarded);
            }
            else if (executor instanceof ScheduledExecutorService)
            {
                ((ScheduledExecutorService) executor).schedule(guarded, delay, TimeUnit.MILLISECONDS);
            }
            else
            {
                // Other executors (the main thread) are handed the task when it is due.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        executor.execute(guarded);
                    }
                }, delay);
            }
        }
    }
}
