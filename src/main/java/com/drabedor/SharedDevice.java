/*
 * Keyed, reference-counted item that SessionShareList and ShareMapper handle as a share. It
 * carries a key, an int type, a DeviceContext value type, a modifier bit mask, an index, an
 * optional AccessRuleList and a declaring DeviceInterface. Equality, hashing and ordering use the
 * key alone and are case-sensitive, while SessionShareList matches keys ignoring case. toString
 * builds a text from the key, the type name, markers from a table the static block fills, and the
 * value type.
 */
package com.drabedor;

/**
 * Class Field/Method Base Class
 *
 */
public class SharedDevice implements Comparable {

    // Modifier flags
    public final static int FLAG_PUBLIC         = 0x0001;
    /**
     * The flags are single bits of the modifiers mask and combine: FLAG_PUBLIC|FLAG_FINAL is
     * 0x0009, which both isPublic and isFinal report.
     */
    public final static int FLAG_PRIVATE        = 0x0002;
    public final static int FLAG_STATIC         = 0x0004;
    public final static int FLAG_FINAL          = 0x0008;

    // Member key
    private String key;

    // Field/method type, field/method return type
    private int type;
    private DeviceContext valueType;

    // Generic name for the field/method
    private String genericName;

    // Declaring class
    private DeviceInterface declaringClass;

    // Modifier flags
    private int modifiers;

    // Member index
    private int index;

    // Field/method annotations
    private AccessRuleList annotations;

    // Reference/usage count
    private int refCount;

    /**
     * Class constructor.
     *
     * @param key String
     * @param typ int
     * @param valType DeviceContext
     */
    protected SharedDevice(String key, int typ, DeviceContext valType) {
        // getIndex returns -1 until setIndex is called. setValueType is overridable, so a subclass
        // override runs here, before the subclass's own constructor body.
        this.index = -1;
        setKey(key);
        setType(typ);
        setValueType(valType);
    }

    /**
     * Return the access modifier flags, one or more of the FLAG_XXX values.
     *
     * @return int
     */
    public final int getModifiers() {
        // 0 until setModifiers is called, so by default no FLAG_ bit is set.
        return this.modifiers;
    }

    /**
     * Check if there are any annotations for the field/method
     *
     * @return boolean
     */
    public final boolean hasAnnotations() {
        // True whenever a list is attached, even an empty one given to setAnnotations; only
        // clearAnnotations sets it back to null.
        return this.annotations == null ? false : true;
    }

    /**
     * Return the field/method annotations, or null if there are none
     *
     * @return AccessRuleList
     */
    public final AccessRuleList getAnnotations() {
        return this.annotations;
    }

    /**
     * Check if the class has a generic name
     *
     * @return boolean
     */
    public final boolean hasGenericName() {
        return this.genericName != null ? true : false;
    }

    /**
     * Return the class generic name
     *
     * @return String
     */
    public final String getGenericName() {
        return this.genericName;
    }

    /**
     * Return the field/method value/return type
     *
     * @return DeviceContext
     */
    public final DeviceContext getValueType() {
        return this.valueType;
    }

    /**
     * Return the declaring class object.
     *
     * @return DeviceInterface
     * @exception ShareInfoException
     */
    public DeviceInterface getDeclaringClass()
            throws com.drabedor.ShareInfoException {
        // Null until setDeclaringClass is called. The declared ShareInfoException is never thrown
        // here, but callers and overrides must still deal with it.
        return declaringClass;
    }

    /**
     * Return the member key
     *
     * @return String
     */
    public final String getKey() {
        return key;
    }

    /**
     * Return the field/method type
     *
     * @return int
     */
    public int getType() {
        // Not final, so a subclass may report another type; toString reads the type through this
        // method.
        return type;
    }

    /**
     * Return the current reference/usage count
     *
     * @return int
     */
    public final int getRefCount() {
        // Goes up one per retain and down one per release. SessionShareList retains once when it
        // adds a share and releases once in its own release.
        return refCount;
    }

    /**
     * Return the member index
     *
     * @return int
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Override the hashCode() method.
     */
    public int hashCode() {
        // Hashes only the key, consistent with equals, which also compares only keys; a null key
        // throws NullPointerException.
        return getKey().hashCode();
    }

    /**
     * Check if the field/method is public
     *
     * @return boolean
     */
    public final boolean isPublic() {
        // Tests one bit and ignores the others, so a mask of 0x0003 reports both public and
        // private.
        return (modifiers & FLAG_PUBLIC) != 0 ? true : false;
    }

    /**
     * Check if the field/method is private
     *
     * @return boolean
     */
    public final boolean isPrivate() {
        return (modifiers & FLAG_PRIVATE) != 0 ? true : false;
    }

    /**
     * Check if the field/method is static
     *
     * @return boolean
     */
    public final boolean isStatic() {
        return (modifiers & FLAG_STATIC) != 0 ? true : false;
    }

