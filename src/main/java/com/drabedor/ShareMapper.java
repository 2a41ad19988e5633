package com.drabedor;

import com.drabedor.util.PropertySet;

/**
 * Share mapper plug-in: finds the share a client names and lists the shares a session sees.
 */
public interface ShareMapper {

  void initialize(Channel config, PropertySet params) throws WrappedException;

  ClassMember resolve(String host, String name, int type, Context2 sess, boolean create) throws ShareLookupException;

  void releaseAll(Context2 sess);

  Frame2 createContext(String name, Context2 sess, boolean forWrite);

  void reset();
}
