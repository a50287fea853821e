package org.apache.jmeter.protocol.spring.control.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.gui.AbstractConfigGui;
import org.apache.jmeter.config.gui.RowDetailDialog;
import org.apache.jmeter.gui.util.HeaderAsPropertyRenderer;
import org.apache.jmeter.protocol.spring.config.ParameterTestElement;
import org.apache.jmeter.protocol.spring.config.Parameters;
import org.apache.jmeter.testelement.TestElement;
import org.apache.jmeter.testelement.property.PropertyIterator;
import org.apache.jmeter.util.JMeterUtils;
import org.apache.jorphan.gui.GuiUtils;
import org.apache.jorphan.reflect.Functor;

/**
 * Panel for displaying & editing input parameters of Spring method call
 *
 */
public class ParametersPanel extends AbstractConfigGui implements ActionListener{
    
	private static final String DETAIL = "detail"; //$NON-NLS-1$
    private JLabel tableLabel;
    /**
     * Created in makeTablePanel, which init calls, so it is non-null after construction.
     */
    private transient JTable table;
    /** A table model containing the list of parameters. */
    protected transient ParameterTableModel tableModel;
    // column identifiers
    public final static String COLUMN_RESOURCE_NAMES_0 = "index"; //$NON-NLS-1$
    /**
     * Only these two columns are used by the model; COLUMN_RESOURCE_NAMES_0 is not.
     */
    public final static String COLUMN_RESOURCE_NAMES_1 = "name"; //$NON-NLS-1$
    public final static String COLUMN_RESOURCE_NAMES_2 = "value"; //$NON-NLS-1$

    @Override
    public String getLabelResource() {
        throw new IllegalStateException("This shouldn't be called");
    }

    @Override
    public String getStaticLabel() {
        return SpringGui.getResString("protocol_spring_parameters_panel");  //$NON-NLS-1$
    }

    /**
     * Create a new parameters panel
     */
    public ParametersPanel() {
        init();
        
    }
    
    /**
     * @see org.apache.jmeter.gui.JMeterGUIComponent#createTestElement()
     */
    @Override
    public TestElement createTestElement() {
        Parameters args = new Parameters();
        modifyTestElement(args);
        return args;
    }

    @Override
    public void modifyTestElement(TestElement args) {
        // Commits any in-progress cell edit so the typed value reaches the model before it is
        // copied.
        GuiUtils.stopTableEditing(table);
        Parameters parameters = null;
        if (args instanceof Parameters) {
            parameters = (Parameters) args;
            // Empties the target first so rows removed from the table do not survive.
            parameters.clear();
            Iterator<?> modelData = tableModel.iterator();
            while (modelData.hasNext()) {
                ParameterTestElement arg = (ParameterTestElement) modelData.next();
                // Rows with an empty name are dropped from the element.
                if (StringUtils.isEmpty(arg.getName())) {
                    continue;
                }
                parameters.addParameter(arg);
            }
            // Rebuilds the collection property from the Parameters' own list, which holds the
            // rows added above, and restores its method property emptied by clear, rows or none.
            parameters.setParameters();
        }
        // Runs for any element type, even when it is not a Parameters and no rows were copied.
        configureTestElement(args);
    }

    @Override
    public void configure(TestElement el) {
        if (el instanceof Parameters) {
            // Clears first so rows from a previously shown method do not linger.
            tableModel.clearData();
            PropertyIterator iter = ((Parameters) el).iterator();
            while (iter.hasNext()) {
                // Every property in the collection is assumed to wrap a ParameterTestElement.
                ParameterTestElement arg = (ParameterTestElement) iter.next().getObjectValue();
                tableModel.addRow(arg);
            }
        }
      }

    /**
     * Method will process user events (button presses)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        if (action.equals(DETAIL)) {
            showDetail();
       }       
    }
    
    
    private void showDetail() {
        // Cancels rather than commits a pending edit before the dialog reads the row.
        cancelEditing();
        int[] rowsSelected = table.getSelectedRows();
        // The detail dialog opens only for exactly one selected row; other selections do nothing.
        if (rowsSelected.length == 1) {
            table.clearSelection();
            // the selected row is being passed so the appropriate data can be filled into the dialog
            RowDetailDialog detailDialog = new RowDetailDialog(tableModel, rowsSelected[0]);
            detailDialog.setVisible(true);
        }
    }

    private void cancelEditing() {
        if (table.isEditing()) {
            TableCellEditor cellEditor = table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
            cellEditor.cancelCellEditing();
        }
    }

    /**
     * Method to set up the Table model for the parameter table
     */
    private void initializeTableModel() {
        // Guard keeps an existing model if init is ever run again.
        if (tableModel == null) {
            tableModel = new ParameterTableModel(new String[] { COLUMN_RESOURCE_NAMES_1, COLUMN_RESOURCE_NAMES_2,}, ParameterTestElement.class,
                    new Functor[] { new Functor("getName"),
                                    new Functor("getStringValue") },
                    new Functor[] { new Functor("setName"),
                                    new Functor("setValue") }, 
                    new Class[] { String.class, Object.class });
        }
    }

    /**
     * Main method to set up the layout for the GUI with layout manager
     */
    private void init() {
        setLayout(new BorderLayout());
        initializeTableModel();
        setBorder(makeBorder());
       
        
        add(makeTablePanel(), BorderLayout.CENTER);
        // Fixed strut keeps the table panel at least 70 pixels tall.
        add(Box.createVerticalStrut(70), BorderLayout.WEST);

        JButton detail = new JButton(JMeterUtils.getResString("detail")); // $NON-NLS-1$
        detail.setActionCommand(DETAIL);
        detail.addActionListener(this);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(detail);
        add(buttonPanel, BorderLayout.SOUTH);

        table.revalidate();
      }

    /**
     * Method to set up the table panel
     * @return scroll pane containing the parameter table
     */
    private Component makeTablePanel() {
        table = new JTable();
        table.setFillsViewportHeight(true);
        table.setModel(tableModel);
        table.getTableHeader().setDefaultRenderer(new HeaderAsPropertyRenderer());
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        return makeScrollPane(table);
    }

}
