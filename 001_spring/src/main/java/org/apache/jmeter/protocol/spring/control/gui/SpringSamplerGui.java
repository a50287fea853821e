/*
 * Sampler editor that loads a Spring XML context from the classpath and lists its beans that
 * implement a non-proxy interface. It lists the public methods of those interfaces by signature
 * and edits the chosen method's arguments in a ParametersPanel. Selecting a bean refills the
 * method combo, and selecting a method shows its Parameters, which are kept in currentBeanInfo
 * under the signature text. configure reloads the context only when the file name changes,
 * restores the bean and method through the combos' own listeners, and then overlays saved argument
 * values. modifyTestElement writes the context file, the bean and method names, and a clone of the
 * chosen Parameters.
 */
package org.apache.jmeter.protocol.spring.control.gui;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.jmeter.gui.util.HorizontalPanel;
import org.apache.jmeter.gui.util.VerticalPanel;
import org.apache.jmeter.protocol.spring.config.ParameterTestElement;
import org.apache.jmeter.protocol.spring.config.Parameters;
import org.apache.jmeter.protocol.spring.config.SpringConfig;
import org.apache.jmeter.protocol.spring.config.gui.SpringBeanShellConfigGui;
import org.apache.jmeter.protocol.spring.sampler.SpringSampler;
import org.apache.jmeter.samplers.gui.AbstractSamplerGui;
import org.apache.jmeter.testelement.TestElement;
import org.apache.jmeter.testelement.property.TestElementProperty;
import org.apache.jorphan.logging.LoggingManager;
import org.apache.log.Logger;
import org.springframework.aop.SpringProxy;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.beans.factory.BeanIsAbstractException;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Panel for choosing a Spring bean method to call and its parameters
 * 
 */
public class SpringSamplerGui extends AbstractSamplerGui {
    
    private static final Logger log = LoggingManager.getLoggerForClass();

    private JComboBox beanNameCombo;
    
    private JComboBox beanMethodCombo;
    
    private SpringBeanShellConfigGui configGui;
    
    private ParametersPanel argsPanel;
    
    /**
     * It is closed and replaced when configure meets a different file name. It is null when
     * nothing is loaded or the last load failed.
     */
    private ConfigurableApplicationContext springContext;

    /** The context file name that springContext was loaded from. */
    private String springContextFile;
    
    /**
     * Keys are signature texts such as "find(String, int)", the same text the method combo shows.
     * put replaces an entry with an equal key, and entries from beans selected earlier remain.
     */
    private Map<String,Parameters> currentBeanInfo=new ConcurrentHashMap<String,Parameters>();
    
    public SpringSamplerGui() {
        init();
    }

    @Override
    public String getLabelResource() {
        throw new IllegalStateException("This shouldn't be called");
    }

    @Override
    public String getStaticLabel() {
        return SpringGui.getResString("spring_sampler_defaults");  //$NON-NLS-1$
    }

    private void init() {
        setLayout(new BorderLayout(0, 5));
        setBorder(makeBorder());

        JPanel beanRequestPanel = new JPanel(new BorderLayout(0, 5));
        beanRequestPanel.add(createBeanPanel(), BorderLayout.NORTH);

        beanRequestPanel.add(createParameterPanel(), BorderLayout.CENTER);
        add(beanRequestPanel, BorderLayout.CENTER);
    }

    private JPanel createBeanPanel() {
        VerticalPanel beanPanel=new VerticalPanel();
        configGui=new SpringBeanShellConfigGui(false,false);
        
        JLabel beanLabel=new JLabel(SpringGui.getResString("protocol_spring_bean_name"));
        beanNameCombo=new JComboBox();
        beanNameCombo.setEditable(false);
        beanNameCombo.addItemListener(new ItemListener(){

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events act here. Adding the first name to an empty combo also
                // selects it, so loadBeanNamesCombo fills the methods of the first bean without a
                // user click.
                if(e.getStateChange()==ItemEvent.SELECTED){
                    beanMethodCombo.removeAllItems();
                    loadBeanMethodsCombo();
                }
                
            }
            
        });
        beanLabel.setLabelFor(beanNameCombo);
        HorizontalPanel beanComboPanel=new HorizontalPanel();
        beanComboPanel.add(beanLabel);
        beanComboPanel.add(beanNameCombo);
        
