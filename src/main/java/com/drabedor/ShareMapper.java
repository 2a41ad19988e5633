/*
 * Contract for share mapper plug-ins. initialize takes a Channel and a PropertySet and may fail
 * with WrappedException. resolve turns a host, name and type into a SharedDevice or throws
 * ShareLookupException. createContext returns a SessionShareList, whose retains are balanced by
 * its release.
 */
package com.drabedor;

import com.drabedor.util.PropertySet;

/**
 * Share mapper plug-in: finds the share a client names and lists the shares a session sees.
 */
public interface ShareMapper {

  void initialize(Channel config, PropertySet params) throws WrappedException;

  SharedDevice resolve(String host, String name, int type, SessionContext sess, boolean create) throws ShareLookupException;

  void releaseAll(SessionContext sess);

  SessionShareList createContext(String name, SessionContext sess, boolean forWrite);

  void reset();
}