    /**
     * Check if the field/method is final
     *
     * @return boolean
     */
    public final boolean isFinal() {
        return (modifiers & FLAG_FINAL) != 0 ? true : false;
    }

    /**
     * Set the field/method generic name
     *
     * @param name String
     */
    public final void setGenericName(String name) {
        this.genericName = name;
    }

    /**
     * Set the field/method modifier flags
     *
     * @param mods int
     */
    public final void setModifiers(int mods) {
        this.modifiers = mods;
    }

    /**
     * Set the field/method value/return type
     *
     * @param ni DeviceContext
     */
    protected void setValueType(DeviceContext ni) {
        this.valueType = ni;
    }

    /**
     * Set the declaring class object
     *
     * @param cls DeviceInterface
     */
    protected final void setDeclaringClass(DeviceInterface cls) {
        this.declaringClass = cls;
    }

    /**
     * Set the unique key string for this member
     *
     * @param key String
     */
    protected final void setKey(String key) {
        this.key = key;
    }

    /**
     * Set the member type
     *
     * @param typ int
     */
    protected final void setType(int typ) {
        this.type = typ;
    }

    /**
     * Set the member index
     *
     * @param idx int
     */
    public final void setIndex(int idx) {
        this.index = idx;
    }

    /**
     * Set the field/method annotations
     *
     * @param annot AccessRuleList
     */
    public final void setAnnotations(AccessRuleList annot) {
        this.annotations = annot;
    }

    /**
     * Add an annotation for the field/method
     *
     * @param annot AccessRule
     */
    public final void addAnnotation(AccessRule annot) {
        if (annotations == null)
            annotations = new AccessRuleList();
        // The list is created by the first addAnnotation, which is when hasAnnotations turns true.
        annotations.addHandler(annot);
    }

    /**
     * Return an annotation associated with the field/method
     *
     * @param idx int
     * @return AccessRule
     */
    public final AccessRule getAnnotation(int idx) {
        // A missing list, a negative index or an index past the end all return null instead of
        // throwing.
        if (annotations != null && idx >= 0 && idx < annotations.numberOfHandlers())
            return annotations.getHandlerAt(idx);
        return null;
    }

    /**
     * Clear annotations for the field/method.
     */
    public final void clearAnnotations() {
        if (annotations != null) {
            // The list is emptied before it is dropped, so a caller still holding it from
            // getAnnotations sees it empty.
            annotations.removeAll();
            annotations = null;
        }
    }

    /**
     * Build the named item for the value/return type.
     *
     * @param typeList String[]
     * @return DeviceContext
     */
    public DeviceContext buildValueType(String[] typeList) {
        // Uses only the first element, and an empty array throws ArrayIndexOutOfBoundsException.
        // The result is returned, not stored; setting it is up to setValueType.
        return new DeviceContext(typeList[0]);
    }

    /**
     * Retain a reference/usage count
     */
    public synchronized void retain() {

        // Increment the reference count
        refCount++;
    }

    /**
     * Release a reference/usage count
     */
    public synchronized void release() {

        // Decrement the reference count
        refCount--;
    }

    /**
     * Compare two class fields/methods
     *
     * @param obj Object
     * @return int
     */
    public int compareTo(Object obj) {

        // Check if the target object is a SharedDevice object
        if (obj instanceof SharedDevice) {

            // Compare the member keys
            SharedDevice cm = (SharedDevice) obj;
            // Orders by key with the case-sensitive String.compareTo, so "B" sorts before "a".
            return getKey().compareTo(cm.getKey());
        }

        // Any object that is not a SharedDevice, null included, gives -1 instead of an exception.
        return -1;
    }

