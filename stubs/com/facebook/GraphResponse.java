package com.facebook;

/**
 * Stand-in for a Graph API response: the JSON that the request answered.
 */
public class GraphResponse {
    private final Object json;

    public GraphResponse(Object json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + json + "}";
    }
}
