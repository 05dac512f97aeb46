/*
 * Keeps one shared tracker that, once registered with the Application, receives every activity
 * lifecycle callback and replays it to each ActivityListener added through addListener. Six of the
 * seven callbacks wrap the listener loop in a task scheduled on the io scheduler, while
 * onActivitySaveInstanceState runs its task inline. register stores the exception handler before
 * hooking up the callbacks, so every task is handed that handler. Listeners may be added or
 * removed at any time, from any thread.
 */
package com.nornera.android.core.private_.transfer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.nornera.android.core.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide relay of activity lifecycle callbacks to ActivityListeners. Each callback but the
 * saving of instance state is forwarded on the io scheduler, so listeners run on another thread
 * after the system callback has returned.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks
{

    private static final String TAG = Logger.createTag(ActivityTracker.class);

    /**
     * Holds the single instance; getInstance fills it lazily with compareAndSet so that concurrent
     * first calls still agree on one object.
     */
    private static AtomicReference<ActivityTracker> instance = new AtomicReference<>();

    private List<ActivityListener> listeners;

    /**
     * Set only once registration succeeds; after that, register returns at once and ignores any
     * new context and handler.
     */
    private boolean registered = false;

    private Thread.UncaughtExceptionHandler exceptionHandler;

    private ActivityTracker()
    {
        // Copy-on-write, so each dispatch loop walks a snapshot: listeners added or removed while
        // a task runs take effect from the next callback and never raise
        // ConcurrentModificationException.
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Two threads that both find the reference empty may each build a tracker, but only the first
     * compareAndSet wins; each then rereads and returns the winner, and the other object is
     * dropped unused.
     */
    public static ActivityTracker getInstance()
    {
        ActivityTracker activityTracker = instance.get();
        if(activityTracker == null)
        {
            instance.compareAndSet(null, new ActivityTracker());
            activityTracker = instance.get();
        }
        return activityTracker;
    }

    /**
     * The application context is used so the tracker is bound to the Application rather than to a
     * short-lived context. If that context is not an Application, nothing is registered and the
     * flag stays false, so a later call can try again; each such call still replaces the stored
     * handler.
     */
    public void register(Context context, Thread.UncaughtExceptionHandler exceptionHandler)
    {
        if(registered)
        {
            return;
        }
        this.exceptionHandler = exceptionHandler;
        context = context.getApplicationContext();
        if(context instanceof Application)
        {
            ((Application) context).registerActivityLifecycleCallbacks(instance.get());
            registered = true;
        }
    }

    public void addListener(ActivityListener listener)
    {
        // Null listeners are skipped so the dispatch loops need no null check; adding the same
        // listener twice makes it receive each event twice.
        if(listener != null)
        {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityListener listener)
    {
        // Removes one occurrence; removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(final Activity activity,final Bundle savedInstanceState)
    {
        // The task captures the activity and bundle, so listeners see them only after this
        // callback has returned, and the activity may already be in a later state.
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Runnable()
        {
            @Override
            public void run()
            {
                for(ActivityListener listener : listeners)
                {
                    listener.onCreated(activity, savedInstanceState);
                }
            }
        }).setExceptionHandler(exceptionHandler).start();

    }

    @Override
    public void onActivityStarted(final Activity activity)
    {
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Runnable()
        {
            @Override
            public void run()
            {
                for(ActivityListener listener : listeners)
                {
                    listener.onStarted(activity);
                }
            }
        }).setExceptionHandler(exceptionHandler).start();

    }

    @Override
    public void onActivityResumed(final Activity activity)
    {
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Runnable()
        {
            @Override
            public void run()
            {
                for(ActivityListener listener : listeners)
                {
                    listener.onResumed(activity);
                }
            }
        }).setExceptionHandler(exceptionHandler).start();

    }

    @Override
    public void onActivityPaused(final Activity activity)
    {
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Runnable()
        {
            @Override
            public void run()
            {
                for(ActivityListener listener : listeners)
                {
                    listener.onPaused(activity);
                }
            }
        }).setExceptionHandler(exceptionHandler).start();

    }

    @Override
    public void onActivityStopped(final Activity activity)
    {
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Runnable()
        {
            @Override
            public void run()
            {
                for(ActivityListener listener : listeners)
                {
                    listener.onStopped(activity);
                }
            }
        }).setExceptionHandler(exceptionHandler).start();

    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState)
    {
        // Listeners run on this thread before the callback returns, so what they write into
        // outState is saved with it.
        TaskManager.getInstance().schedule(Runnable::run).thenRun(new Runnable()
        {
            @Override
            public void run()
            {
                for(ActivityListener listener : listeners)
                {
                    listener.onSaveInstanceState(activity, outState);
                }
            }
        }).setExceptionHandler(exceptionHandler).start();

    }

    @Override
    public void onActivityDestroyed(final Activity activity)
    {
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Runnable()
        {
            @Override
            public void run()
            {
                for(ActivityListener listener : listeners)
                {
                    listener.onDestroyed(activity);
                }
            }
        }).setExceptionHandler(exceptionHandler).start();

    }

    /**
     * The methods mirror the lifecycle events; every one except onSaveInstanceState runs in an io
     * task rather than on the thread that delivered the event.
     */
    public interface ActivityListener
    {

        void onStarted(Activity activity);

        void onCreated(Activity activity, Bundle savedInstanceState);

        void onResumed(Activity activity);

        void onSaveInstanceState(Activity activity, Bundle outState);

        void onPaused(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);

    }

}