    /**
     * Compare two class fields/methods
     *
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {

        // Check if the target object is a SharedDevice object
        if (obj instanceof SharedDevice) {

            // Compare the member keys
            SharedDevice cm = (SharedDevice) obj;
            // Keys match only with identical case, so "Public" and "public" differ here though
            // SessionShareList.find treats them as one.
            if (getKey().compareTo(cm.getKey()) == 0)
                return true;
        }

        return false;
    }

    /**
     * Return the field/method details as a string
     *
     * @return String
     */
    public String toString() {

        // The switch is read once, so a change during the call cannot mix the two paths.
        boolean majicVar = DeviceContext.debug;

        // Build a string of the field/method details
        StringBuffer str = new StringBuffer();

        str.append("");
        str.append(getKey());
        str.append("");
        // The type text comes from ShareType.asString, which gives the same text for every type.
        str.append(ShareType.asString(getType()));
        str.append("");

        // nFlag carries a check into the next block. The flag computed in one block decides the
        // marker appended in the following one: isPublic, computed in the first block, chooses
        // strings[5] in the second.
        boolean nFlag = hasAnnotations();
        if (  majicVar  == false) {
            if (nFlag  == true) {
                // The annotation marker is followed by the number of rules in the list.
                str.append( strings[1]);
                str.append(annotations.numberOfHandlers());
            }
            nFlag = isPublic();
        }
        if (  majicVar  == false) {
            if ( nFlag  == true) {
                // In this block and the next two, strings[5] marks public, strings[0] private and
                // strings[2] static, each appended only when the switch is off.
                str.append( strings[5]);
            }
            nFlag = isPrivate();
        }
        if (  majicVar  == false) {
            if ( nFlag  == true)
                str.append( strings[0]);
            nFlag = isStatic();
        }
        if (  majicVar  == false) {
            if ( nFlag  == true) {
                str.append( strings[2]);
            }
            nFlag = this.isFinal();
        }
        // Outside the guard, this appends strings[3] based on the last flag computed: isFinal when
        // the switch is off, hasAnnotations when it is on.
        if ( nFlag  == true)
            str.append( strings[3]);

        DeviceContext valType = this.getValueType();
        if (  majicVar  == false) {
            if ( valType != null) {
                // strings[4] marks a value type whose isEnabled is false; the check is skipped
                // when the switch is on.
                if ( valType.isEnabled() == false)
                    str.append( strings[4]);
            }
            valType = this.valueType;
        }
        // The value type's text is appended whenever one is set, on both paths.
        if ( valType != null) {
            str.append("");
            str.append(getValueType().toString());
        }
        str.append( "");

        String text = str.toString();
        if ( majicVar  == true) {
            // The text is already built at this point; only the counter update depends on the
            // switch.
            org.Counter.Debug++;
        }
        return text;
    }

    // ================================================================
    // Built-in string table
    private final static String[] strings;

    // String table decode/initialise
    //
    static {
        // The six-slot table is filled in order 0 to 5 by successive passes of the decode loop.
        // Only then is it assigned to strings, so the final static field is assigned exactly once.
        String[] table = new String[6];
        String[] target = table;
        int table_idx = 0;
        String encoded = "";
        // block_list names the pass: -1 fills slot 0, and passes 0 to 4 fill slots 1 to 5; the
        // switch below sets the next one.
        int block_list = -1;

        decode:
        while (true) {
            int block_id = block_list;
            char[] char_data = encoded.toCharArray();
            int block_end = char_data.length;
            int block_len = 0;
            int state;

            // A one-character text starts in the transform state. Any other length starts in the
            // check state, which switches to the transform state while characters remain.
            if (block_end == 1) {
                state = 0;
            } else {
                state = 1;
            }

            while (true) {
                if ( state == 0) {
                    int idx = block_len;

                    // Each round transforms the character at position block_len, advances
                    // block_len by one, and returns to the check state.
                    while (true) {
                        char c = char_data[idx];
                        int key;

                        // The key depends on the position modulo 5, so positions 0, 5 and 10 share
                        // one key and the five keys repeat.
                        switch (block_len % 5) {
                            case 0:
                                key = 91;
                                break;
                            case 1:
                                key = 49;
                                break;
                            case 2:
                                key = 14;
                                break;
                            case 3:
                                key = 33;
                                break;
                            default:
                                key = 43;
                                break;
                        }

                        // XOR with the same key again gives back the input character, so each
                        // character is transformed exactly once.
                        char_data[idx] = (char) (c ^ key);
                        ++block_len;
                        if (block_end != 0) {
                            break;
                        }

                        idx = block_end;
                    }

                    state = 1;
                    continue;
                }

                // Once block_len reaches the length, every character is done, and the text is
                // interned and stored in the current slot.
                if (block_end <= block_len) {
                    String decoded = new String(char_data).intern();
                    // Each case stores into table_idx and then sets the slot, text and pass for
                    // the next round; case 4 fills the last slot and leaves the loop.
                    switch (block_id) {
                        case 0 :
                            target[table_idx] = decoded;
                            target = table;
                            table_idx = 2;
                            encoded = "";
                            block_list = 1;
                            continue decode;
                        case 1 :
                            target[table_idx] = decoded;
                            target = table;
                            table_idx = 3;
                            encoded = "";
                            block_list = 2;
                            continue decode;
                        case 2 :
                            target[table_idx] = decoded;
                            target = table;
                            table_idx = 4;
                            encoded = "";
                            block_list = 3;
                            continue decode;
                        case 3 :
                            target[table_idx] = decoded;
                            target = table;
                            table_idx = 5;
                            encoded = "";
                            block_list = 4;
                            continue decode;
                        case 4 :
                            target[table_idx] = decoded;
                            // The only assignment of strings, made after all six slots hold their
                            // text.
                            strings = table;
                            break decode;
                        default :
                            target[table_idx] = decoded;
                            target = table;
                            table_idx = 1;
                            encoded = "";
                            block_list = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }
}
