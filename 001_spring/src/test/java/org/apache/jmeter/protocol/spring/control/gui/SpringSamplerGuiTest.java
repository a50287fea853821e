/*
 * Drives SpringSamplerGui as JMeter would: configure a SpringSampler, pick the bean and method in
 * the two combo boxes, type values into the parameter table, and write them back with
 * modifyTestElement before sampling. find walks the Swing component tree and is shared with the
 * other GUI tests, and build is the common path that yields a greeter sampler. The tests cover
 * response codes, one context per thread, a no-argument method, no carry-over between elements
 * shown in one GUI, a value that fails to convert, and a save-and-reload round trip.
 */
package org.apache.jmeter.protocol.spring.control.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.apache.jmeter.protocol.spring.GreeterBean;
import org.apache.jmeter.protocol.spring.JMeterHome;
import org.apache.jmeter.protocol.spring.config.SpringConfig;
import org.apache.jmeter.protocol.spring.sampler.SpringSampler;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.jmeter.samplers.Sampler;
import org.apache.jmeter.save.SaveService;
import org.apache.jmeter.testelement.ThreadListener;
import org.apache.jorphan.collections.HashTree;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpringSamplerGuiTest {

    @BeforeClass
    public static void setUpJMeter() {
        JMeterHome.init();
    }

    /**
     * Depth first, each component before its children, in getComponents order, so get(0) is the
     * first match in that order; matches are appended to the given list, which is returned.
     */
    static <T extends Component> List<T> find(Container parent, Class<T> type, List<T> found) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            // A child is both tested against the type and, if it is a Container, searched, so
            // matches nested inside a match are collected too.
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /** Configures a fresh GUI from the element, as JMeter does when the element is selected. */
    private static SpringSamplerGui open(SpringSampler element) {
        SpringSamplerGui gui = new SpringSamplerGui();
        gui.configure(element);
        return gui;
    }

    private static JTable table(SpringSamplerGui gui) {
        return find(gui, JTable.class, new ArrayList<JTable>()).get(0);
    }

    static SpringSampler build(String who, String times) {
        return build(new SpringSamplerGui(), who, times);
    }

    /** A Spring Sampler built in the GUI: context, bean, method "greet(String, int)" and its values. */
    static SpringSampler build(SpringSamplerGui gui, String who, String times) {
        SpringSampler element = new SpringSampler();
        element.setContextFile("greeter-context.xml");
        gui.configure(element);
        @SuppressWarnings("rawtypes")
        List<JComboBox> combos = find(gui, JComboBox.class, new ArrayList<JComboBox>());
        // The first combo box found is used as the bean and the second as the method; after the
        // choice the table holds one row per parameter, with the type in column 0 and the value in
        // column 1, as the asserts check.
        combos.get(0).setSelectedItem("greeter");
        combos.get(1).setSelectedItem("greet(String, int)");
        JTable table = table(gui);
        assertEquals("String", table.getValueAt(0, 0));
        assertEquals("int", table.getValueAt(1, 0));
        table.setValueAt(who, 0, 1);
        table.setValueAt(times, 1, 1);
        // Writes the chosen bean, method and typed values into the element that callers sample.
        gui.modifyTestElement(element);
        return element;
    }

    @Test
    public void callsTheChosenMethodWithTheTypedValues() {
        // greet("world", 2) yields "Hello world x2" as the response data, with response code 200
        // on success.
        SampleResult result = build("world", "2").sample(null);

        assertTrue(result.isSuccessful());
        assertEquals("200", result.getResponseCode());
        assertEquals("Hello world x2", result.getResponseDataAsString());
    }

    /** Samples twice in one thread that then finishes: the thread has one context, closed at its end. */
    static SampleResult sampleTwiceInOneThread(Sampler sampler) {
        // The counters are static and shared by every test, so the check compares with values read
        // first: for example, created 3 and closed 2 must become 4 and 3.
        int created = GreeterBean.created;
        int closed = GreeterBean.closed;
        SampleResult result = sampler.sample(null);
        // The second sample in the same thread must reuse the context; a second build would raise
        // created by 2.
        sampler.sample(null);
        ((ThreadListener) sampler).threadFinished();

        assertEquals(created + 1, GreeterBean.created);
        assertEquals(closed + 1, GreeterBean.closed);
        return result;
    }

    @Test
    public void aThreadLoadsItsContextOnceAndClosesItWhenItFinishes() {
        sampleTwiceInOneThread(build("world", "2"));
    }

    @Test
    public void aMethodWithoutParametersOrResultGivesAnEmptySuccessfulSample() {
        SpringSampler sampler = new SpringSampler();
        sampler.setContextFile("greeter-context.xml");
        SpringSamplerGui gui = open(sampler);
        // Only the method is chosen; reset() takes no parameters and returns nothing, and the
        // sample is expected to succeed with empty data.
        find(gui, JComboBox.class, new ArrayList<JComboBox>()).get(1).setSelectedItem("reset()");
        gui.modifyTestElement(sampler);
        SampleResult result = sampler.sample(null);

        assertTrue(result.isSuccessful());
        assertEquals("", result.getResponseDataAsString());
    }

    @Test
    public void theNextSamplerInTheSameGuiTakesNothingFromThePreviousOne() {
        SpringSamplerGui gui = new SpringSamplerGui();
        SpringSampler first = build(gui, "first", "1");
        // After the GUI showed first, an element with no bean or method must stay empty in both
        // properties, and the table must show no rows.
        SpringSampler unchosen = new SpringSampler();
        unchosen.setContextFile("greeter-context.xml");
        gui.configure(unchosen);
        gui.modifyTestElement(unchosen);
        assertEquals("", unchosen.getPropertyAsString(SpringConfig.BEAN_NAME));
        assertEquals("", unchosen.getPropertyAsString(SpringConfig.METHOD_NAME));
        assertEquals(0, table(gui).getRowCount());
        // An element naming a bean in another context keeps that name through configure and
        // modify.
        SpringSampler elsewhere = new SpringSampler();
        elsewhere.setContextFile("other-context.xml");
        elsewhere.setBeanName("other");
        gui.configure(elsewhere);
        gui.modifyTestElement(elsewhere);
        assertEquals("other", elsewhere.getPropertyAsString(SpringConfig.BEAN_NAME));

        // as JMeter adds an element: the GUI is cleared, then builds it from what it shows
        gui.configure(first);
        // Clearing and then creating mirrors adding a new element; typing "added" into the new one
        // must leave first answering "Hello first x1".
        gui.clearGui();
        SpringSampler added = (SpringSampler) gui.createTestElement();
        gui.configure(added);
        table(gui).setValueAt("added", 0, 1);
        gui.modifyTestElement(added);
        assertEquals("Hello first x1", first.sample(null).getResponseDataAsString());
    }

    @Test
    public void aValueThatDoesNotConvertFailsTheSample() {
        // "two" does not convert to int, so the sample fails with code 500 and a message that
        // names the text.
        SampleResult result = build("world", "two").sample(null);

        assertFalse(result.isSuccessful());
        assertEquals("500", result.getResponseCode());
        assertTrue(result.getResponseMessage(), result.getResponseMessage().contains("two"));
    }

    @Test
    public void aSavedPlanReopensAndRunsWithItsValues() throws Exception {
        HashTree tree = new HashTree();
        tree.add(build("saved", "3"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Saving through SaveService and loading the same bytes checks that the chosen values
        // survive as properties of the plan.
        SaveService.saveTree(tree, out);

        SpringSampler loaded = (SpringSampler) SaveService.loadTree(new ByteArrayInputStream(out.toByteArray()))
                .getArray()[0];
        JTable table = table(open(loaded));
        assertEquals("saved", table.getValueAt(0, 1));
        assertEquals("3", table.getValueAt(1, 1));
        assertEquals("Hello saved x3", loaded.sample(null).getResponseDataAsString());
    }
}
