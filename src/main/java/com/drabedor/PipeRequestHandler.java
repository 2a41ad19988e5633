/*
 * Implementations get the session, the request's NDR buffer and the pipe state, and report failure
 * through IOException or RequestException.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Handler of the DCE/RPC requests of a named pipe: it answers the request into the pipe's state.
 */
public interface PipeRequestHandler {

  void encode(ServerSession sess, NdrBuffer request, SessionState pipe) throws IOException, RequestException;
}
