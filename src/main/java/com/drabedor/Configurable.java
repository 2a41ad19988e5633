/*
 * Folder operations of a handler, each naming its target by both path and numeric id; any of them
 * may fail with IOException.
 */
package com.drabedor;

import java.io.IOException;

/**
 * The folder operations of a handler.
 */
public interface Configurable {

  void createDirectory(String path, int id) throws IOException;

  void removeDirectory(String path, int id) throws IOException;

  void rename(String oldPath, int id, String newPath, boolean replace) throws IOException;

  void onUpdate(String path, int id, FileInfo info) throws IOException;
}
