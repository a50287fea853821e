/*
 * Checks ParameterTestElement through a helper that builds a parameter at index 1, named after its
 * type's simple name, with a given text value. The tests cover three things: converting the text
 * to the declared type, which types count as typed in, and that a clone keeps the index, the name
 * and the converted value.
 */
package org.apache.jmeter.protocol.spring.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.jmeter.protocol.spring.Greeter;
import org.junit.Test;

public class ParameterTestElementTest {

    private static ParameterTestElement parameter(Class<?> type, String value) {
        ParameterTestElement parameter = new ParameterTestElement(1, type.getSimpleName(), type);
        parameter.setValue(value);
        return parameter;
    }

    @Test
    public void valueIsConvertedToTheParameterType() {
        // The stored type name "int" resolves back to int, so "42" converts to Integer 42, which
        // equals the boxed 42; a Long parameter gives 7L.
        assertEquals(42, parameter(int.class, "42").getValue());
        assertEquals(7L, parameter(Long.class, "7").getValue());
    }

    @Test
    public void onlyPrimitivesWrappersAndStringAreTypedIn() {
        assertTrue(parameter(int.class, "").isPrimitive());
        assertTrue(parameter(Boolean.class, "").isPrimitive());
        assertTrue(parameter(String.class, "").isPrimitive());
        // An interface is neither a primitive, nor a wrapper, nor String, so the result is false
        // whatever the value.
        assertFalse(parameter(Greeter.class, "").isPrimitive());
    }

    @Test
    public void cloneKeepsIndexTypeAndValue() {
        ParameterTestElement copy = (ParameterTestElement) parameter(int.class, "5").clone();

        assertEquals(1, copy.getIndex());
        // The name comes from int.class.getSimpleName() in the helper, which is "int".
        assertEquals("int", copy.getName());
        assertEquals(5, copy.getValue());
    }
}
