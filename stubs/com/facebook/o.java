package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a batch of Graph requests, under the names the code calls: a(callback) adds a
 * callback told when all ran, h() runs them in order.
 */
public class o {
    private final GraphRequest[] requests;
    private final List<a_2> callbacks = new ArrayList<>();

    public interface a_2 {
        void a(o batch);
    }

    public o(GraphRequest... requests) {
        this.requests = requests;
    }

    public void a(a_2 callback) {
        callbacks.add(callback);
    }

    public void h() {
        for (GraphRequest request : requests) {
            request.j();
        }
        for (a_2 callback : callbacks) {
            callback.a(this);
        }
    }
}
