/*
 * Exercises the BeanShell variants of the Spring GUIs. In the first test, a sampler passed through
 * its GUI runs a script that reaches the greeter bean through sCtx. In the second, a defaults
 * element built by the Spring config GUI lends its context file to a SpringSampler that has none.
 * Both tests reuse the helpers of SpringSamplerGuiTest.
 */
package org.apache.jmeter.protocol.spring.control.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.jmeter.config.ConfigTestElement;
import org.apache.jmeter.config.gui.SimpleConfigGui;
import org.apache.jmeter.protocol.spring.JMeterHome;
import org.apache.jmeter.protocol.spring.config.SpringConfig;
import org.apache.jmeter.protocol.spring.config.gui.SpringBeanShellConfigGui;
import org.apache.jmeter.protocol.spring.sampler.SpringBeanShellSampler;
import org.apache.jmeter.protocol.spring.sampler.SpringSampler;
import org.apache.jmeter.samplers.SampleResult;
import org.junit.BeforeClass;
import org.junit.Test;

/** The script editor of these GUIs needs a display: run under xvfb-run where there is none. */
public class SpringBeanShellGuiTest {

    @BeforeClass
    public static void setUpJMeter() {
        JMeterHome.init();
    }

    @Test
    public void scriptCallsTheBeanThroughSpringContext() {
        SpringBeanShellSampler given = new SpringBeanShellSampler();
        given.setProperty(SpringConfig.CONTEXT_FILENAME, "greeter-context.xml");
        // The script's return value, greet's string, is what the assert expects as response data.
        given.setProperty(SpringConfig.SCRIPT, "return sCtx.getBean(\"greeter\").greet(\"bsh\", 1);");
        SpringBeanShellSamplerGui gui = new SpringBeanShellSamplerGui();
        gui.configure(given);

        // Configuring the GUI and then creating a new element checks that the GUI carries the
        // context file and script over; sampling twice also checks one context per thread.
        SampleResult result = SpringSamplerGuiTest.sampleTwiceInOneThread((SpringBeanShellSampler) gui.createTestElement());

        assertEquals("Hello bsh x1", result.getResponseDataAsString());
    }

    @Test
    public void defaultsElementGivesItsContextToSpringSamplersOnly() {
        SpringConfig given = new SpringConfig();
        given.setContextFile("greeter-context.xml");
        SpringBeanShellConfigGui gui = new SpringBeanShellConfigGui();
        gui.configure(given);
        ConfigTestElement defaults = (ConfigTestElement) gui.createTestElement();
        SpringSampler sampler = SpringSamplerGuiTest.build("merged", "1");
        // With its own context file emptied, the sampler can only get one from the defaults
        // element.
        sampler.setContextFile("");

        // A plain config element from SimpleConfigGui is not applied, while the one from the
        // Spring config GUI is.
        assertFalse(sampler.applies((ConfigTestElement) new SimpleConfigGui().createTestElement()));
        assertTrue(sampler.applies(defaults));
        // as JMeter merges a config element in scope into the sampler
        sampler.addTestElement(defaults);
        // The bean, method and the values "merged" and 1 come from build; the merge supplies the
        // context file.
        assertEquals("Hello merged x1", sampler.sample(null).getResponseDataAsString());
    }
}
