package com.drabedor;

/**
 * The streams of a file.
 */
public class MessageList {
}
