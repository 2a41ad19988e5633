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
	 * @param params  SharedDevice
	 * @return        int
	 */
	public int checkAccess( SessionContext client, SharedDevice params);
	
	public SessionShareList filterResponse( SessionContext cxt, SessionShareList frame);
	
	/**
	 * Open a session to the requested route.
	 *
	 * @param routing String
	 * @param ctrl    PropertySet
	 * @return        AccessRule
	 */
	public AccessRule openSession( String routing, PropertySet ctrl)
			throws AccessDeniedException, SessionException;
	
	/**
	 * Register a listener
	 */
	public void registerListener( NamedType routing);
}
