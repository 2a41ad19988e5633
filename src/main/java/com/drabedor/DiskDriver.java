/*
 * Contract between the file server and a disk back end. loadRoot configures a share from its
 * parameters and returns its DeviceContext. Apart from that, each per-request method takes the
 * calling session and tree connection, so the driver gets its caller's context from the arguments.
 * Open files are NetworkFile objects from createFile or openFile, which are passed back to read,
 * write, seek, flush, resize and closeHandle.
 */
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
  DeviceContext loadRoot(PropertySet params) throws TaskException;

  void onLogin(SessionContext sess, TreeConnection tree);

  void onLogout(SessionContext sess, TreeConnection tree);

  NetworkFile createFile(SessionContext sess, TreeConnection tree, MemberInfo params) throws IOException;

  NetworkFile openFile(SessionContext sess, TreeConnection tree, MemberInfo params) throws IOException;

  void closeHandle(SessionContext sess, TreeConnection tree, NetworkFile file) throws IOException;

  /**
   * Data moves through the caller's buffer from off for up to len bytes; pos is a long file
   * offset, so files beyond 2 GB fit, while one transfer stays within an int.
   */
  int readData(SessionContext sess, TreeConnection tree, NetworkFile file, byte[] buf, int off, int len, long pos) throws IOException;

  int writeData(SessionContext sess, TreeConnection tree, NetworkFile file, byte[] buf, int off, int len, long pos) throws IOException;

  long seekFile(SessionContext sess, TreeConnection tree, NetworkFile file, long pos, int typ) throws IOException;

  void flushHandle(SessionContext sess, TreeConnection tree, NetworkFile file) throws IOException;

  void setLength(SessionContext sess, TreeConnection tree, NetworkFile file, long size) throws IOException;

  long transferBytes(SessionContext sess, TreeConnection tree, NetworkFile file, long offset, int count) throws IOException;

  void makeDirectory(SessionContext sess, TreeConnection tree, MemberInfo params) throws IOException;

  void deleteDirectory(SessionContext sess, TreeConnection tree, String dir) throws IOException;

  void deleteFile(SessionContext sess, TreeConnection tree, String name) throws IOException;

  void renameFile(SessionContext sess, TreeConnection tree, String oldName, String newName) throws IOException;

  /**
   * 0 when the name does not exist, 1 for a file, 2 for a directory
   */
  int getFileType(SessionContext sess, TreeConnection tree, String name);

  /**
   * The FileInfo returned here has the same type saveFile takes, so it can be changed and written
   * back under the same name.
   */
  FileInfo getFile(SessionContext sess, TreeConnection tree, String name) throws IOException;

  void saveFile(SessionContext sess, TreeConnection tree, String name, FileInfo info) throws IOException;

  /**
   * Start a search of the names that match a pattern
   */
  DirectorySearch createOutputStream(SessionContext sess, TreeConnection tree, String pattern, int attr) throws FileNotFoundException;

  /**
   * Takes both the session and the share context, so the answer can differ per session.
   */
  boolean isReadOnly(SessionContext sess, DeviceContext share) throws IOException;

  /**
   * Fills the caller's DiskSizeInfo in place rather than returning a new one, and gets only the
   * disk context, no session.
   */
  void getFileAttributes(DiskDeviceContext share, DiskSizeInfo size) throws IOException;

  StreamInfo getFileStatus(SessionContext sess, TreeConnection tree, StreamInfo stream) throws IOException;

  StreamList getFileDetails(SessionContext sess, TreeConnection tree, String name) throws IOException;

  boolean isAuthenticated(SessionContext sess, TreeConnection tree);

  void setAccessible(SessionContext sess, TreeConnection tree, String name, String owner, boolean userOnly) throws IOException;
}
