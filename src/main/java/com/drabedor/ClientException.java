/*
 * Checked exception with an optional message, plus two static integer fields shared globally.
 */
package com.drabedor;

public class ClientException extends Exception
{

    public static int lastError = 0;
    public static int flag;
    
    public ClientException()
    {
    }

    public ClientException(String s)
    {
        super(s);
    }
}
