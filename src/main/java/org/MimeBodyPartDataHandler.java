/*
 * Supplies one ActivationDataFlavor for MimeBodyPart objects to the DataFlavorHandler superclass.
 * The flavor and its one-element array are static and built once when the class loads, from two
 * strings that the static initializer unmasks first, so all instances share them.
 */
package org;

import java.awt.datatransfer.DataFlavor;

import javax.activation.ActivationDataFlavor;
import javax.mail.internet.MimeBodyPart;

public class MimeBodyPartDataHandler extends DataFlavorHandler
{
    /**
     * Built with strings[0] as the MIME type and strings[1] as the human-presentable name,
     * following ActivationDataFlavor's constructor.
     */
    private static final ActivationDataFlavor mimeFlavor;
    private static final DataFlavor[] flavors;
    private static final String[] strings;
    
    public MimeBodyPartDataHandler() {
        super(MimeBodyPartDataHandler.mimeFlavor, MimeBodyPartDataHandler.flavors);
    }
    
    // The string table is stored XOR-masked with a repeating five-value key.
    static {
        final String[] encoded = { "", "" };
        final String[] decoded = new String[2];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; ++position) {
                final int mask;
                switch (position % 5) {
                    case 0: {
                        mask = 16;
                        break;
                    }
                    case 1: {
                        mask = 104;
                        break;
                    }
                    case 2: {
                        mask = 81;
                        break;
                    }
                    case 3: {
                        mask = 126;
                        break;
                    }
                    default: {
                        mask = 109;
                        break;
                    }
                }
                chars[position] = (char)(chars[position] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        // Order matters: strings must be assigned before this line reads it, and flavors wraps
        // mimeFlavor, so it has to come after this line.
        mimeFlavor = new ActivationDataFlavor(MimeBodyPart.class, MimeBodyPartDataHandler.strings[0], MimeBodyPartDataHandler.strings[1]);
        flavors = new DataFlavor[] { MimeBodyPartDataHandler.mimeFlavor };
    }
}
