package org.apache.jmeter.protocol.spring;

/** Stands for a user's Spring service in the tests. */
public interface Greeter {
    /**
     * The GUI lists it as "greet(String, int)", one table row per parameter.
     */
    String greet(String who, int times);

    void reset();
}
