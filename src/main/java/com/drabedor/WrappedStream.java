/*
 * A stream type that passes its channel to AbstractWrapper and adds nothing of its own.
 */
package com.drabedor;

public class WrappedStream extends AbstractWrapper
{
    public WrappedStream(final Channel channel) {
        super(channel);
    }
}
