package com.drabedor;

/**
 * A cache hook plug-in, run before a cached file is saved and after it is loaded.
 */
public interface Filter {

  void runBeforeHooks(EntryHandler2 config, SessionInfo file, DataSource data) throws Exception;

  void runAfterHooks(EntryHandler2 config, SessionInfo file, DataSource data) throws Exception;
}
