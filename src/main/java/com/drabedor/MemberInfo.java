/*
 * Holds the attributes of one named entry: its name split into base and suffix, a type index, an
 * attribute kind, access option bits, size, offset, location flag bits and several optional
 * integers that use -1 for absent. The first three constructors derive type, kind and width from
 * raw codes through findType, decodeAttribType and decodeAttribIndex, while the ten-argument
 * constructor stores its values verbatim. The constructors keep the option set and the location
 * flags in step: the decoding ones set m_locType to 1 when Flags.hasFlag16 reports the option, and
 * the verbatim one adds bit 0x10 to the option set when location bit 1 is set. Static label tables
 * are built once from encoded character arrays and are used only by toString.
 */
package com.drabedor;

public class MemberInfo {
    private String m_name;
    private String m_nameSuffix;
    private int m_type;
    private long m_size;
    private int m_extraFlags;
    private int m_attribType;
    private int m_state;
    private String m_label;
    /**
     * Default width code 3, the same value decodeAttribIndex returns for an unrecognised width.
     */
    private int m_attribIndex = 3;
    private long m_fileOffset;
    private int m_optionSet;
    private int m_locType;
    /**
     * For m_index, m_flags, m_attribFlag and m_fieldID, -1 means absent, and each has* method
     * tests against -1.
     */
    private int m_index = -1;
    private int m_flags = -1;
    private int m_attribFlag = -1;
    private int m_extFlags;
    private int m_fieldID = -1;
    private SessionContext m_owner;
    private static int[] m_typeValues;
    private static String[] m_typeStrings;
    /**
     * toString indexes m_typeStrings by getType, so the stored type must lie within that table's
     * six entries.
     */
    private static final String[] m_suffixStrings;
    public static final String EMPTY = "";
    
