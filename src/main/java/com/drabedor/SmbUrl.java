package com.drabedor;

import org.Counter;

/**
 * SMB Url Class
 * 
 * <p>Holds a URL split into its host and path parts, and the resource that
 * the host resolves to.
 */
public class SmbUrl {

	//	Invalid path string
	private static final String invalidPathMessage = "";
	
	//	Url string
	private String url;
	
	//	Host part of the string
	private String host;
	
	//	Path part of the string
	private String path;
	
	//	Resource that the host resolves to
	private DynamicShare resource;
	
	//	Valid flag
	private boolean valid = true;

	/**
	 * Default constructor
	 */
	public SmbUrl() {
		try
		{
			setUrl(null);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Class constructor
	 *
	 * @param url String
	 * @exception ClientException
	 */
	public SmbUrl(String url)
		throws ClientException {
		setUrl(url);
	}

	/**
	 * Class constructor
	 *
	 * @param host String
	 * @param path String
	 * @exception ClientException
	 */
	public SmbUrl(String host, String path)
		throws ClientException {
		setHostAndPath(host, path);
	}

	/**
	 * Copy constructor
	 *
	 * @param url SmbUrl
	 */
	public SmbUrl(SmbUrl url)
	{
		try
		{
			setUrl(url.getUrl());
			resource = url.getResource();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Determine if the url is empty
	 *
	 * @return boolean
	 */
	public final boolean isEmpty() {
		return url.compareTo("") == 0;
	}

	/**
	 * Determine if the url is valid
	 *
	 * @return boolean
	 */
	public final boolean isValid() {
		return valid;
	}

	/**
	 * Determine if the url string has been set
	 *
	 * @return boolean
	 */
	public final boolean hasUrl() {
		return url != null ? true : false;
	}

	/**
	 * Return the url string
	 *
	 * @return String
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * Determine if the host part of the path is set
	 *
	 * @return boolean
	 */
	public final boolean hasHost() {
		return host != null ? true : false;
	}

	/**
	 * Return the host name
	 *
	 * @return String
	 */
	public final String getHost() {
		return host;
	}

	/**
	 * Determine if the path is a root level path
	 *
	 * @return boolean
	 */
	public final boolean isRoot() {
		if ( path == null || path.compareTo("") == 0)
			return true;
		return false;
	}

	/**
	 * Determine if the path is set
	 *
	 * @return boolean
	 */
	public final boolean hasPath() {
		return path != null ? true : false;
	}

	/**
	 * Return the path part of the URL
	 *
	 * @return String
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * Determine if the url has a resource attached to it
	 *
	 * @return boolean
	 */
	public final boolean hasResource() {
		return resource != null ? true : false;
	}

	/**
	 * Return the resource that the host resolved to
	 *
	 * @return DynamicShare
	 */
	public final DynamicShare getResource() {
		return resource;
	}

	/**
	 * Set the full url path
	 *
	 * @param url String
	 * @exception ClientException
	 */
	public final void setUrl(String url)
		throws ClientException {
		if (url == null || url.length() == 0 || url
			.compareTo("") == 0)
		{
			this.url = "";
			host = null;
			path = null;
			resource = null;
			return;
		}
		if (url.startsWith("") == false)
			throw new ClientException(invalidPathMessage);
		this.url = url;
		int pos = url.indexOf("", 1);
		if (pos != -1)
		{
			host = url.substring(1, pos);
			if (url.length() > pos)
				path = url.substring(pos).replace('/', '\\');
			else
				path = "";
		}
		else
		{
			host = url.substring(1);
			path = "";
		}
		if (resource != null && host != null)
		{
			if (resource.getName().compareTo(host) != 0)
				resource = null;
		}
	}

	/**
	 * Set the host//path part of the url
	 *
	 * @param host String
	 * @param path String
	 * @exception ClientException
	 */
	public final void setHostAndPath(String host, String path)
		throws ClientException {
		this.host = host;
		this.path = path != null ? path : "";
		StringBuffer str = new StringBuffer();
		str.append("");
		if (hasHost())
			str.append(getHost());
		if (hasPath())
			str.append(getPath().replace('\\', '/'));
		else
			str.append("");
		url = str.toString();
	}

	/**
	 * Resolve the host name to a resource
	 *
	 * @param root SessionShareList
	 * @param flags ResolveFlags
	 * @return boolean
	 */
	public final boolean resolve(SessionShareList root, ResolveFlags flags) {
		resource = null;
		if (hasHost() == false || root == null)
			return false;
		SharedDevice node = root.find(getHost());
		if (node != null)
		{
			if (node instanceof DynamicShare)
				resource = (DynamicShare) node;
		}
		return resource != null;
	}

	/**
	 * Join the url strings to create a new url
	 *
	 * @param str String
	 * @return String
	 */
	public final String joinUrl(String str) {
		StringBuffer path = new StringBuffer(256);
		path.append(url);
		if (url.endsWith("") == false)
			path.append("");
		path.append(str);
		return path.toString();
	}

	/**
	 * Join the path strings to create a new path
	 *
	 * @param str String
	 * @return String
	 */
	public final String joinPath(String str) {
		StringBuffer path = new StringBuffer(256);
		path.append(this.path);
		if (this.path.endsWith("") == false)
			path.append("");
		path.append(str);
		return path.toString();
	}

	/**
	 * Append a Name to the path
	 *
	 * @param str String
	 */
	public final void appendName(String str) {
		int flag = ClientException.flag;
		int len = str.length();
		if (flag != 0)
		{
			if (len != 0)
				str = str.substring(0, str.length() - 1);
		}
		else if (str.endsWith(""))
		{
			str = str.substring(0, str.length() - 1);
		}
		StringBuffer path = new StringBuffer(256);
		path.append(url);
		if (flag == 0)
		{
			if (url.endsWith("") == false)
				path.append("");
			path.append(str);
		}
		if (flag == 0)
		{
			if (url.endsWith("") == false)
				path.append("");
			url = path.toString();
		}
		if (flag == 0)
		{
			if (url.indexOf("") != -1)
				url = url.replace('/', '\\');
			path.setLength(0);
			path.append(this.path);
		}
		if (flag == 0)
		{
			if (this.path.endsWith("") == false)
				path.append("");
			path.append(str);
			this.path = path.toString();
		}
		if (flag != 0 || this.path.indexOf("") != -1)
			this.path = this.path.replace('/', '\\');
		setValid(true);
		if (flag != 0)
			Counter.Debug++;
	}

	/**
	 * Append a path string to the path
	 *
	 * @param str String
	 */
	public final void appendPath(String str) {
		StringBuffer path = new StringBuffer(256);
		path.append(url);
		if (url.endsWith("") == false)
			path.append("");
		path.append(str);
		url = path.toString();
		if (url.indexOf("") != -1)
			url = url.replace('/', '\\');
		path.setLength(0);
		path.append(this.path);
		if (this.path.endsWith("") == false)
			path.append("");
		path.append(str);
		this.path = path.toString();
		if (this.path.indexOf("") != -1)
			this.path = this.path.replace('/', '\\');
		setValid(false);
	}

	/**
	 * Convert to the parent url
	 */
	public final void toParent() {
		if (url != null && url.length() > 1)
		{
			int pos = url.length() - 1;
			if (url.endsWith(""))
				pos--;
			while (pos > 0 && url.charAt(pos) != '/')
				pos--;
			url = url.substring(0, pos);
			setValid(true);
			try
			{
				setUrl(url);
			}
			catch (ClientException ex)
			{
			}
		}
	}

	/**
	 * Set the valid flag
	 *
	 * @param valid boolean
	 */
	protected final void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * Check if the path is a url of this type
	 *
	 * @param path String
	 * @return boolean
	 */
	public static final boolean isSmbUrl(String path) {
		if (path == null)
			return false;
		if (!path.startsWith("")) {
			return false;
		}
		return true;
	}

	/**
	 * Check if the path is a relative url
	 *
	 * @param path String
	 * @return boolean
	 */
	public static final boolean isRelativeUrl(String path) {
		if (path == null)
			return false;
		if (path.startsWith(""))
			return false;
		return true;
	}

	/**
	 * Convert to a string
	 *
	 * @return String
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append("");
		str.append(getUrl());
		str.append("");
		str.append(getHost());
		str.append("");
		str.append(getPath());
		str.append("");
		return str.toString();
	}
}
