/*
 * Table model for Spring call parameters in which the only editable cell is the value column,
 * index 1, of a row whose parameter reports itself primitive. Names are never editable.
 */
package org.apache.jmeter.protocol.spring.control.gui;

import java.util.ArrayList;

import org.apache.jmeter.protocol.spring.config.ParameterTestElement;
import org.apache.jorphan.gui.ObjectTableModel;
import org.apache.jorphan.reflect.Functor;

public class ParameterTableModel extends ObjectTableModel {

    public ParameterTableModel(String[] headers, Class<?> _objClass, Functor[] readFunctors, Functor[] writeFunctors, Class<?>[] editorClasses) {
        super(headers, _objClass, readFunctors, writeFunctors, editorClasses);
    }

   
    public boolean isCellEditable(int row, int column) {
        /**
         * The value column is only editable if the parameter is primitive.
         */
        if (column == 1) {
            // The rows are ParameterTestElement objects, and the row index indexes the object list
            // directly. A value cell is therefore editable exactly when that element's isPrimitive
            // returns true.
            ArrayList<Object> paramlist = (ArrayList<Object>) this.getObjectList();
            ParameterTestElement parameter = (ParameterTestElement) paramlist.get(row);
            return parameter.isPrimitive();
        }

        return false;
    }
}
