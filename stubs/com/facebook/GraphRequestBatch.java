package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a batch of Graph requests: addCallback adds a callback told when all ran,
 * executeAsync runs them in order at once.
 */
public class GraphRequestBatch {
    private final GraphRequest[] requests;
    private final List<Callback> callbacks = new ArrayList<>();

    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = requests;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void executeAsync() {
        for (GraphRequest request : requests) {
            request.executeAsync();
        }
        for (Callback callback : callbacks) {
            callback.onBatchCompleted(this);
        }
    }
}
