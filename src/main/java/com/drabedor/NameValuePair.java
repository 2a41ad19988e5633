package com.drabedor;

/**
 * Simple Name/Value Pair Class
 *
 */
public class NameValuePair {

    //	Property name/value pair
    private String name;
    private String value;

    /**
     * Class constructor.
     *
     * @param name String
     * @param val String
     */
    public NameValuePair(String name, String val) {
        this.name = name;
        this.value = val;
    }

    /**
     * Return the property name
     *
     * @return String
     */
    public final String getName() {
        return name;
    }

    /**
     * Return the property value
     *
     * @return String
     */
    public final String getValue() {
        return value;
    }

    /**
     * Return the property as a string
     *
     * @return String
     */
    public String toString() {

        boolean majicVar = TraceFlags.enabled;

        StringBuffer str = new StringBuffer();
        str.append("[");
        str.append(getName());
        str.append(":");
        str.append(getValue());
        str.append("]");

        String text = str.toString();
        if ( majicVar == true) {
            org.Counter.Debug++;
        }
        return text;
    }
}