        JLabel methodLabel=new JLabel(SpringGui.getResString("protocol_spring_method_name"));
        beanMethodCombo=new JComboBox();
        beanMethodCombo.setEditable(false);
        beanMethodCombo.addItemListener(new ItemListener(){

            @Override
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange()==ItemEvent.SELECTED){
                    // A signature missing from the map leaves the table as it was. setParameters
                    // rebuilds the element's properties from its own list before the table reads
                    // them.
                    if(currentBeanInfo.containsKey(beanMethodCombo.getSelectedItem())){
                        currentBeanInfo.get(beanMethodCombo.getSelectedItem()).setParameters();
                        argsPanel.configure(currentBeanInfo.get(beanMethodCombo.getSelectedItem()));
                    }
                  
                }
                
            }
            
        });
    
        methodLabel.setLabelFor(beanMethodCombo);
        HorizontalPanel methodLabelComboPanel=new HorizontalPanel();
        methodLabelComboPanel.add(methodLabel);
        methodLabelComboPanel.add(beanMethodCombo);
        
        // Both the title panel and the script editor of configGui are hidden here, so it shows
        // only the context file field.
        beanPanel.add(makeTitlePanel());
        beanPanel.add(configGui);
        beanPanel.add(beanComboPanel);
        beanPanel.add(methodLabelComboPanel);

        return beanPanel;
    }

    private JPanel createParameterPanel() {
        argsPanel = new ParametersPanel();  
        return argsPanel;
    }

    /**
     * @see org.apache.jmeter.gui.JMeterGUIComponent#createTestElement()
     */
    @Override
    public TestElement createTestElement() {
        SpringSampler sampler = new SpringSampler();
        modifyTestElement(sampler);
        return sampler;
    }


    @Override
    public void modifyTestElement(TestElement testElement) {
        // Clearing first stops bean, method and parameter properties from an earlier save from
        // surviving when nothing is selected now.
        testElement.clear();
        // This writes only the context file name, because this configGui hides its script editor.
        // Its cast, and the casts below, need the sampler to be a SpringConfig.
        configGui.modifyTestElement(testElement);
        configureTestElement(testElement);
        // The method is saved only when its signature is in currentBeanInfo. For example, a combo
        // showing "find(String, int)" saves that text as METHOD_NAME and the table's rows as the
        // parameter list.
        if(null!=beanMethodCombo && beanMethodCombo.getSelectedItem()!=null &&
           currentBeanInfo.containsKey(beanMethodCombo.getSelectedItem())){      
            ((SpringConfig)testElement).setMethodName((String)beanMethodCombo.getSelectedItem());
            currentBeanInfo.get(beanMethodCombo.getSelectedItem()).setParameters();
            // Copies the table rows into the method's Parameters, a clone of which is then merged
            // into the sampler, so that no two samplers share the rows.
            argsPanel.modifyTestElement(currentBeanInfo.get(beanMethodCombo.getSelectedItem()));
            testElement.addTestElement((TestElement) currentBeanInfo.get(beanMethodCombo.getSelectedItem()).clone());
        }
        
        if(null!=beanNameCombo && beanNameCombo.getSelectedItem()!=null){           
            ((SpringConfig)testElement).setBeanName((String)beanNameCombo.getSelectedItem());
        }
    }

    @Override
    public void configure(TestElement el) {
        super.configure(el);
        configGui.configure(el);
        // The context is loaded again, and the bean list emptied, whenever the element names
        // another context file than the loaded one.
        if(null==springContext||!el.getPropertyAsString(SpringConfig.CONTEXT_FILENAME).equals(springContextFile)){
            // The combo is emptied so that the refill further down runs for the new context.
            beanNameCombo.removeAllItems();
            if(null!=springContext){
                // The old context is closed before another is loaded, which releases its beans.
                springContext.close();
                springContext=null;
            }
            // The file name is remembered even if the load below fails. springContext then stays
            // null, so the next configure tries again.
            springContextFile=el.getPropertyAsString(SpringConfig.CONTEXT_FILENAME);
            try{           
                // The classpath: prefix makes Spring resolve the name as a classpath resource
                // rather than a file-system path.
                springContext=new FileSystemXmlApplicationContext("classpath:"+el.getPropertyAsString(SpringConfig.CONTEXT_FILENAME));
            }catch(Exception ex){
                // A failed load is only logged. With no context, loadBeanNamesCombo adds nothing
                // and both combos stay empty.
                log.info("Fail to load Spring Context ["+el.getPropertyAsString(SpringConfig.CONTEXT_FILENAME)+"]from classpath ", ex);
            }
        }
        // Nothing stays selected or shown from the element configured before this one.
        beanNameCombo.setSelectedItem(null);
        beanMethodCombo.removeAllItems();
        argsPanel.configure(new Parameters());
        // The bean list is rebuilt only after a context reload has emptied it; otherwise the names
        // from the same file are reused.
        if(beanNameCombo.getItemCount()==0){
            loadBeanNamesCombo();  
        }
        //fill existing bean name by default
        beanNameCombo.setSelectedItem(el.getPropertyAsString(SpringConfig.BEAN_NAME));
       //fill method name
        beanMethodCombo.setSelectedItem(el.getPropertyAsString(SpringConfig.METHOD_NAME));
        // By now the selections above have fired the combo listeners: the bean refilled the method
        // combo, and the method showed its default parameters. A name that is not in a combo
        // selects nothing. The saved rows are read from the element's list, where each
        // TestElementProperty wraps a ParameterTestElement.
        List<TestElementProperty> list=(List<TestElementProperty>)el.getProperty(SpringConfig.PARAMETERS_LIST).getObjectValue();
        List<ParameterTestElement> parameterValues=new ArrayList<ParameterTestElement>();
        if(null!=list){
        	
        	for(TestElementProperty element:list){
        			parameterValues.add((ParameterTestElement) element.getObjectValue());
        	}
               
        }
        
        // With no saved parameters the table shows the selected method's parameters, if any.
        if(!parameterValues.isEmpty()){
            // Saved values override the defaults. A new Parameters pairs the saved Method with
            // them, is shown in the table, and replaces the map entry under the saved signature,
            // so the next save writes these values.
            Parameters loadedParameters=new Parameters((Method)el.getProperty(SpringConfig.METHOD_CALL).getObjectValue(),
                                                       parameterValues);
            argsPanel.configure(loadedParameters);
            currentBeanInfo.put(el.getPropertyAsString(SpringConfig.METHOD_NAME),loadedParameters);
        }
        
    }
    
    
    /**
     * Fills the bean combo with the beans of the context that implement a non-proxy interface.
     */
    private void loadBeanNamesCombo(){
        // Runs only with a loaded context and an empty combo, so a second call adds nothing.
        if(null!=springContext&&beanNameCombo.getItemCount()==0){
            for(String name:springContext.getBeanDefinitionNames()){
                try{
                    // getBean fetches or creates each bean so its runtime class can be inspected;
                    // abstract definitions throw BeanIsAbstractException and are skipped.
                    // getInterfaces lists only the interfaces the class itself declares, not those
                    // of its superclasses.
                    for(Class inter:springContext.getBean(name).getClass().getInterfaces()){
                        // An interface is skipped when AdvisedSupport, SpringProxy or Advised is
                        // assignable to it, which drops the interfaces a Spring AOP proxy carries.
                        // A bean whose class declares no other interface is not listed.
                        if(inter.isAssignableFrom(AdvisedSupport.class)||
                           inter.isAssignableFrom(SpringProxy.class)||
                           inter.isAssignableFrom(Advised.class)) continue;
                             beanNameCombo.addItem(name);
                    }
                }catch(BeanIsAbstractException exception){
                    continue;
                }
            }
          
        }
        
    }
    
   
    private void loadBeanMethodsCombo(){
        // Needs a loaded context and a selected bean. The bean listener calls it after emptying
        // the method combo.
        if(null!=springContext&&beanNameCombo.getItemCount()>0){
            if(null!=beanNameCombo.getSelectedItem()){
               // Uses the same interface filter as loadBeanNamesCombo, so the listed methods
               // belong to the interfaces that made the bean appear.
               for(Class inter:springContext.getBean((String)beanNameCombo.getSelectedItem()).getClass().getInterfaces()){
                    if(inter.isAssignableFrom(AdvisedSupport.class)||
                       inter.isAssignableFrom(SpringProxy.class)||
                       inter.isAssignableFrom(Advised.class)){
                        continue;
                    }else{
                        // getMethods on an interface also returns methods inherited from its
                        // superinterfaces.
                        for(Method method:inter.getMethods()){
                            if(!Modifier.isPublic(method.getModifiers())){
                                continue;
                            }else{
                                List<ParameterTestElement> parameterList=new ArrayList<ParameterTestElement>();
                                StringBuffer sb=new StringBuffer();
                                sb.append(method.getName());
                                sb.append('(');   
                                Class[] parameters=method.getParameterTypes();
                                for(int index=0;index<parameters.length;index++){
                                    // Each argument gets its position, its type's simple name as
                                    // its initial name, and its Class. For example, find(String q,
                                    // int n) yields rows 0 "String" and 1 "int" and the key
                                    // "find(String, int)", while a method with no arguments yields
                                    // "find()".
                                    ParameterTestElement parameter=new ParameterTestElement(index,
                                                                                            parameters[index].getSimpleName(),
                                                                                            parameters[index]);
                                    parameterList.add(parameter);
                                    sb.append(parameters[index].getSimpleName());
                                    if(index<parameters.length-1)
                                        sb.append(", ");
                                }
                                sb.append(')');
                                // put replaces any entry with the same signature text. Adding the
                                // first signature to the empty combo selects it, which fires the
                                // method listener and shows that method's parameters.
                                currentBeanInfo.put(sb.toString(), new Parameters(method,parameterList));
                                beanMethodCombo.addItem(sb.toString());                           
                            }
                        } 
                    }
                }
            }
            
        }     
    }

}
