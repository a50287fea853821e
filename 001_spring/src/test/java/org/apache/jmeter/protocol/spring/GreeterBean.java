package org.apache.jmeter.protocol.spring;

public class GreeterBean implements Greeter {
    /** How many contexts built and closed one, counted by the tests. */
    public static int created;
    public static int closed;

    public GreeterBean() {
        // Tests read these as before and after differences, since other tests build contexts too.
        created++;
    }

    public void close() {
        closed++;
    }

    @Override
    public String greet(String who, int times) {
        return "Hello " + who + " x" + times;
    }

    @Override
    public void reset() {
    }
}
