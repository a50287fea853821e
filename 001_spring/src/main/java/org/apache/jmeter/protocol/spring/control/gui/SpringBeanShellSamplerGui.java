/*
 * Sampler editor that nests the context-file and script form, without its title panel, under this
 * GUI's own title panel. Saving empties the sampler and then merges in a fresh SpringConfig built
 * from the form. Loading hands the same element to both layers, because the merged properties now
 * sit on the sampler itself.
 */
package org.apache.jmeter.protocol.spring.control.gui;

import java.awt.BorderLayout;

import org.apache.jmeter.protocol.spring.config.SpringConfig;
import org.apache.jmeter.protocol.spring.config.gui.SpringBeanShellConfigGui;
import org.apache.jmeter.protocol.spring.sampler.SpringBeanShellSampler;
import org.apache.jmeter.samplers.gui.AbstractSamplerGui;
import org.apache.jmeter.testelement.TestElement;

public class SpringBeanShellSamplerGui extends AbstractSamplerGui {

    private SpringBeanShellConfigGui configGui;


    public SpringBeanShellSamplerGui() {
        init();
    }

    @Override
    public String getLabelResource() {
        throw new IllegalStateException("This shouldn't be called");
    }

    @Override
    public String getStaticLabel() {
        return SpringGui.getResString("spring_beanshellsampler_defaults"); 
    }

    private void init() {
        setLayout(new BorderLayout(0, 5));   
        setBorder(makeBorder());
        add(makeTitlePanel(), BorderLayout.NORTH);

        // false hides the nested title panel, which would duplicate the one added above.
        configGui = new SpringBeanShellConfigGui(false);
        add(configGui, BorderLayout.CENTER);
    }

    /**
     * @see org.apache.jmeter.gui.JMeterGUIComponent#createTestElement()
     */
    @Override
    public TestElement createTestElement() {
        SpringBeanShellSampler sampler = new SpringBeanShellSampler();
        modifyTestElement(sampler);
        return sampler;
    }

    @Override
    public void modifyTestElement(TestElement testElement) {
        // Clearing first drops properties from the previous save before the new values are merged
        // in.
        testElement.clear();
        SpringConfig config = (SpringConfig) configGui.createTestElement();
        configureTestElement(testElement);
        testElement.addTestElement(config);
    }

    @Override
    public void configure(TestElement el) {
        super.configure(el);
        configGui.configure(el);
    }

}
