package org.apache.jmeter.protocol.spring.sampler;

import org.apache.jmeter.protocol.java.sampler.BeanShellSampler;
import org.apache.jmeter.protocol.spring.config.SpringConfig;
import org.apache.jmeter.testelement.TestStateListener;
import org.apache.jmeter.threads.JMeterContext;
import org.apache.jmeter.threads.JMeterContextService;
import org.apache.jmeter.util.BeanShellInterpreter;
import org.apache.jmeter.util.JMeterUtils;
import org.apache.jorphan.logging.LoggingManager;
import org.apache.jorphan.util.JMeterException;
import org.apache.log.Logger;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class SpringBeanShellSampler extends BeanShellSampler implements TestStateListener {

    private static final Logger log = LoggingManager.getLoggerForClass();

    // can be null
    private transient BeanShellInterpreter bshInterpreter = null;

    /** The thread's Spring context, kept from its first sample until the thread finishes. */
    private transient ConfigurableApplicationContext springContext;

    /**
     * Creates a new interpreter and exposes the JMeter and Spring contexts to it.
     *
     * @return the Interpreter (may be null if initialisation failed)
     */
    @Override
    protected BeanShellInterpreter getBeanShellInterpreter() {
        try {
            // A fresh interpreter is built on every call, so state from an earlier call is kept
            // only in the field until it is replaced here.
            bshInterpreter = new BeanShellInterpreter(null,log);
            if (isResetInterpreter()) {
                bshInterpreter.reset();
            }
        } catch (ClassNotFoundException e) {
            log.error("Cannot reset BeanShell: " +e.toString());
            return null;
        }
        JMeterContext jmctx = JMeterContextService.getContext();
        try {
        	// The "context" property is resolved against the classpath on the thread's first
        	// sample; if loading fails, springContext stays null and the script sees a null sCtx.
        	if (null == springContext) {
        		springContext = new FileSystemXmlApplicationContext("classpath:" + this.getPropertyAsString(SpringConfig.CONTEXT_FILENAME));
        	}
        }catch (Exception ex){
        	log.info("Fail to load Spring Context [" + this.getPropertyAsString(SpringConfig.CONTEXT_FILENAME) + "]from classpath ", ex);
        }
        try {
            bshInterpreter.set("ctx", jmctx);
            bshInterpreter.set("Label", getName());// $NON-NLS-1$
            bshInterpreter.set("prev", jmctx.getPreviousResult());// $NON-NLS-1$
            bshInterpreter.set("props", JMeterUtils.getJMeterProperties());// $NON-NLS-1$
            bshInterpreter.set("vars", jmctx.getVariables());// $NON-NLS-1$
            // Exposed to scripts as sCtx alongside the usual ctx, vars, props and prev bindings.
            bshInterpreter.set("sCtx", springContext);
        } catch (JMeterException e) {
            log.warn("Problem setting one or more BeanShell variables "+e);
        }
        return bshInterpreter; 
    }

    @Override
    public void threadFinished() {
        super.threadFinished();
        if (null != springContext) {
            springContext.close();
            springContext = null;
        }
    }
}
