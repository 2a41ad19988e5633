package com.drabedor;

/**
 * The header of a remote administration request.
 */
public class RecordHeader {
}
