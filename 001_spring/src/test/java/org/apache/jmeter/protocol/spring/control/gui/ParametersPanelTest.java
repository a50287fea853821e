/*
 * Drives ParametersPanel as JMeter does, by first configuring it with a Parameters element that
 * holds one String parameter. The first test reads the rows back through createTestElement. The
 * second test selects the row and clicks the detail button on the event thread. Meanwhile a
 * watcher thread polls the open windows for a showing RowDetailDialog, records whether any of its
 * text fields holds the row's value, and disposes the dialog.
 */
package org.apache.jmeter.protocol.spring.control.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.jmeter.config.gui.RowDetailDialog;
import org.apache.jmeter.protocol.spring.JMeterHome;
import org.apache.jmeter.protocol.spring.config.ParameterTestElement;
import org.apache.jmeter.protocol.spring.config.Parameters;
import org.apache.jmeter.util.JMeterUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** Opens a dialog: needs a display, run under xvfb-run where there is none. */
public class ParametersPanelTest {

    @BeforeClass
    public static void setUpJMeter() {
        JMeterHome.init();
    }

    @Test
    public void theSavedParametersHoldTheTableRows() {
        ParameterTestElement parameter = new ParameterTestElement(0, "String", String.class);
        parameter.setValue("kept");
        ParametersPanel panel = new ParametersPanel();
        panel.configure(new Parameters(new ArrayList<ParameterTestElement>(Collections.singletonList(parameter))));
        Parameters saved = (Parameters) panel.createTestElement();

        assertEquals(1, saved.getParameters().size());
        // Each property of the saved Parameters holds a ParameterTestElement as its object value,
        // so the typed text is read through it.
        assertEquals("kept", ((ParameterTestElement) saved.iterator().next().getObjectValue()).getStringValue());
    }

    @Test
    public void detailButtonOpensTheSelectedRow() throws Exception {
        ParameterTestElement parameter = new ParameterTestElement(0, "String", String.class);
        parameter.setValue("shown");
        ParametersPanel panel = new ParametersPanel();
        panel.configure(new Parameters(new ArrayList<ParameterTestElement>(Collections.singletonList(parameter))));
        // Row 0 is selected first, so this row is the one whose value the dialog is expected to
        // show.
        SpringSamplerGuiTest.find(panel, JTable.class, new ArrayList<JTable>()).get(0).setRowSelectionInterval(0, 0);
        // The button is found by JMeter's localized "detail" label, which needs the properties and
        // locale loaded in setUpJMeter.
        JButton detail = SpringSamplerGuiTest.find(panel, JButton.class, new ArrayList<JButton>()).stream()
                .filter(button -> JMeterUtils.getResString("detail").equals(button.getText())).findFirst().get();

        AtomicBoolean shown = new AtomicBoolean();
        Thread closer = new Thread(() -> {
            // Polls at most 100 times, sleeping 100 ms after each pass, so it gives up after about
            // 10 seconds and leaves shown false; it stops early once the value was seen.
            for (int tries = 0; tries < 100 && !shown.get(); tries++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof RowDetailDialog && window.isShowing()) {
                        List<JTextComponent> fields = SpringSamplerGuiTest.find(window, JTextComponent.class, new ArrayList<JTextComponent>());
                        shown.set(fields.stream().anyMatch(field -> "shown".equals(field.getText())));
                        // Disposal is posted to the event queue, since Swing windows are changed
                        // on the event thread.
                        SwingUtilities.invokeLater(window::dispose);
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the watcher; shown keeps whatever it last held.
                    return;
                }
            }
        });
        closer.start();
        // The click runs on the event thread while the watcher runs on its own thread; join waits
        // for the watcher, so shown is final before the assert.
        SwingUtilities.invokeAndWait(detail::doClick);
        closer.join();

        assertTrue(shown.get());
    }
}
