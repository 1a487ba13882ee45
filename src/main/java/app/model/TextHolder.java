/*
 * Wraps one string for display, with two constant texts fetched from StringResolver when the class
 * loads; string concatenation makes toString return the text "null" when the value is null.
 */
package app.model;

import app.res.StringResolver;

public class TextHolder {
    public static final String LABEL = StringResolver.resolve("", "");
    public static final String CAPTION = StringResolver.resolve("", "");
    private String value;

    public TextHolder(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "" + value;
    }
}
