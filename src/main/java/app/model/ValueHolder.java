/*
 * Holds one string, exposed only through a getter, with no setter.
 */
package app.model;

public class ValueHolder {
    private String value;

    public String getValue() {
        return value;
    }
}
