/*
 * Contract for the metadata database behind a cache: capability bits, connection upkeep, and the
 * items, endpoints, names, texts and searches that are mostly addressed by a cid and id pair.
 * hasFlag tests a single capability bit, while setFlag takes a whole flags value and can fail with
 * StoreException.
 */
package com.drabedor;

import com.drabedor.util.PropertySet;
import java.io.FileNotFoundException;

/**
 * The database store of a cache: its capabilities, its connection, and the metadata of the
 * files, streams and items it keeps.
 */
public interface DatabaseStore {

  /**
   * True when the store has the capability of the bit
   */
  boolean hasFlag(int flag);

  void setFlag(int flags) throws StoreException;

  /**
   * Configure the store from its parameters
   */
  void handleMessage(CacheConfig config, PropertySet params) throws WrappedException;

  boolean isConnected();

  /**
   * Reset the connection
   */
  void sendMessage(CacheConfig config);

  void flushPendingEvents(boolean wait);

  String getAddress();

  long getTime();

  int openChannel(int cid, String path) throws StoreException;

  /**
   * Besides StoreException it can throw DuplicateException, so callers have to handle both.
   */
  int connect(String path, int flags, MemberInfo params, boolean isDefault) throws StoreException, DuplicateException;

  int createItem(String key, int mime) throws StoreException;

  int createItem(int mime, String key, boolean direct, boolean useCase) throws StoreException;

  void deleteEntry(int cid, int id, boolean markOnly) throws StoreException;

  void deleteEndpoint(int cid, int id, boolean flag) throws StoreException;

  void updateItem(int cid, int id, ItemInfo info) throws StoreException;

  void updateEndpoint(int cid, int id, int index, StreamInfo info) throws StoreException;

  FileInfo openWindow(int cid, int id, int level) throws StoreException;

  StreamInfo getRequest(int cid, int id, int level) throws StoreException;

  StreamList getWindow(int id, int level) throws StoreException;

  /**
   * The only method here that can throw FileNotFoundException as well as StoreException.
   */
  void writeText(int cid, int id, String text, int mode) throws StoreException, FileNotFoundException;

  void writeName(int mode, int cid, int id, String text) throws StoreException;

  TimeInterval getSlot(int cid, int id) throws StoreException;

  /**
   * The only lookup that takes a path together with the cid and id.
   */
  DirectorySearch getItem(int cid, String path, int id, int level, int step) throws StoreException;

  String readText(int cid, int id) throws StoreException;

  void removeItem(int cid, int id) throws StoreException;
}
