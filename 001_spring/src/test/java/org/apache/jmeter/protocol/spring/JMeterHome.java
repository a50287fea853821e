package org.apache.jmeter.protocol.spring;

import org.apache.jmeter.util.JMeterUtils;

/** Sets JMeter up from the home that the build lays out in target/jmeter, as JMeter does at start. */
public final class JMeterHome {
    private JMeterHome() {
    }

    public static void init() {
        JMeterUtils.setJMeterHome("target/jmeter");
        // initLocale reads its settings from these properties, so they must be loaded first.
        JMeterUtils.loadJMeterProperties("target/jmeter/bin/jmeter.properties");
        JMeterUtils.initLocale();
    }
}
