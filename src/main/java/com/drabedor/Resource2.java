/*
 * Resource2 is a mutable record describing a named resource: raw data bytes, an optional
 * attachment, an integer type code from 0 to 3, label, description, MIME type, three indices, an
 * index array and an offset. Instances come from the static create method, which delegates to a
 * replaceable class-wide ResultFactory, since the constructor is protected. Array getters and
 * setters hand over the stored references as they are. The static strict flag changes how
 * setDataString, setTypeFromFlag and toString behave.
 */
package com.drabedor;

public class Resource2 {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FILE = 1;
    public static final int TYPE_DIRECTORY = 2;
    public static final int TYPE_LINK = 3;

    private static final String[] typeNames = new String[4];
    /**
     * Shared by all callers of create; starts as a new DefaultResourceFactory and is swapped with
     * setFactory.
     */
    private static ResultFactory factory = new DefaultResourceFactory();

    private String name;
    private byte[] data;
    private byte[] attachment;
    private int type;
    private String label;
    private String description;
    private String mimeType;
    private int primaryIndex;
    private int secondaryIndex;
    private int tertiaryIndex;
    private int[] indices;
    private int offset;

    /**
     * Global switch read by setDataString, setTypeFromFlag and toString; changing it affects every
     * instance.
     */
    public static boolean strict = false;

    protected Resource2(String name, byte[] data) {
        // Index fields and offset start at -1 meaning unset; type starts at 0, TYPE_NONE.
        primaryIndex = -1;
        secondaryIndex = -1;
        tertiaryIndex = -1;
        offset = -1;
        setName(name);
        setData(data);
    }

    public final String getLabel() {
        return label;
    }

    public final String getDescription() {
        return description;
    }

    public final byte[] getData() {
        // Returns the stored array itself, so changes by the caller show in this resource.
        return data;
    }

    public final String getDataString() {
        // Converts with the platform default charset; null data gives null.
        return data != null ? new String(data) : null;
    }

    public final boolean hasAttachment() {
        return attachment != null;
    }

    public final byte[] getAttachment() {
        return attachment;
    }

    public final String getAttachmentString() {
        return attachment != null ? new String(attachment) : null;
    }

    public final String getName() {
        return name;
    }

    public final int getType() {
        return type;
    }

    public final String getTypeName() {
        // Uses type as an array index, so a type outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return typeNames[type];
    }

    public final boolean isFile() {
        // The literals 1, 2 and 3 match TYPE_FILE, TYPE_DIRECTORY and TYPE_LINK.
        return type == 1;
    }

    public final boolean isDirectory() {
        return type == 2;
    }

    public final boolean isLink() {
        return type == 3;
    }

    public final boolean hasMimeType() {
        return mimeType != null;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final int getSecondaryIndex() {
        return secondaryIndex;
    }

    public final int getTertiaryIndex() {
        return tertiaryIndex;
    }

    public final boolean hasIndices() {
        return indices != null;
    }

    public final int[] getIndices() {
        return indices;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getPrimaryIndex() {
        return primaryIndex;
    }

    public final void setPrimaryIndex(int index) {
        primaryIndex = index;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public final void setDataString(String dataString) {
        // Non-null text becomes bytes in the platform default charset and returns at once when
        // strict is false; null text clears data.
        if (dataString != null) {
            data = dataString.getBytes();
            if (!strict) return;
        }
        data = null;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setTypeFromFlag(boolean bool) {
        // true maps to TYPE_FILE and false to TYPE_NONE.
        int type = bool ? 1 : 0;
        if (!strict) type = type == 1 ? 1 : 0;
        setType(type);
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setSecondaryIndex(int index) {
        secondaryIndex = index;
    }

    public final void setTertiaryIndex(int index) {
        tertiaryIndex = index;
    }

    public final void setIndices(int[] indices) {
        this.indices = indices;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("");
        buf.append(getName());
        buf.append("");
        // Appends the byte array object via its default toString, not its contents; getDataString
        // gives the text.
        buf.append(getData());
        buf.append("");
        buf.append(getLabel());
        buf.append("");
        buf.append(getDescription());
        // bool first means a MIME type is present; outside strict mode the MIME type is appended
        // and bool is then reused to mean the resource is a file, deciding whether encodedString
        // is added.
        boolean bool = hasMimeType();
        if (!strict) {
            if (bool) {
                buf.append("");
                buf.append(getMimeType());
            }
            bool = isFile();
        }
        if (bool) buf.append(encodedString);
        buf.append("");
        return buf.toString();
    }

    public static final ResultFactory getFactory() {
        return factory;
    }

    public static final void setFactory(ResultFactory factory) {
        Resource2.factory = factory;
    }

    /**
     * Whatever factory is current at call time builds the instance.
     */
    public static final Resource2 create(String name, byte[] data) {
        return factory.create(name, data);
    }

    /**
     * A one-character input has its single character XOR-ed; other lengths pass through.
     */
    private static char[] decodeChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2 && chars.length != 0) {
            chars[0] ^= 121;
        }
        return chars;
    }

    /**
     * Applies a five-key XOR cycle by position modulo 5 and interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0 ? 107 : i % 5 == 1 ? 72 : i % 5 == 2 ? 45 : i % 5 == 3 ? 52 : 121);
        }
        return new String(chars).intern();
    }

    /**
     * Initialized in textual order during class setup, before the static block and before any
     * toString call.
     */
    private static final String encodedString = decodeString(decodeChars(""));

    static {
        // Slots follow the TYPE_ constants, so getTypeName(TYPE_LINK) reads slot 3.
        typeNames[0] = decodeString(decodeChars(""));
        typeNames[1] = decodeString(decodeChars(""));
        typeNames[2] = decodeString(decodeChars(""));
        typeNames[3] = decodeString(decodeChars(""));
    }
}
