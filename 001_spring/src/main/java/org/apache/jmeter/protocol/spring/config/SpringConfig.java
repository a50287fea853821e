/*
 * Names the properties a Spring sampler keeps: context file, bean, method object and method name,
 * parameter list and script. Its setters store strings under those keys, and the GUIs build this
 * element, or cast samplers to it, to write those values.
 */
package org.apache.jmeter.protocol.spring.config;

import java.io.Serializable;

import org.apache.jmeter.config.ConfigTestElement;

public class SpringConfig extends ConfigTestElement implements Serializable{

    public static final String CONTEXT_FILENAME = "context"; // $NON-NLS-1$
    public static final String BEAN_NAME = "spring_bean";
    public static final String METHOD_CALL="spring_bean_method";
    public static final String METHOD_NAME="spring_bean_method_name";
    public static final String SCRIPT = "BeanShellSampler.query"; // $NON-NLS-1$
    
    /**
     * Holds the CollectionProperty of ParameterTestElement rows that Parameters.setParameters
     * writes.
     */
    public static final String PARAMETERS_LIST="spring_call_parameters";
    


    public SpringConfig() {}

    public void setContextFile(String fileName) {
        setProperty(CONTEXT_FILENAME, fileName);
    }

    public void setScript(String script) {
     
        setProperty(SCRIPT, script);
    }
    
    public void setBeanName(String beanName){
        setProperty(BEAN_NAME,beanName);
    }
    
    public void setMethodName(String methodName){
        setProperty(METHOD_NAME,methodName);
    }

}
