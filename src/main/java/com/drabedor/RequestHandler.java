package com.drabedor;

import com.drabedor.util.PropertySet;

/**
 * Request handler interface.
 */

public interface RequestHandler {
	/**
	 * Handle a request.
	 *
	 * @param sess Channel the request was received on.
	 * @param param PropertySet
	 * @exception WrappedException Request processing error.
	 */
	public void handleRequest(Channel sess, PropertySet param)
		throws WrappedException;

	/**
	 * Check if the client has access.
	 *
	 * @param client  Client making the request.
	 * @param params  ClassMember
	 * @return        int
	 */
	public int checkAccess( Context2 client, ClassMember params);
	
	public Frame2 filterResponse( Context2 cxt, Frame2 frame);
	
	/**
	 * Open a session to the requested route.
	 *
	 * @param routing String
	 * @param ctrl    PropertySet
	 * @return        BaseHandler
	 */
	public BaseHandler openSession( String routing, PropertySet ctrl)
			throws AccessDeniedException, SessionException2;
	
	/**
	 * Register a listener
	 */
	public void registerListener( NamedType routing);
}
