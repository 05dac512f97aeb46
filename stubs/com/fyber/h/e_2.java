package com.fyber.h;

/**
 * Stand-in for Fyber's request error, under the name the code calls it.
 */
public class e_2 {
    private final String description;

    public e_2(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
