package org.apache.jmeter.protocol.spring;

public class GreeterBean implements Greeter {
    @Override
    public String greet(String who, int times) {
        return "Hello " + who + " x" + times;
    }
}
