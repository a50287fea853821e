/*
 * Runs a sampler that calls one method on a bean from a Spring context and reports the call as a
 * sample. sample loads the context from the classpath on first use, looks up the bean by name, and
 * invokes the stored Method with arguments built from the parameter list. The result fills a
 * SampleResult, and any failure goes through returnError. The context stays in a field until
 * threadFinished closes it. applies lets only config elements with the listed GUI class merge into
 * this sampler.
 */
package org.apache.jmeter.protocol.spring.sampler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.jmeter.config.ConfigTestElement;
import org.apache.jmeter.engine.util.ConfigMergabilityIndicator;
import org.apache.jmeter.protocol.spring.config.ParameterTestElement;
import org.apache.jmeter.protocol.spring.config.SpringConfig;
import org.apache.jmeter.samplers.Entry;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.jmeter.samplers.Sampler;
import org.apache.jmeter.testelement.TestElement;
import org.apache.jmeter.testelement.ThreadListener;
import org.apache.jmeter.testelement.property.TestElementProperty;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class SpringSampler extends SpringConfig implements Sampler,ConfigMergabilityIndicator,ThreadListener{
	
	/**
	 * The GUI class names whose config elements applies accepts; any other config element is not
	 * merged.
	 */
	private static final Set<String> APPLIABLE_CONFIG_CLASSES = new HashSet<String>(
            Arrays.asList("org.apache.jmeter.protocol.spring.config.gui.SpringBeanShellConfigGui"));

	/** The thread's Spring context, kept from its first sample until the thread finishes. */
	private transient ConfigurableApplicationContext springContext;

	/* (non-Javadoc)
	 * @see org.apache.jmeter.samplers.Sampler#sample(org.apache.jmeter.samplers.Entry)
	 */
	@Override
	public SampleResult sample(Entry e) {
		SampleResult res = new SampleResult();
        res.setSampleLabel(getName());
        res.setSamplerData(this.getPropertyAsString(METHOD_CALL));
		
		// The Spring context is loaded from the classpath on the thread's first sample, before timing
		// starts, so its load cost is not counted in the sample time.
		if (null == springContext) {
			springContext = new FileSystemXmlApplicationContext("classpath:" + this.getPropertyAsString(CONTEXT_FILENAME));
		}
		
		// The METHOD_CALL property must hold a java.lang.reflect.Method object, not just its name,
		// or this cast fails.
		Method method = (Method) getProperty(METHOD_CALL).getObjectValue();
		Object bean = springContext.getBean(this.getPropertyAsString(BEAN_NAME));
		Object response = null;
		
		res.sampleStart();
		
		try {
			// When there are no parameters the argument array is null, which reflection treats as
			// a call with no arguments.
			response = method.invoke(bean, getParametersAsArray());
		} catch (InvocationTargetException exception) {
			// The wrapped exception is unwrapped so the sample's message is the one the bean
			// method threw.
			return returnError(res,exception.getTargetException());
		} catch (Exception exception) {
			// Any other invocation failure, like the target's own exception above, becomes a
			// failed sample with code 500.
			return returnError(res,exception);
		} 
		
		res.setResponseCodeOK();
		res.setResponseMessageOK();
		res.setDataType("text");
		// A null return from the method gives an empty response body.
		res.setResponseData((null != response)?response.toString():"",null);
		res.setSuccessful(true);
		res.sampleEnd();
        return res;
	}

	/**
	 * Marks the sample failed with code 500 and ends its timing. Callers have already called
	 * sampleStart.
	 */
	private SampleResult returnError(SampleResult res, Throwable ex){
		res.setResponseCode("500");
		res.setResponseMessage(ex.getMessage()); 
        res.setSuccessful(false);
        res.sampleEnd();
        
        return res;
	}
	
	/**
	 * Each element's own index picks its slot, so list order does not matter. For example,
	 * elements with indices 1 and 0 give an array of the index 0 value, then the index 1 value.
	 * Indices must lie in 0 to size minus 1.
	 */
	private Object[] getParametersAsArray(){
		@SuppressWarnings("unchecked")
		List<TestElementProperty> list = (List<TestElementProperty>) getProperty(PARAMETERS_LIST).getObjectValue();
		Object[] objects = null;
		
		if( null != list && list.size() > 0 ){
			objects = new Object[list.size()];

			for (int index=0; index < list.size(); index++) {
				ParameterTestElement element = (ParameterTestElement)list.get(index).getObjectValue();
				
				objects[element.getIndex()] = element.getValue();
			}
		}
		
		return objects;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.jmeter.engine.util.ConfigMergabilityIndicator#applies(org.apache.jmeter.config.ConfigTestElement)
	 */
	@Override
	public boolean applies(ConfigTestElement configElement) {
		String guiClass = configElement.getProperty(TestElement.GUI_CLASS).getStringValue();
        return APPLIABLE_CONFIG_CLASSES.contains(guiClass);
	}

	@Override
	public void threadStarted() {
	}

	@Override
	public void threadFinished() {
		// Nulling the field after close makes a later sample load a fresh context.
		if (null != springContext) {
			springContext.close();
			springContext = null;
		}
	}
}
