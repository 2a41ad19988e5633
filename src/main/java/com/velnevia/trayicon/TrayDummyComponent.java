/*
 * A Window owned by a new Frame whose title comes from decodeString, which reports its screen
 * location as (0, 0). JPopupMenu.show adds the invoker's screen origin to the offsets it is given,
 * so popups shown on this component land at those offsets as absolute screen coordinates.
 */
package com.velnevia.trayicon;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;

public class TrayDummyComponent extends Window {
	/**
	 * Built once at class load and shared by the owner Frame of every instance.
	 */
	private static final String title = decodeString(toDecodingChars(""));


    public TrayDummyComponent() {
        super(new Frame(title));
    }

    @Override
	public Point getLocationOnScreen()
    {
        return new Point(0, 0);
    }
    /**
     * Applies no extra mask, even for a single character; the characters pass straight to
     * decodeString.
     */
    private static char[] toDecodingChars(String ciphertext) {
        char[] key = ciphertext.toCharArray();

        return key;
    }

    /**
     * XORs by index mod 5 with 104, 65, 23, 8, 115 and interns the result; a one-character array
     * gets only the 104 XOR.
     */
    private static String decodeString(char[] key) {
        int i = 0, j = 0;
        boolean checkLength = key.length != 1;

        // XOR every character with a five-value cycling key
        do {
            if (checkLength) {
                j = key.length;
                checkLength = false;

                if (j <= i) {
                    break;
                }

                continue;
            }

            char c = key[i];

            switch (i % 5) {
            case 0:
                c ^= 104;
                break;

            case 1:
                c ^= 65;
                break;

            case 2:
                c ^= 23;
                break;

            case 3:
                c ^= 8;
                break;

            default:
                c ^= 115;
            }

            key[i] = c;

            i++;
            checkLength = true;
        } while (j != 0);

        return new String(key).intern();
    }
}
