package com.drabedor;

/**
 * Protocol Exception Base Class
 */
public class ProtocolException2 extends Exception {

    /**
     * Class constructor.
     */
    public ProtocolException2() {
        super();
    }

    /**
     * Class constructor.
     *
     * @param s String
     */
    public ProtocolException2(String s) {
        super(s);
    }
}
