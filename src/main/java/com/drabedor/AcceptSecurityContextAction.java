/*
 * Accepts one incoming GSS-API security token for a named principal and packages the outcome as a
 * SecurityResult. The constructors capture the principal name and a slice of the token, and run,
 * called through a PrivilegedAction executor, builds an accept-only credential, feeds the slice to
 * a fresh context and returns the peer names with any reply token. On a GSSException it prints the
 * error and returns null, so callers must check for null.
 */
package com.drabedor;

import java.security.PrivilegedAction;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;

public class AcceptSecurityContextAction
implements PrivilegedAction
{
    private String principalName;
    private byte    token[];
    private int     tokenOffset;
    private int     tokenLength;

    /**
     * Uses the whole array as the token; a null array fails here with a NullPointerException
     * because token.length is read.
     */
    public AcceptSecurityContextAction(String principalName, byte token[])
    {
        this.principalName = principalName;
        this.token = token;
        tokenOffset = 0;
        tokenLength = token.length;
    }

    /**
     * Class constructor; token is completely specified
     *
     * @param principalName String
     * @param token         byte[]
     * @param off           int
     * @param tlen          int
     */
    public AcceptSecurityContextAction(String principalName, byte[] token, int off, int tlen)
    {
        this.principalName = principalName;
        this.token = token;
        tokenOffset = off;
        tokenLength = tlen;
    }

    @Override
    public Object run()
    {
        boolean savedFlag = SecurityResult.enabled;
        SecurityResult securityresult = null;
        try
        {
            GSSManager gssmanager = GSSManager.getInstance();
            GSSName gssname = gssmanager.createName(principalName, GSSName.NT_USER_NAME);
            // Requests a credential with indefinite lifetime (0x7fffffff) and usage 2, the JGSS
            // accept-only value, so this credential can accept contexts but never initiate them.
            GSSCredential gsscredential = gssmanager.createCredential(gssname, 0x7fffffff, GssOids.mechOid, 2);
            GSSContext gsscontext = gssmanager.createContext(gsscredential);
            // Reads tokenLength bytes starting at tokenOffset; the returned token, which JGSS
            // leaves null when nothing needs sending back, goes into the result unchanged.
            byte responseToken[] = gsscontext.acceptSecContext(token, tokenOffset, tokenLength);
            securityresult = new SecurityResult(gsscontext.getSrcName(), gsscontext.getTargName(), responseToken);
        }
        catch (GSSException ex)
        {
            System.out.println(strings[1] + ex.getMajorString());
            System.out.println(strings[0] + ex.getMessage());
        }
        SecurityResult result = securityresult;
        if (org.Debug.enabled != 0)
        {
            SecurityResult.enabled = !savedFlag;
        }

        return result;
    }

    private static final String strings[];

    // Decode the string table
    static
    {
      String[] arr = { "", "" };
      for (int i = 0; i < arr.length; i++)
      {
        char ac[] = arr[i].toCharArray();
        int l = 0;
        if (ac.length != 0)
        do
        {
          ac[l] = (char)(ac[l] ^ (l % 5 != 0 ? l % 5 != 1 ? l % 5 != 2 ? l % 5 != 3 ? 62 : 81 : 76 : 10 : 36));
          l++;
        } while (l < ac.length);
        arr[i] = (new String(ac)).intern();
      }
      strings = arr;
    }
}
