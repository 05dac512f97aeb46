/*
 * Keeps listeners in a map from message class to a copy-on-write list. send walks every entry,
 * gathers the listeners whose key class the message is an instance of, and then calls them in a
 * second pass.
 */
package com.nornera.android.location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process publish and subscribe: a message goes to every listener subscribed to its class or
 * to one of its supertypes, on the sender's thread.
 */
public class MessageBus
{
    private final Map<Class<?>, List<ComponentListener<?>>> listeners = new ConcurrentHashMap<>();

    public <T> void subscribe(Class<T> type, ComponentListener<T> listener)
    {
        List<ComponentListener<?>> list = listeners.get(type);
        if (list == null)
        {
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public <T> void unsubscribe(Class<T> type, ComponentListener<T> listener)
    {
        List<ComponentListener<?>> list = listeners.get(type);
        if (list != null)
        {
            list.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public void send(Object message)
    {
        // Receivers are gathered before any is called, so a listener that subscribes or
        // unsubscribes during delivery does not change who gets this message.
        List<ComponentListener<Object>> receivers = new ArrayList<>();
        for (Map.Entry<Class<?>, List<ComponentListener<?>>> entry : listeners.entrySet())
        {
            // isInstance matches supertypes too, so a listener on Object gets every message, and a
            // listener subscribed under two matching types is called twice.
            if (entry.getKey().isInstance(message))
            {
                for (ComponentListener<?> listener : entry.getValue())
                {
                    receivers.add((ComponentListener<Object>) listener);
                }
            }
        }
        for (ComponentListener<Object> listener : receivers)
        {
            // A listener with no component is always called, while one tied to a released
            // component is skipped.
            if (listener.component == null || !listener.component.isReleased())
            {
                listener.onMessage(message);
            }
        }
    }
}
