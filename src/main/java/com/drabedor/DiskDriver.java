package com.drabedor;

import com.drabedor.util.PropertySet;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Disk driver plug-in of the file server: serves the files of a share.
 */
public interface DiskDriver {

  /**
   * Configure a share from its parameters; return its context
   */
  NamedItem loadRoot(PropertySet params) throws TaskException;

  void onLogin(Context2 sess, Listener2 tree);

  void onLogout(Context2 sess, Listener2 tree);

  Channel3 createFile(Context2 sess, Listener2 tree, MemberInfo params) throws IOException;

  Channel3 openFile(Context2 sess, Listener2 tree, MemberInfo params) throws IOException;

  void closeHandle(Context2 sess, Listener2 tree, Channel3 file) throws IOException;

  int readData(Context2 sess, Listener2 tree, Channel3 file, byte[] buf, int off, int len, long pos) throws IOException;

  int writeData(Context2 sess, Listener2 tree, Channel3 file, byte[] buf, int off, int len, long pos) throws IOException;

  long seekFile(Context2 sess, Listener2 tree, Channel3 file, long pos, int typ) throws IOException;

  void flushHandle(Context2 sess, Listener2 tree, Channel3 file) throws IOException;

  void setLength(Context2 sess, Listener2 tree, Channel3 file, long size) throws IOException;

  long transferBytes(Context2 sess, Listener2 tree, Channel3 file, long offset, int count) throws IOException;

  void makeDirectory(Context2 sess, Listener2 tree, MemberInfo params) throws IOException;

  void deleteDirectory(Context2 sess, Listener2 tree, String dir) throws IOException;

  void deleteFile(Context2 sess, Listener2 tree, String name) throws IOException;

  void renameFile(Context2 sess, Listener2 tree, String oldName, String newName) throws IOException;

  /**
   * 0 when the name does not exist, 1 for a file, 2 for a directory
   */
  int getFileType(Context2 sess, Listener2 tree, String name);

  FileEntry2 getFile(Context2 sess, Listener2 tree, String name) throws IOException;

  void saveFile(Context2 sess, Listener2 tree, String name, FileEntry2 info) throws IOException;

  /**
   * Start a search of the names that match a pattern
   */
  Cursor2 createOutputStream(Context2 sess, Listener2 tree, String pattern, int attr) throws FileNotFoundException;

  boolean isReadOnly(Context2 sess, NamedItem share) throws IOException;

  void getFileAttributes(EntryHandler2 share, DiskSizeInfo size) throws IOException;

  EndpointInfo getFileStatus(Context2 sess, Listener2 tree, EndpointInfo stream) throws IOException;

  MessageList getFileDetails(Context2 sess, Listener2 tree, String name) throws IOException;

  boolean isAuthenticated(Context2 sess, Listener2 tree);

  void setAccessible(Context2 sess, Listener2 tree, String name, String owner, boolean userOnly) throws IOException;
}