    static {
        m_suffixStrings = new String[] {
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
        };
        // Lookup table scanned by findType; its position of a match becomes the stored type.
        m_typeValues = new int[0];
        m_typeStrings = new String[] {
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))
        };
    }
    
    public MemberInfo(final String name, final int type, final int attribType, final int optionSet) {
        this.writeLocPriv(name);
        // The raw type code is mapped to a table position, falling back to 1 when it is not found.
        this.m_type = this.findType(type);
        this.m_attribType = this.decodeAttribType(attribType);
        this.m_optionSet = optionSet;
        if (Flags.hasFlag16(this.m_optionSet)) {
            this.m_locType = 1;
        }
        this.m_index = -1;
    }
    
    public MemberInfo(final String name, final int type, final int attribType, final int optionSet, final int fieldID, final int flags, final int attribFlag) {
        this.writeLocPriv(name);
        this.m_type = this.findType(type);
        this.m_attribType = this.decodeAttribType(attribType);
        this.m_optionSet = optionSet;
        if (Flags.hasFlag16(this.m_optionSet)) {
            this.m_locType = 1;
        }
        this.m_index = -1;
        this.m_fieldID = fieldID;
        this.m_flags = flags;
        this.m_attribFlag = attribFlag;
    }
    
    public MemberInfo(final String name, final int type, final int attribType, final int locType, final int optionSet, final int size, final long fileOffset) {
        this.writeLocPriv(name);
        this.m_type = this.findType(type);
        this.m_attribType = this.decodeAttribType(attribType);
        this.m_optionSet = optionSet;
        // Width is decoded from the same raw attribute value as the kind.
        this.m_attribIndex = this.decodeAttribIndex(attribType);
        this.m_size = size;
        this.m_fileOffset = fileOffset;
        if (Flags.hasFlag16(this.m_optionSet)) {
            this.m_locType = 1;
        }
        this.m_index = -1;
    }
    
    /**
     * Stores every value as given, with no decoding, so callers must pass already-decoded type,
     * kind and width.
     */
    public MemberInfo(final String name, final int type, final int attribType, final int optionSet, final int attribIndex, final long size, final int locType, final int extraFlags, final int index, final int extFlags) {
        this.writeLocPriv(name);
        this.m_type = type;
        this.m_attribType = attribType;
        this.m_optionSet = optionSet;
        this.m_attribIndex = attribIndex;
        this.m_size = size;
        this.m_locType = locType;
        this.m_extraFlags = extraFlags;
        this.m_index = index;
        this.m_extFlags = extFlags;
        // Adds 16 only when bit 0x10 is clear, so it cannot carry into 0x20; e.g. locType 1 with
        // optionSet 0x21 gives 0x31, while 0x31 stays 0x31.
        if ((locType & 0x1) != 0x0 && (this.m_optionSet & 0x10) == 0x0) {
            this.m_optionSet += 16;
        }
    }
    
    public final String getName() {
        return this.m_name;
    }
    
    public final String getFullName() {
        if (this.hasSuffix()) {
            // The suffix keeps the separator it was split at, so the base and the suffix joined
            // give back the original string.
            return this.m_name + this.m_nameSuffix;
        }
        return this.m_name;
    }
    
    public final int getAccess() {
        return this.m_optionSet;
    }
    
    public final long getSize() {
        return this.m_size;
    }
    
    public final boolean hasOffset() {
        // An offset of 0 is treated as no offset.
        return this.m_fileOffset != 0L;
    }
    
    public final long getOffset() {
        return this.m_fileOffset;
    }
    
    public final int getType() {
        return this.m_type;
    }
    
    public final int getExtraFlags() {
        return this.m_extraFlags;
    }
    
    public final String getSuffix() {
        return this.m_nameSuffix;
    }
    
    /**
     * Tests the location flag bits, not the access option set returned by getAccess.
     */
    public final boolean hasOption(final int n) {
        return (this.m_locType & n) != 0x0;
    }
    
    public final boolean hasSuffix() {
        return this.m_nameSuffix != null;
    }
    
    public final boolean isKindOne() {
        // The kind checks compare only the low two bits, which decodeAttribType fills with 1, 2 or
        // 3, or 0 for an unknown code.
        return (this.m_attribType & 0x3) == 0x1;
    }
    
    public final boolean isKindTwo() {
        return (this.m_attribType & 0x3) == 0x2;
    }
    
    public final boolean isKindThree() {
        return (this.m_attribType & 0x3) == 0x3;
    }
    
    public final int getKind() {
        return this.m_attribType;
    }
    
    public final boolean isOptionOne() {
        return this.hasOption(1);
    }
    
    public final int getState() {
        return this.m_state;
    }
    
    public final boolean isStateThree() {
        return this.getState() == 3;
    }
    
    public final String getLabel() {
        return this.m_label;
    }
    
    public final boolean hasFlag4() {
        return this.hasOption(4);
    }
    
    public final boolean hasFlag4096() {
        return this.hasOption(4096);
    }
    
    public final boolean hasFlag2() {
        return this.hasOption(2);
    }
    
    public final boolean isStandardType() {
        // Types 0, 4 and 5 count as standard.
        return this.getType() == 0 || this.getType() == 4 || this.getType() == 5;
    }
    
    public final int getWidth() {
        return this.m_attribIndex;
    }
    
    public final boolean hasIndex() {
        return this.m_index != -1;
    }
    
    public final int getIndex() {
        return this.m_index;
    }
    
    public final boolean hasFlag40000() {
        return (this.m_extFlags & 0x40000) != 0x0;
    }
    
    public final boolean hasFlag80000() {
        return (this.m_extFlags & 0x80000) != 0x0;
    }
    
    public final boolean hasSlotA() {
        return this.m_fieldID != -1;
    }
    
    public final int getSlotA() {
        return this.m_fieldID;
    }
    
    public final boolean hasFlags() {
        return this.m_flags != -1;
    }
    
    public final int getFlags() {
        return this.m_flags;
    }
    
    public final boolean hasSlotC() {
        return this.m_attribFlag != -1;
    }
    
    public final int getSlotC() {
        return this.m_attribFlag;
    }
    
    public final boolean hasOwner() {
        return this.m_owner != null;
    }
    
    public final SessionContext getOwner() {
        return this.m_owner;
    }
    
    public final void setSlotC(final int attribFlag) {
        this.m_attribFlag = attribFlag;
    }
    
    public final void addFlags(final int n) {
        this.m_locType |= n;
    }
    
    public final void setOwner(final SessionContext owner) {
        this.m_owner = owner;
    }
    
    public final void setState(final int state) {
        this.m_state = state;
    }
    
    public final void setLabel(final String label) {
        // Setting a label also moves the state to 3, so isStateThree is true afterwards.
        this.m_label = label;
        this.m_state = 3;
    }
    
    private final int decodeAttribType(final int n) {
        // Maps type codes 0, 1 and 2 to kinds 1, 2 and 3 and anything else to 0.
        switch (Flags.typeOf(n)) {
            case 0: {
                return 1;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 3;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Returns 1 when no entry matches.
     */
    private final int findType(final int n) {
        // the last matching entry wins
        int result = 1;
        for (int i = 0; i < MemberInfo.m_typeValues.length; ++i) {
            if (MemberInfo.m_typeValues[i] == n) {
                result = i;
            }
        }
        return result;
    }
    
    private final int decodeAttribIndex(final int n) {
        // Maps widths 16, 32 and 48 to codes 0, 1 and 2 and any other width to 3.
        switch (Flags.widthOf(n)) {
            case 16: {
                return 0;
            }
            case 32: {
                return 1;
            }
            case 48: {
                return 2;
            }
            default: {
                return 3;
            }
        }
    }
    
    /**
     * Splits the name at the first separator: the part before it becomes the name and the rest,
     * separator included, the suffix; with no separator the suffix stays null and hasSuffix is
     * false.
     */
    private final void writeLocPriv(final String s) {
        final int index = s.indexOf("");
        if (index == -1) {
            this.m_name = s;
            return;
        }
        this.m_name = s.substring(0, index);
        this.m_nameSuffix = s.substring(index);
    }
    
    /**
     * Writes name, type label, kind, access, size and width, with kind, access and width in hex.
     * When FileInfo.callCount is 0, each optional part is added only if present: nonzero extra
     * flags, a nonzero offset, nonzero location flags in hex, and a set index with the extended
     * flags in hex. Slot C is appended in octal when it is not -1. A nonzero count skips the
     * optional blocks and increments Counter.Debug.
     */
    @Override
    public String toString() {
        final int n = FileInfo.callCount;
        final StringBuffer sb = new StringBuffer();
        sb.append("");
        sb.append(this.getName());
        sb.append("");
        sb.append(MemberInfo.m_typeStrings[this.getType()]);
        sb.append(MemberInfo.m_suffixStrings[8]);
        sb.append(Integer.toHexString(this.m_attribType));
        sb.append(MemberInfo.m_suffixStrings[11]);
        sb.append(Integer.toHexString(this.getAccess()));
        sb.append(MemberInfo.m_suffixStrings[0]);
        sb.append(this.getSize());
        sb.append(MemberInfo.m_suffixStrings[4]);
        sb.append(Integer.toHexString(this.getWidth()));
        int value = this.getExtraFlags();
        if (n == 0) {
            if (value != 0) {
                sb.append(MemberInfo.m_suffixStrings[9]);
                sb.append(this.getExtraFlags());
            }
            value = this.hasOffset() ? 1 : 0;
        }
        if (n == 0) {
            if (value != 0) {
                sb.append(MemberInfo.m_suffixStrings[2]);
                sb.append(this.getOffset());
            }
            value = this.m_locType;
        }
        if (n == 0) {
            if (value != 0) {
                sb.append(MemberInfo.m_suffixStrings[5]);
                sb.append(Integer.toHexString(this.m_locType));
            }
            value = this.hasIndex() ? 1 : 0;
        }
        if (n == 0) {
            if (value != 0) {
                sb.append(MemberInfo.m_suffixStrings[1]);
                sb.append(this.getIndex());
                sb.append(MemberInfo.m_suffixStrings[7]);
                sb.append(Integer.toHexString(this.m_extFlags));
            }
            value = this.hasSlotA() ? 1 : 0;
        }
        if (n == 0) {
            // If either slot A or the flags are set, both are printed, so a missing one appears as
            // -1.
            if (value == 0) {
                value = this.hasFlags() ? 1 : 0;
            }
            if (value != 0) {
                sb.append(MemberInfo.m_suffixStrings[3]);
                sb.append(this.getSlotA());
                sb.append(MemberInfo.m_suffixStrings[6]);
                sb.append(this.getFlags());
            }
            value = this.getSlotC();
        }
        if (value != -1) {
            sb.append(MemberInfo.m_suffixStrings[10]);
            sb.append(Integer.toOctalString(this.getSlotC()));
        }
        sb.append("");
        final String string = sb.toString();
        if (n != 0) {
            ++org.Counter.Debug;
        }
        return string;
    }
    
    /**
     * Works on the new array from toCharArray, so the caller's string is never altered.
     */
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        // single-character strings carry an extra mask
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }
    
    /**
     * XORs each character in place with one of five keys chosen by its position modulo 5, then
     * interns the result so equal labels share one instance.
     */
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 114;
                    break;
                }
                case 1: {
                    key = 34;
                    break;
                }
                case 2: {
                    key = 44;
                    break;
                }
                case 3: {
                    key = 72;
                    break;
                }
                default: {
                    key = 64;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
