/*
 * Replaces selected punctuation characters in a string with entries from a static table, which the
 * static initializer builds once by XORing each character with a repeating five-value key; decode
 * reads the table but never changes it.
 */
package org;

public class StringCipher implements StringTransform {

    /**
     * Decoded string constants used by this class.
     */
    private static final String[] stringTable;

    @Override
    public String decode(String base64Source) {
	// When RuntimeFlags.mode is nonzero the loop exits on its first pass, so the input comes back
	// unchanged.
	int mode = RuntimeFlags.mode;
	StringBuffer base64 = new StringBuffer(base64Source);

	// After a replacement the scan resumes four positions past where it started, at whatever
	// character lies there after the insertion; an empty input skips the loop and is returned as
	// it came.
	for (int i = 0; i < base64.length(); i += 4) {
	    if (mode != 0) {
		break;
	    }
	    char firstByte = base64.charAt(i);
	    switch (firstByte) {
            case '"':
                base64.replace(i, i + 1, stringTable[8]);
                break;
            case '#':
                base64.replace(i, i + 1, stringTable[10]);
                break;
            case '%':
                base64.replace(i, i + 1, stringTable[3]);
                break;
            case '&':
                base64.replace(i, i + 1, stringTable[1]);
                break;
            case '\'':
                base64.replace(i, i + 1, stringTable[6]);
                break;
            case '(':
                base64.replace(i, i + 1, stringTable[4]);
                break;
            case ')':
                base64.replace(i, i + 1, stringTable[11]);
                break;
            case '+':
                base64.replace(i, i + 1, stringTable[0]);
                break;
            case '-':
                base64.replace(i, i + 1, stringTable[5]);
                break;
            case ';':
                base64.replace(i, i + 1, stringTable[9]);
                break;
            case '<':
                base64.replace(i, i + 1, stringTable[7]);
                break;
            case '>':
                base64.replace(i, i + 1, stringTable[2]);
                break;
            default:
                // Characters that are not replaced only advance by one position
                i -= 3;
                break;
	    }
	}

	return base64.toString();
    }

    static {
	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
	stringTable = new String[encoded.length];

	for (int n = 0; n < encoded.length; ++n)
	{
		char[] chars = encoded[n].toCharArray();
		for (int i = 0; i < chars.length; ++i)
		{
			// The key cycles by position: index 7 gives 7 % 5 = 2, so that character is XORed with
			// 0x41.
			switch (i % 5)
			{
				case 0: chars[i] ^= 0x41; break;
	            case 1: chars[i] ^= 0x3a; break;
	            case 2: chars[i] ^= 0x41; break;
	            case 3: chars[i] ^= 0x4a; break;
	            default: chars[i] ^= 0x60;
			}
		}
		// Interning lets equal entries share one String instance.
		stringTable[n] = new String(chars).intern();
	}
    }
};
