// Stand-in for the Windows NetBIOS enumeration (a native Windows library), which is not in the
// project: it does nothing.
package com.drabedor.netbios.win32;

public class Win32NetBIOS {

    public static void enumerate() {
    }
}
