/*
 * Exception carrying a protocol error code, a subcode and an optional detail, where a detail of -1
 * means none. The message comes from Messages.lookupMessage unless a description is passed in, and
 * hasDetail and describe both branch on TransportPacket.flag.
 */
package com.drabedor;

public class ProtocolException3 extends Exception {

    protected int code;
    protected int subcode;
    protected int detail = -1;

    public ProtocolException3(int err, int sub) {
        super(Messages.lookupMessage(err, sub));
        code = err;
        subcode = sub;
    }

    public ProtocolException3(int err, int sub, String desc) {
        super(desc);
        code = err;
        subcode = sub;
    }

    /**
     * The detail comes first here, so (5, 1, 2) sets detail 5, code 1 and subcode 2.
     */
    public ProtocolException3(int det, int err, int sub) {
        super(Messages.lookupMessage(err, sub));
        code = err;
        subcode = sub;
        detail = det;
    }

    public int getCode() {
        return code;
    }

    public int getSubcode() {
        return subcode;
    }

    public final boolean hasDetail() {
        int value = detail;
        if (!TransportPacket.flag) {
            value = value != -1 ? 1 : 0;
        }
        return (value & 1) != 0;
    }

    public int getDetail() {
        return detail;
    }

    public String describe() {
        int value = getDetail();
        if (!TransportPacket.flag) {
            // When a detail is set, the lookup uses group 6 keyed by the detail instead of the
            // code and subcode.
            if (value != -1)
                return Messages.lookupMessage(6, getDetail());
            value = code;
        }
        return Messages.lookupMessage(value, subcode);
    }
}
