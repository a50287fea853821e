package org.apache.jmeter.protocol.spring.config;

import java.io.Serializable;

import org.apache.jmeter.testelement.AbstractTestElement;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.util.ClassUtils;

/**
 * One parameter of the chosen Spring bean method: its position, its type and the value typed in
 * the parameter table. All state lives in JMeter properties, so clones and saved plans keep it.
 */
public class ParameterTestElement extends AbstractTestElement implements Serializable {

    /**
     * These property keys are what saved plans store; renaming one leaves loaded elements without
     * that value.
     */
    private static final String INDEX = "spring_parameter_index";
    private static final String TYPE = "spring_parameter_type";
    private static final String VALUE = "spring_parameter_value";

    public ParameterTestElement() {
    }

    public ParameterTestElement(int index, String name, Class<?> type) {
        setProperty(INDEX, index);
        setName(name);
        // Kept by name: ClassUtils resolves primitive names such as "int" when a plan is reloaded.
        setProperty(TYPE, type.getName());
    }

    public int getIndex() {
        return getPropertyAsInt(INDEX);
    }

    /**
     * Resolved from the stored name on each call; ClassUtils throws IllegalArgumentException for a
     * name it cannot load.
     */
    private Class<?> getType() {
        return ClassUtils.resolveClassName(getPropertyAsString(TYPE), ClassUtils.getDefaultClassLoader());
    }

    /**
     * @return true for primitive types, their wrappers and String: only those can be typed in
     */
    public boolean isPrimitive() {
        Class<?> type = getType();
        return ClassUtils.isPrimitiveOrWrapper(type) || String.class == type;
    }

    public void setValue(String value) {
        setProperty(VALUE, value);
    }

    public String getStringValue() {
        return getPropertyAsString(VALUE);
    }

    /**
     * @return the value converted to the parameter's type; throws when the text does not convert
     */
    public Object getValue() {
        // The text is converted on each call, so a bad value only fails here: "42" with type int
        // gives Integer 42.
        return new SimpleTypeConverter().convertIfNecessary(getStringValue(), getType());
    }
}
