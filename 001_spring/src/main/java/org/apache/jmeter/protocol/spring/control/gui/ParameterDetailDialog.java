/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package org.apache.jmeter.protocol.spring.control.gui;

public class ParameterDetailDialog{
}
