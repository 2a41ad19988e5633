// Stand-in for the dialect handler of the SMB engine, which is not in the project: it holds
// the dialects it is given.
package com.drabedor;

public class ProtocolHandler {

    private final Dialects dialects;

    public ProtocolHandler(Dialects dialects) {
        this.dialects = dialects;
    }

    public Dialects getDialects() {
        return dialects;
    }
}
