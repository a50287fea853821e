package org.apache.jmeter.protocol.spring.control.gui;

import java.util.ResourceBundle;

/**
 * Reads the labels of the Spring GUI classes from the plug-in's own resource file.
 */
public final class SpringGui {

    /**
     * Loaded when the class is first used; a missing bundle makes that first use fail.
     */
    private static final ResourceBundle RESOURCES =
            ResourceBundle.getBundle("org.apache.jmeter.protocol.spring.control.gui.SpringResources"); // $NON-NLS-1$

    private SpringGui() {
    }

    /**
     * Throws MissingResourceException for a key the bundle lacks.
     */
    public static String getResString(String key) {
        return RESOURCES.getString(key);
    }
}
