/*
 * Serves file requests from a directory on the local disk. readResponse must run first: it takes
 * the root directory and a debug switch from a property set, and every other operation maps its
 * share-relative path under that root with UrlParser.buildPath. Each mapped path passes checkPath,
 * which refuses anything whose canonical form leaves the root, before a file is opened, created,
 * renamed or deleted. When a name is not found at its built path, UrlParser.findPath is asked for
 * another location, which is checked the same way.
 */
package com.drabedor;

import com.drabedor.util.PropertySet;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class LocalFileHandler
  implements ChannelHandler, Configurable
{
  /**
   * Null until readResponse stores it; every path operation below builds on it.
   */
  private String rootPath;
  /**
   * Set only by readResponse when its debug property is present; turns on the Log.debug traces.
   */
  private boolean debug;
  private static final String[] strings;

  /**
   * Opens member as a LocalFileChannel. With OptionSet.enabled false, a missing file is looked up
   * through findPath, and if neither location exists the call fails with FileNotFoundException
   * unless create is set. For example, a missing name with create true and no other location
   * passes both checks, and an empty file is then made at the built path.
   */
  @Override public NetworkFile openStream(MemberInfo member, int access, int options, int attributes, boolean create, boolean exclusive)
    throws IOException, FileNotFoundException
  {
    boolean enabled = OptionSet.enabled;
    String path = UrlParser.buildPath(getRootPath(), member.getName(), null, File.separatorChar);
    checkPath(path);
    if (debug)
      Log.debug(strings[14] + member.getName() + strings[1] + access + strings[17] + attributes + strings[15] + path);
    File file = new File(path);
    boolean exists = file.exists();
    if (!enabled)
    {
      if (!exists)
      {
        // Other location for a name not found at the built path; null when there is none.
        String altPath = UrlParser.findPath(getRootPath(), member.getName());
        if (altPath != null)
          checkPath(altPath);
        boolean found;
        check:
        {
          if (!enabled)
          {
            if (altPath == null)
            {
              // Without another location, only create lets the call go on.
              found = create;
              if (enabled)
                break check;
              if (!found)
                throw new FileNotFoundException(strings[16] + member.getName());
            }
            else
              file = new File(altPath);
          }
          // Tests existence again on whichever file was chosen: the other location, or the built
          // path when create let the missing case through.
          found = file.exists();
        }
        confirm:
        {
          if (!enabled)
          {
            if (found)
              break confirm;
            found = create;
          }
          if (!found)
            throw new FileNotFoundException(strings[16] + member.getName());
        }
        // From here on the channel opens the other location whenever one was found.
        if (altPath != null)
          path = altPath;
      }
      // exists now means the file is to be created if it is still missing.
      exists = create;
    }
    if (exists && !file.exists())
      new FileWriter(file).close();
    File target = new File(path);
    LocalFileChannel channel = new LocalFileChannel(member.getName(), access, attributes, target);
    // Granted access is set to 2 whatever access was requested.
    channel.setGrantedAccess(2);
    return channel;
  }

  @Override public final void dispatch(OptionSet options)
  {
  }

  @Override public void createDirectory(String path, int id)
    throws IOException
  {
    if (debug)
      Log.debug(strings[18] + path + strings[1] + id);
    String fullPath = UrlParser.buildPath(getRootPath(), path, null, File.separatorChar);
    checkPath(fullPath);
    // File.mkdir makes only the last path element, so the parent directory must already exist.
    new File(fullPath).mkdir();
  }

  @Override public void writeChunk(SessionContext context, NetworkFile channel) throws IOException
  {
    channel.flushFile();
  }

  @Override public void setActive(boolean active)
  {
  }

  @Override public void rename(String oldPath, int id, String newPath, boolean replace)
    throws IOException
  {
    if (debug)
      Log.debug(strings[9] + oldPath + strings[1] + id + strings[11] + newPath);
    String fromPath = UrlParser.buildPath(getRootPath(), oldPath, null, File.separatorChar);
    String toPath = UrlParser.buildPath(getRootPath(), newPath, null, File.separatorChar);
    // Both ends are checked, so a rename can neither take a file from outside the root nor move
    // one out of it.
    checkPath(fromPath);
    checkPath(toPath);
    File file = new File(fromPath);
    // File.renameTo reports failure only through its return value, turned here into an IOException
    // that names both paths.
    if (!file.renameTo(new File(toPath)))
      throw new IOException(strings[8] + fromPath + strings[7] + toPath + strings[10]);
  }

  @Override public int count()
  {
    return 0;
  }

  @Override public boolean isReady()
  {
    return false;
  }

  @Override public void onUpdate(String path, int id, FileInfo entry)
    throws IOException
  {
  }

  @Override public void connect(String path, int id, int flags)
    throws IOException
  {
    if (debug)
      Log.debug(strings[12] + path + strings[1] + id);
    String fullPath = UrlParser.buildPath(getRootPath(), path, null, File.separatorChar);
    checkPath(fullPath);
    File file = new File(fullPath);
    // Deletes the mapped path only when it is an existing regular file; directories and missing
    // paths are left as they are.
    if (file.exists() && file.isFile())
      file.delete();
  }

  protected final String getRootPath()
  {
    return rootPath;
  }

  /**
   * Refuses a path whose canonical form is neither the root itself nor beneath it. With root
   * /srv/share, /srv/share/../etc resolves to /srv/etc and is refused, and the separator added to
   * the prefix keeps /srv/shared from passing as a child of /srv/share.
   */
  private void checkPath(String fullPath)
    throws IOException
  {
    // Canonical forms resolve . and .. segments on both sides, and symbolic links where the
    // platform does, before the comparison.
    String root = new File(getRootPath()).getCanonicalPath();
    String canonical = new File(fullPath).getCanonicalPath();
    String prefix = root.endsWith(File.separator) ? root : root + File.separator;
    if (!canonical.equals(root) && !canonical.startsWith(prefix))
      throw new FileNotFoundException("Invalid path " + fullPath);
  }

  @Override public void handleError(Filter filter)
    throws CacheException
  {
    // Every call ends in a CacheException.
    throw new CacheException(strings[13]);
  }

  @Override public void removeDirectory(String path, int id)
    throws IOException
  {
    if (debug)
      Log.debug(strings[2] + path + strings[1] + id);
    String fullPath = UrlParser.buildPath(getRootPath(), path, null, File.separatorChar);
    checkPath(fullPath);
    File dir = new File(fullPath);
    if (dir.exists() && dir.isDirectory())
    {
      String[] entries = dir.list();
      // A directory with any entries is refused with ClosedException; a null from list() counts as
      // empty.
      if (entries != null && entries.length > 0)
        throw new ClosedException(strings[0]);
      dir.delete();
    }
    else if (!dir.exists())
    {
      // When the built path is missing, the location from findPath is tried instead; a path that
      // exists as a plain file is left alone.
      String altPath = UrlParser.findPath(getRootPath(), path);
      if (altPath != null)
      {
        checkPath(altPath);
        File altDir = new File(altPath);
        if (altDir.isDirectory())
        {
          String[] entries = altDir.list();
          if (entries != null && entries.length > 0)
            throw new ClosedException(strings[0]);
          altDir.delete();
        }
      }
    }
  }

  @Override public void readResponse(PropertySet properties, DeviceContext item) throws CacheException
  {
    // The debug property only has to be present; its value is not read.
    if (properties.getProperty(strings[4]) != null)
      debug = true;
    NameValuePair property = properties.getProperty(strings[6]);
    // A missing property, a null value or an empty value fails with CacheException.
    if (property != null && property.getValue() != null && property.getValue().length() != 0)
    {
      rootPath = property.getValue();
      File file = new File(rootPath);
      // The root must exist and must not be a regular file; otherwise the CacheException names it.
      if (file.exists() && !file.isFile())
        return;
      throw new CacheException(strings[3] + rootPath);
    }
    throw new CacheException(strings[5]);
  }

  // Decodes the string table
  static
  {
    // Fills 19 slots; step runs -1 and then 0 to 17, each case storing its text and moving slot
    // one forward, so slots 0 to 18 fill in order before case 17 publishes the array.
    String[] values = new String[19];
    String[] target = values;
    int slot = 0;
    String encoded = "";
    int step = -1;
    outer: while (true)
    {
      int current = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      char[] work = chars;
      int decoded;
      if (length == 1)
        decoded = 0;
      else
        decoded = 1;
      while (true)
      {
        if (decoded == 0)
        {
          char[] data = work;
          int at = pos;
          while (true)
          {
            char ch = data[at];
            int key;
            switch (pos % 5)
            {
            case 0:
              key = 96;
              break;
            case 1:
              key = 16;
              break;
            case 2:
              key = 15;
              break;
            case 3:
              key = 35;
              break;
            default:
              key = 43;
              break;
            }
            data[at] = (char) (ch ^ key);
            pos++;
            if (end != 0)
              break;
            data = work;
            at = end;
          }
          decoded = 1;
          continue;
        }
        if (end <= pos)
        {
          String text = new String(work).intern();
          switch (current)
          {
          case 0:
            target[slot] = text;
            target = values;
            slot = 2;
            encoded = "";
            step = 1;
            continue outer;
          case 1:
            target[slot] = text;
            target = values;
            slot = 3;
            encoded = "";
            step = 2;
            continue outer;
          case 2:
            target[slot] = text;
            target = values;
            slot = 4;
            encoded = "";
            step = 3;
            continue outer;
          case 3:
            target[slot] = text;
            target = values;
            slot = 5;
            encoded = "";
            step = 4;
            continue outer;
          case 4:
            target[slot] = text;
            target = values;
            slot = 6;
            encoded = "";
            step = 5;
            continue outer;
          case 5:
            target[slot] = text;
            target = values;
            slot = 7;
            encoded = "";
            step = 6;
            continue outer;
          case 6:
            target[slot] = text;
            target = values;
            slot = 8;
            encoded = "";
            step = 7;
            continue outer;
          case 7:
            target[slot] = text;
            target = values;
            slot = 9;
            encoded = "";
            step = 8;
            continue outer;
          case 8:
            target[slot] = text;
            target = values;
            slot = 10;
            encoded = "";
            step = 9;
            continue outer;
          case 9:
            target[slot] = text;
            target = values;
            slot = 11;
            encoded = "";
            step = 10;
            continue outer;
          case 10:
            target[slot] = text;
            target = values;
            slot = 12;
            encoded = "";
            step = 11;
            continue outer;
          case 11:
            target[slot] = text;
            target = values;
            slot = 13;
            encoded = "";
            step = 12;
            continue outer;
          case 12:
            target[slot] = text;
            target = values;
            slot = 14;
            encoded = "";
            step = 13;
            continue outer;
          case 13:
            target[slot] = text;
            target = values;
            slot = 15;
            encoded = "";
            step = 14;
            continue outer;
          case 14:
            target[slot] = text;
            target = values;
            slot = 16;
            encoded = "";
            step = 15;
            continue outer;
          case 15:
            target[slot] = text;
            target = values;
            slot = 17;
            encoded = "";
            step = 16;
            continue outer;
          case 16:
            target[slot] = text;
            target = values;
            slot = 18;
            encoded = "";
            step = 17;
            continue outer;
          case 17:
            target[slot] = text;
            strings = values;
            break outer;
          default:
            target[slot] = text;
            target = values;
            slot = 1;
            encoded = "";
            step = 0;
            continue outer;
          }
        }
        decoded = 0;
      }
    }
  }
}
