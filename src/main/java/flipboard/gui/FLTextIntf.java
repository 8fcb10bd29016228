/*
 * Lets callers set text on a view without knowing its class.
 */
package flipboard.gui;

/**
 * A view that shows a line of text.
 */
public interface FLTextIntf {

    void setText(CharSequence text);
}
