/*
 * Swing form for a Spring sampler's context file name and, if enabled, its BeanShell script. Two
 * flags fixed at construction decide whether the name and comment title panel and the script
 * editor are built. modifyTestElement copies the text fields into a SpringConfig, and configure
 * copies its properties back. Both skip the script when the editor is hidden, so that property
 * then keeps its old value. Sampler GUIs embed this form with the title panel off and supply their
 * own.
 */
package org.apache.jmeter.protocol.spring.config.gui;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.jmeter.config.gui.AbstractConfigGui;
import org.apache.jmeter.gui.util.JSyntaxTextArea;
import org.apache.jmeter.gui.util.JTextScrollPane;
import org.apache.jmeter.protocol.spring.config.SpringConfig;
import org.apache.jmeter.protocol.spring.control.gui.SpringGui;
import org.apache.jmeter.testelement.TestElement;
import org.apache.jmeter.util.JMeterUtils;

/**
 * Configuration component for Spring BSH Test objects
 */
public class SpringBeanShellConfigGui extends AbstractConfigGui {
   
    private JTextField contextFilename;
    private JSyntaxTextArea scriptField;
    private boolean displayName = true;
    private boolean displayScript = true;

    /**
     * By default both the title panel and the script editor are shown.
     */
    public SpringBeanShellConfigGui() {
        this(true);
    }

    public SpringBeanShellConfigGui(boolean displayNameField) {
        this(displayNameField, true);
    }

    public SpringBeanShellConfigGui(boolean displayNameField, boolean displayScript) {
        this.displayName = displayNameField;
        this.displayScript = displayScript;
        init();
    }

    /**
     * Labels come from getStaticLabel below, so reaching this method is an error.
     */
    @Override
    public String getLabelResource() {
        throw new IllegalStateException("This shouldn't be called");
    }

    @Override
    public String getStaticLabel() {
        return SpringGui.getResString("spring_beanshellsampler_defaults"); 
    }

    /**
     * @return JPanel
     */
    private JPanel createFilenamePanel() {
        JLabel label = new JLabel(SpringGui.getResString("protocol_spring_httpinvoker_context"));
        contextFilename = new JTextField(10);
        contextFilename.setName(SpringConfig.CONTEXT_FILENAME);
        label.setLabelFor(contextFilename);

        JPanel filenamePanel = new JPanel(new BorderLayout(5, 0));
        filenamePanel.add(label, BorderLayout.WEST);
        filenamePanel.add(contextFilename, BorderLayout.CENTER);
        return filenamePanel;
    }

    private JPanel createScriptPanel() {
    	scriptField = new JSyntaxTextArea(20, 20);
        JLabel label = new JLabel(JMeterUtils.getResString("bsh_script")); // $NON-NLS-1$
        label.setLabelFor(scriptField);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.NORTH);
        panel.add(new JTextScrollPane(scriptField), BorderLayout.CENTER);
        // The help text joins two resource strings, one from JMeter's bundle and one from the
        // Spring bundle, with a space between them.
        JTextArea explain = new JTextArea(JMeterUtils.getResString("bsh_script_variables") + " " + SpringGui.getResString("spring_bsh_script_variables"));
        explain.setLineWrap(true);
        explain.setEditable(false);
        explain.setBackground(getBackground());
        panel.add(explain, BorderLayout.SOUTH);
        return panel;
    }

    private void init() {
        setLayout(new BorderLayout(0, 5));
   
        Box box = Box.createVerticalBox();
        if (displayName) {
            // The border and title panel come only with the name field, so an embedding sampler
            // GUI does not show a second title.
            setBorder(makeBorder());
            box.add(makeTitlePanel());
        }
        box.add(createFilenamePanel());
        add(box, BorderLayout.NORTH);

        if (displayScript) {
            JPanel panel = createScriptPanel();
            add(panel, BorderLayout.CENTER);
            // The invisible strut is as tall as the script panel, which stops the layout from
            // shrinking the editor below its preferred height.
            add(Box.createVerticalStrut(panel.getPreferredSize().height), BorderLayout.WEST);
        }

    }

    @Override
    public TestElement createTestElement() {
        SpringConfig config = new SpringConfig();
        modifyTestElement(config);
        return config;
    }

    @Override
    public void modifyTestElement(TestElement config) {
        // configureTestElement stores the name and GUI class. The casts below require a
        // SpringConfig and otherwise throw ClassCastException.
        configureTestElement(config);

        ((SpringConfig) config).setContextFile(contextFilename.getText());
        // With the editor hidden, SCRIPT keeps whatever value it already had.
        if (displayScript) {
            ((SpringConfig) config).setScript(scriptField.getText());
        }
    }

    @Override
    public void configure(TestElement element) {
        // The name and comment are read back only when this form shows them.
        if (displayName) {
            super.configure(element);
        }

        contextFilename.setText(element.getPropertyAsString(SpringConfig.CONTEXT_FILENAME));
        if (displayScript) {
            scriptField.setText(element.getPropertyAsString(SpringConfig.SCRIPT));
        }
    }
}
