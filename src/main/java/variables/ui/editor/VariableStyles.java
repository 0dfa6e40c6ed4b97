/*
 * Four shared foreground-only attribute sets that color variable tags by type, plus a black one
 * for plain text. They are built once in the static initializer from the default StyleContext and
 * used by VariableDocument to restyle each line.
 */
package main.java.variables.ui.editor;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public final class VariableStyles {

    /**
     * Style for defined variables
     */
    public static final AttributeSet DEFINED;

    /**
     * Style for undefined variables
     */
    public static final AttributeSet UNDEFINED;

    /**
     * Current environment style
     */
    public static final AttributeSet CURRENT;

    /**
     * Normal non-variable style
     */
    public static final AttributeSet NORMAL;

    static {
        StyleContext sc = StyleContext.getDefaultStyleContext();
        // addAttribute on EMPTY returns an immutable set that the StyleContext may share with
        // equal sets.
        CURRENT = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, new Color(0x207aff));
        DEFINED =  sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, Color.GRAY);
        UNDEFINED = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, Color.RED);
        // VariableDocument applies NORMAL with replace set to true to clear old variable colors
        // from a line before restyling it.
        NORMAL = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, Color.black);
    }
}
