package org.apache.jmeter.protocol.spring.config;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.jmeter.config.ConfigTestElement;
import org.apache.jmeter.testelement.property.CollectionProperty;
import org.apache.jmeter.testelement.property.ObjectProperty;
import org.apache.jmeter.testelement.property.PropertyIterator;
import org.apache.jmeter.testelement.property.TestElementProperty;

/**
 * Represents a list of UI input parameters.
 */
public class Parameters extends ConfigTestElement implements Serializable {

    /**
     * Kept so setParameters can rebuild the properties from these fields after the JMeter
     * properties have been cleared or replaced.
     */
    private Method method;
    private List<ParameterTestElement> parameters;
    

    
    /**
     * 
     * @param method {@link Method}
     * @param list {@link List}
     */
    public Parameters(Method method,List<ParameterTestElement> list){
       this.method=method;
       this.parameters=list;
       setParameters();
    }
    

    /**
     * Set a list of {@link ParameterTestElement}
     */
    public void setParameters(){
        // SpringSamplerGui.configure reads both properties back.
        this.setProperty(new ObjectProperty(SpringConfig.METHOD_CALL,method));
        // Rebuilds the property from the stored list, which addParameter and clear keep in step
        // with it.
        this.setProperty(new CollectionProperty(SpringConfig.PARAMETERS_LIST, parameters));
    }
    
    /**
     * @param parameters  {@link List}
     */
    public Parameters(List<ParameterTestElement> parameters){ 
        
        // Method stays null here, so the spring_bean_method property holds a null object.
        this.parameters=parameters;
        setParameters();
    }

    /**
     * Create a new parameters list.
     */
    public Parameters() {
       // Starts with an empty mutable list so addParameter has a collection to grow.
       this(new ArrayList<ParameterTestElement>());
    }

    /**
     * Get a list of {@link ParameterTestElement}
     * @return CollectionProperty
     */
    public CollectionProperty getParameters() {
        return (CollectionProperty) getProperty(SpringConfig.PARAMETERS_LIST);
    }

    @Override
    public void clear() {
        super.clear();
        // Re-creates an empty parameter collection after super.clear so getParameters never
        // returns null afterwards.
        setProperty(new CollectionProperty(SpringConfig.PARAMETERS_LIST, new ArrayList<ParameterTestElement>()));
        parameters = new ArrayList<ParameterTestElement>();
    }

    /**
     * Add a {@link ParameterTestElement}
     * @param arg
     */
    public void addParameter(ParameterTestElement arg) {
        TestElementProperty newArg = new TestElementProperty(arg.getName(), arg);
        // In a running version the new entry is marked temporary, so recoverRunningVersion drops
        // it at the end of the iteration.
        if (isRunningVersion()) {
            this.setTemporary(newArg);
        }
        getParameters().addItem(newArg);
        parameters.add(arg);
    }

    /**
     * @return {@link PropertyIterator}
     */
    public PropertyIterator iterator() {
        return getParameters().iterator();
    }


}
