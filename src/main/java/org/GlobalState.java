/*
 * Adds nothing to X509Principal except a constructor from an X500Name; the two static ints are
 * shared by every user of the class.
 */
package org;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.X509Principal;

/**
 * An X.509 principal (compared with a certificate's issuer), with the shared check switch and counter.
 */
@SuppressWarnings("serial")
public class GlobalState extends X509Principal
{
    public static int checkFlag;
    public static int count;

    public GlobalState(final X500Name name) {
        super(name);
    }
}
