package com.drabedor;

/**
 * Status Entry Class
 */
public class StatusEntry {

    // Entry type
    private int type;
    private int level;

    // Session information
    private SessionInfo data;

    // Status label
    private String label;

    // Detail string
    private String detail;

    /**
     * Construct a status entry with the specified type and detail string.
     *
     * @param typ Status entry type
     * @param lev Status entry level
     * @param label Status entry label
     * @param detail Status entry detail string
     */
    public StatusEntry(int typ, int lev, String label, String detail) {
        type = typ;
        level = lev;
        this.label = label;
        this.detail = detail;
    }

    // Get the status entry type
    public final int getType() {
        return type;
    }

    // Get the status entry level
    public final int getLevel() {
        return level;
    }

    // Check if the status entry has data
    public final boolean hasData() {
        return data != null ? true : false;
    }

    // Get the session information
    public final SessionInfo getData() {
        return data;
    }

    // Get the status label information
    public final String getLabel() {
        return label;
    }

    // Get the status detail information
    public final String getDetail() {
        return detail;
    }

    // Set the session information
    public final void setData(SessionInfo sess) {
        data = sess;
    }

    // Return the status entry as a string
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();

        str.append(LABELS[1]);
        str.append(getType());

        str.append(LABELS[0]);
        str.append(getLabel());

        str.append(LABELS[2]);
        str.append(getDetail());

        str.append("");
        return str.toString();
    }

    private static final String[] LABELS;

    static {
        String[] out = new String[3];
        out[0] = decodeLabel("");
        out[1] = decodeLabel("");
        out[2] = decodeLabel("");
        LABELS = out;
    }

    // XOR each character with a rotating five value key
    private static String decodeLabel(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0; i < buf.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 113; break;
                case 1: key = 114; break;
                case 2: key = 96; break;
                case 3: key = 4; break;
                default: key = 6; break;
            }
            buf[i] = (char) (buf[i] ^ key);
        }
        return new String(buf).intern();
    }
}
