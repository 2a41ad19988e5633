package com.bradania.system.spitfire;

import com.bradania.system.spitfire.util.filesystem.FileAttributes;
import com.bradania.system.spitfire.util.filesystem.FileSystemStats;
import com.bradania.system.spitfire.util.filesystem.FileSystemStatsFactory;
import com.bradania.system.spitfire.util.filesystem.FileUtils;
import com.drabedor.NetworkFile;
import com.drabedor.ClosedException;
import com.drabedor.SessionContext;
import com.drabedor.DirectorySearch;
import com.drabedor.DiskDriver;
import com.drabedor.DiskSizeInfo;
import com.drabedor.StreamInfo;
import com.drabedor.EntryHandler;
import com.drabedor.DiskDeviceContext;
import com.drabedor.FileInfo;
import com.drabedor.FileExistsException;
import com.drabedor.TreeConnection;
import com.drabedor.MemberInfo;
import com.drabedor.StreamList;
import com.drabedor.DeviceContext;
import com.drabedor.PathNotFoundException;
import com.drabedor.Sender;
import com.drabedor.TaskException;
import com.drabedor.UrlParser;
import com.drabedor.NameValuePair;
import com.drabedor.util.PropertySet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class implements a filesystem driver using disk files.
 */
public abstract class AbstractFileSystem implements Sender, DiskDriver, EntryHandler {

    public static final int MAX_ENTRIES = 200;

    public static final byte FLAG_SET = (byte) 1;

    public static final byte LINE_FEED = (byte) 10;

    public static final int MAGIC_SEED = 1722727830;

    protected Logger log = Logger.getLogger(getClass ());

    protected static long startTime;

    protected static final String osName;
    protected static final boolean windows;

    private static final String[] STRINGS;

    static {

        STRINGS = new String[] {
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode ("")),
            _decode (_decode (""))
        };

        startTime = System.currentTimeMillis ();

        String osKey = _decode (_decode (""));
        osName = osKey.isEmpty () ? null : System.getProperty (
                    osKey,
                    _decode (_decode (""))
                );

        windows = osName != null && (osName.toLowerCase ().startsWith (_decode (_decode ("")))
            || osName.toLowerCase ().startsWith (_decode (_decode (""))));
    }

    /**
     * The size of the data buffer, read from the configuration.
     */
    protected int bufferSize = 4096;

    /**
     * The maximum number of connections, read from the configuration.
     */
    protected int maxConnections = 0;

    protected Map activeTransfers = new Hashtable ();
    protected Map transferOwners = new Hashtable ();

    /**
     * The default path to use for new file stores.
     */
    protected String defaultPath = STRINGS[14];

    /**
     * The default user id.
     */
    protected int defaultUid = 0;

    /**
     * The default group id.
     */
    protected int defaultGid = 0;

    /**
     * The default permissions mask for new files.
     */
    protected int defaultPermissions = 1911;

    /**
     * The file permissions bitset
     */
    protected BitSet permissionBits;

    /**
     * Charset encoding
     */
    protected String encoding = null;

    /**
     * Close a file, deleting it if it is marked for delete on close.
     *
     * @param sess the session for whom this action is called.
     * @param intf the interface for whom this action is called.
     * @param rec the file record
     * @exception IOException If an I/O error occurs
     */
    @Override
    public void closeHandle (
            SessionContext sess,
            TreeConnection intf,
            NetworkFile rec
    ) throws IOException {

        try {

            synchronized (rec) {

                // Mark the file as closed, and check if it is marked for delete
                rec.markClosed ();

                // Delete the file if the marked for delete flag is set
                if (rec.hasDeleteOnClose ()) {
                    if (rec.isDirectory ())
                        deleteDirectory (sess, intf, rec.getPath ());
                    else
                        deleteFile (sess, intf, rec.getPath ());
                }

                activeTransfers.remove (rec);
                transferOwners.remove (rec);

            }

        } catch (IOException ex) {
            this.log.error (STRINGS[32], ex);
        } catch (Exception ex) {
            this.log.error (STRINGS[33], ex);
        }

    }

    protected abstract FileInfo createEntry (String path, String name);

    /**
     * Create a new folder in the virtual filesystem.
     *
     * @param sess The session for whom this action is called.
     * @param hnd the interface for whom this action is called.
     * @param dir The Folder object to add to the filesystem.
     * @throws IOException in case a creation fails.
     */
    @Override
    public void makeDirectory (
            SessionContext sess,
            TreeConnection hnd,
            MemberInfo dir
    ) throws IOException {

        if (!hasPermission (sess, 1))
            throw new ClosedException (STRINGS[8]);

        // Build the new directory path
        String path = UrlParser.buildPath (
                hnd.getContext ().getName (),
                dir.getName (),
                null,
                File.separatorChar
            );
        if (!isInsideShare (hnd.getContext ().getName (), path))
            throw new ClosedException ();
        if (!new File (path).mkdir ())
            throw new IOException (path);
    }

    /**
     * Delete a folder from the virtual filesystem with the specified
     * path.
     *
     * @param sess The session for whom this action is called.
     * @param intf the interface for whom this action is called.
     * @param dirName the path of the folder to delete.
     * @throws IOException in case the folder cannot be deleted.
     */
    @Override
    public void deleteDirectory (
            SessionContext sess,
            TreeConnection intf,
            String dirName
    ) throws IOException {

        // Build the path to the file directory
        DeviceContext item = intf.getContext ();
        String path = UrlParser.buildPath (
                item.getName (),
                dirName,
                null,
                File.separatorChar
            );

        if (!hasPermission (sess, 1))
            throw new ClosedException (STRINGS[8]);

        if (!isInsideShare (item.getName (), path))
            throw new ClosedException ();

        // Check if the directory exists, and it is a directory
        File fileObj = new File (path);
        if (fileObj.exists () && fileObj.isDirectory ()) {

            // Check if the directory is empty
            String[] list = fileObj.list ();
            if (list != null && list.length > 0)
                throw new ClosedException (STRINGS[34]);

            // Delete the empty directory
            fileObj.delete ();
        }

        // If the case sensitive path failed try searching for
        // case insensitive match
        else if (!fileObj.exists ()) {

            // Search for any case insensitive matches
            String matchPath = resolveCaseInsensitivePath (
                    item.getName (),
                    dirName
                );

            // Check if the path was found
            if (matchPath != null) {

                // Use the new path
                File matchObj = new File (matchPath);

                // Check if the directory exists, and it is a directory
                if (matchObj.isDirectory ()) {

                    // Check if the directory is empty
                    String[] list = matchObj.list ();
                    if (list != null && list.length > 0)
                        throw new ClosedException (STRINGS[34]);

                    // Delete the empty directory
                    matchObj.delete ();
                }
            }
        }

    }

    /**
     * Delete a file from the virtual filesystem.
     *
     * @param sess The session by whom this action is called.
     * @param intf The interface with which this action is called.
     * @param filename The file to be deleted.
     * @throws IOException in case the delete fails.
     */
    @Override
    public void deleteFile (
            SessionContext sess,
            TreeConnection intf,
            String filename
    ) throws IOException {

        // Build the path to the file directory
        DeviceContext item = intf.getContext ();
        String path = UrlParser.buildPath (
                item.getName (),
                filename,
                null,
                File.separatorChar
            );

        if (!hasPermission (sess, 1))
            throw new ClosedException (STRINGS[8]);

        if (!isInsideShare (item.getName (), path))
            throw new ClosedException ();

        // Check if the file is locked
        boolean isLockedFile = isPathLocked (path);

        File file = new File (path);

        if (isLockedFile)
            file.delete ();
        else if (file.exists () && file.isFile ())
            file.delete ();

        // If the case sensitive path failed try searching for
        // case insensitive match
        else if (!file.exists ()) {

            // Search for any case insensitive matches
            String matchPath = resolveCaseInsensitivePath (
                    item.getName (),
                    filename
                );

            // Check if the path was found
            if (matchPath != null) {

                // Use the new path
                boolean isLocked = isPathLocked (matchPath);

                File matchObj = new File (matchPath);

                // Check if the file is a locked/link file
                if (isLocked)
                    matchObj.delete ();
                else if (matchObj.exists () && matchObj.isFile ())
                    matchObj.delete ();

            }
        }

    }

    /**
     * Returns the type of the given filename: 0 if it does not exist,
     * 1 for a locked file or a file, 2 for a directory. If the exact path
     * does not exist a case insensitive match is searched for.
     *
     * @param sess the session for whom this action is called.
     * @param hnd the interface for whom this action is called.
     * @param filename the file to check for existence.
     * @return the file type.
     */
    @Override
    public int getFileType (
            SessionContext sess,
            TreeConnection hnd,
            String filename
    ) {

        // Create the full path
        DeviceContext item = hnd.getContext ();
        String path = UrlParser.buildPath (
                item.getName (),
                filename,
                null,
                File.separatorChar
            );

        if (!isInsideShare (item.getName (), path))
            return 0;

        // Check if the file is locked
        boolean isLocked = isPathLocked (path);
        if (isLocked)
            return 1;

        // Create a file object for the path and check if the path exists
        File fileObj  = new File (path);
        if (fileObj.exists ()) {
            if (fileObj.isFile ())
                return 1;
            return 2;

        }

        // If the case sensitive path failed try searching for
        // case insensitive match
        if (!fileObj.exists ())
            try {

                // Search for any case insensitive matches
                String matchPath = resolveCaseInsensitivePath (
                        item.getName (),
                        filename
                    );

                // Check if the path was found
                if (matchPath == null)
                    return 0;

                // Check for a locked file
                if (isPathLocked (matchPath))
                    return 1;

                // Check if the matched path exists
                File matchObj = new File (matchPath);
                if (!matchObj.exists ())
                    return 0;

                // Check the file/directory status
                else if (!matchObj.isFile ())
                    return 2;

                return 1;
            } catch (FileNotFoundException ex) {
            } catch (PathNotFoundException ex) {}

        // File does not exist
        return 0;

    }

    /**
     * Flush any buffered data for the file.
     *
     * @param sess the session for whom this action is called.
     * @param hnd the interface for whom this action is called.
     * @param file the file to flush.
     * @exception IOException If an I/O error occurs
     */
    @Override
    public void flushHandle (
            SessionContext sess,
            TreeConnection hnd,
            NetworkFile file
    ) throws IOException {

        // Flush buffered data for the file
        file.flushFile ();
    }

    /**
     * Get the details of a file on the filesystem.
     *
     * @param sess the session for whom this action is called.
     * @param hnd the interface for whom this action is called.
     * @param name the file to open.
     * @return the file object.
     * @exception IOException If an I/O error occurs
     */
    @Override
    public FileInfo getFile (
            SessionContext sess,
            TreeConnection hnd,
            String name
    ) throws IOException {

        // Check if there is access
        if (!hasPermission (sess, 0))
            throw new ClosedException ();

        DeviceContext item = hnd.getContext ();
        String path = UrlParser.buildPath (
                item.getName (),
                name,
                null,
                File.separatorChar
            );
        if (!isInsideShare (item.getName (), path))
            throw new ClosedException ();
        FileInfo entry = createEntry (path, name);
        if (entry != null)
            return entry;

        // If the case sensitive path failed try searching for
        // case insensitive match
        String matchPath = resolveCaseInsensitivePath (
                item.getName (),
                name
            );

        // Check if the path was found
        if (matchPath != null)
            return createEntry (matchPath, name);

        // File/directory does not exist
        return null;
    }

    /**
     * Determine if the share directory is read only, by trying to create
     * a temporary file in it.
     *
     * @param sess The session for whom this action is called.
     * @param item The share for whom this action is called.
     * @throws IOException If an error occurs.
     * @return true if a file could not be written to the directory.
     */
    @Override
    public boolean isReadOnly (
            SessionContext sess,
            DeviceContext item
    ) throws IOException {

        File test = new File (item.getName ());
        if (!test.exists () || !test.isDirectory ())
            throw new FileNotFoundException (item.getName ());


        boolean readOnly = true;
        try {
            int unique = 0;
            File testFile = null;
            while (unique == 0) {
                testFile = new File (
                        test,
                        STRINGS[7] +
                        (System.currentTimeMillis () & 0x0FFF) +
                        STRINGS[6]
                    );
                if (!testFile.exists ()) {
                    unique = 1;
                }

            }

            new FileWriter (testFile).close ();
            testFile.delete ();
            readOnly = false;
        } catch (IllegalArgumentException ex) {}
        catch (IOException e) {}

        return readOnly;
    }

    /**
     * Resolve a path to a File object.
     *
     * @param path The path to resolve.
     * @throws FileNotFoundException If the file cannot be resolved.
     * @exception PathNotFoundException If a path component cannot be found.
     * @return the resolved filename.
     */
    protected final String resolvePath (String path) throws FileNotFoundException, PathNotFoundException {
        return resolveCaseInsensitivePath ("", path);
    }

    /**
     * Resolve a path to a File object, matching path components case
     * insensitively where the exact name does not exist.
     *
     * @param base The base of the filesystem.
     * @param path The path to resolve.
     * @throws FileNotFoundException If the file cannot be resolved.
     * @exception PathNotFoundException If a path component cannot be found.
     * @return the resolved filename, or null if the path has no components.
     */
    protected final String resolveCaseInsensitivePath (
            String base,
            String path
    ) throws FileNotFoundException, PathNotFoundException {

        // Make sure the path does not lead with a separator
        String relPath = path;
        if (relPath.length () > 0 && relPath.startsWith (""))
            relPath = relPath.substring (1);

        // Split up the path components
        StringTokenizer pathTok = new StringTokenizer (relPath, STRINGS[35]);
        if (pathTok.countTokens () <= 0)
            return null;
        String[] names = new String[pathTok.countTokens ()];

        int pos = 0;
        while (pathTok.hasMoreTokens ())
            names[pos++] = pathTok.nextToken ();

        // Walk the path creating a case sensitive path to the required file/directory
        int dirCnt = names.length;
        if (!path.endsWith ("")) dirCnt--;

        StringBuffer pathStr = new StringBuffer (base);
        if (!base.endsWith (File.separator))
            pathStr.append (File.separator);

        int baseLen = pathStr.length ();
        File curFile = null;
        if (base != null && base.length () > 0)
            curFile = new File (base);

        for (int i = 0; i < dirCnt; i++) {

            // Build the current path string
            pathStr.append (names[i]);
            pathStr.append (File.separator);
            File pathFile = new File (pathStr.toString ());

            if (!pathFile.exists ()) {

                if (curFile == null)
                    throw new PathNotFoundException ();

                // Search the parent for a case insensitive match
                String[] fileList = curFile.list ();

                // Check if the current path element is not valid
                if (fileList == null || fileList.length == 0) {
                    throw new PathNotFoundException ();

                }

                // Search for a match
                boolean foundIt = false;
                for (int srchi = 0; srchi < fileList.length && foundIt == false; srchi++) {

                    // Check the current filesystem file name for a case insensitive match
                    if (fileList[srchi].equalsIgnoreCase (names[i])) {

                        // Update the path to use the match element
                        pathStr.setLength (baseLen);
                        pathStr.append (fileList[srchi]);
                        pathStr.append (File.separator);

                        // Check if the path exists
                        pathFile = new File (pathStr.toString ());
                        if (pathFile.exists ())
                            foundIt = true;

                    }

                }

                // Check if the match was found
                if (!foundIt) {
                    throw new PathNotFoundException ();

                }

            }

            // Update the current path
            curFile = pathFile;
            baseLen = pathStr.length ();

        }

        // Check if the last path component matches the local filesystem
        if (path.endsWith ("") == false) {

            // Check the current file name
            String[] fileNames = curFile.list ();
            String checkName = names[names.length - 1];

            if (fileNames == null)
                throw new FileNotFoundException (path);

            boolean foundIt = false;
            for (int i = 0; i < fileNames.length && foundIt == false; i++)
                if (fileNames[i].compareTo (checkName) == 0) {

                    // Found a case sensitive file/directory name match
                    foundIt = true;
                }

            if (foundIt == false) {

                // Search the file list for a case insensitive match
                foundIt = false;
                for (int i = 0; i < fileNames.length && foundIt == false; i++)
                    if (fileNames[i].equalsIgnoreCase (checkName)) {

                        // Found a case insensitive file/directory name match
                        foundIt = true;

                        // Update the constructed path string
                        checkName = fileNames[i];
                    }
            }

            // Append the checked file name to the path string
            pathStr.append (checkName);
        }

        // Return the path
        String retPath = pathStr.toString ();
        if (File.separator.equals (""))
            if (retPath.startsWith ("") && retPath.indexOf (':') > 1)
                retPath = retPath.substring (1);

        return retPath;
    }

    /**
     * Rename a file.
     *
     * @param sess the session for whom this action is called.
     * @param hnd the interface for whom this action is called.
     * @param oldName the old path of the file.
     * @param newName the desired path of the file.
     * @exception IOException if the rename operation fails.
     */
    @Override
    public void renameFile (
            SessionContext sess,
            TreeConnection hnd,
            String oldName,
            String newName
    ) throws IOException {

        // Create the full path for the old and new file names
        DeviceContext item = hnd.getContext ();
        String oldFullName = UrlParser.buildPath (
                item.getName (),
                oldName,
                null,
                File.separatorChar
            );
        String newFullName = UrlParser.buildPath (
                item.getName (),
                newName,
                null,
                File.separatorChar
            );

        if (!hasPermission (sess, 1))
            throw new ClosedException (STRINGS[8]);

        if (!isInsideShare (item.getName (), oldFullName)
                || !isInsideShare (item.getName (), newFullName))
            throw new ClosedException ();

        // Check if the old file exists
        int oldType = getFileType (sess, hnd, oldName);
        if (oldType == 0)
            throw new FileNotFoundException (STRINGS[9] + oldName);

        // Check if the new filename already exists
        int newType = getFileType (sess, hnd, newName);
        if (newType != 0)
            throw new FileExistsException (STRINGS[12] + newName);

        if (!new File (oldFullName).renameTo (new File (newFullName))) {

            // Rename failed
            throw new IOException (
                    STRINGS[13] +
                    oldFullName +
                    STRINGS[11] +
                    newFullName +
                    STRINGS[10]
                );

        }

    }

    /**
     * Seek to the specified location in the file.
     *
     * @param sess the session for whom this action is called.
     * @param hnd the interface for whom this action is called.
     * @param file the file to seek.
     * @param pos the relative offset.
     * @param typ The type of seek to perform.
     * @return the new offset in the file.
     * @exception IOException If an I/O error occurs during the
     *                        seek operation.
     */
    @Override
    public long seekFile (
            SessionContext sess,
            TreeConnection hnd,
            NetworkFile file,
            long pos,
            int typ
    ) throws IOException {
        return file.seekFile (pos, typ);
    }

    /**
     * Saving file details is not supported; does nothing.
     *
     * @param sess the session for whom this action is called.
     * @param hnd the interface for whom this action is called.
     * @param path the file to save.
     * @param file the file info.
     * @exception IOException If an I/O error occurs
     */
    @Override
    public void saveFile (
                SessionContext sess,
                TreeConnection hnd,
                String path,
                FileInfo file) throws IOException {
    }

    /**
     * Open a stream to the specified file.
     *
     * @param sess the session for whom this action is called.
     * @param hnd the interface for whom this action is called.
     * @param name the file to open.
     * @param access The type of access after the file is opened.
     * @return the opened stream object.
     * @exception FileNotFoundException if the file cannot be found.
     */
    @Override
    public DirectorySearch createOutputStream (
            SessionContext sess,
            TreeConnection hnd,
            String name,
            int access
    ) throws FileNotFoundException {

        FolderSearch search = new FolderSearch (
                this,
                defaultUid,
                defaultGid,
                defaultPermissions
            );

        String path = UrlParser.buildPath (
                hnd.getContext ().getName (),
                null,
                name,
                File.separatorChar
            );

        if (!isInsideShare (hnd.getContext ().getName (), path))
            throw new FileNotFoundException ();

        try {

            // Resolve the path to the file
            String fileStr = resolvePath (path);

            // Debug
            if (sess != null && sess.hasDebug (128))
                sess.debugPrintln (STRINGS[5] + fileStr);

            // Open the file with the requested access
            search.open (fileStr, access);

            return search;

        } catch (PathNotFoundException ex) {
            throw new FileNotFoundException ();
        }
    }

    /**
     * Return the disk shared device information.
     *
     * @param params PropertySet
     * @return the share
     * @exception TaskException if the path property is missing.
     */
    @Override
    public DeviceContext loadRoot (PropertySet params) throws TaskException {

        // Get the path to the data files folder
        NameValuePair pathProp = params.getProperty (STRINGS[23]);
        if (pathProp == null)
            throw new TaskException (STRINGS[18]);

        File rootDir = new File (pathProp.getValue ());
        DeviceContext shareObj = new DiskDeviceContext (rootDir.getAbsolutePath ());

        // Check if the root path exists and is a directory
        if( !rootDir.exists()  || !rootDir.isDirectory() || rootDir.list () == null ) {
            shareObj.setEnabled ( false );
        }

        // Get the encoding prop
        NameValuePair encProp = params.getProperty (STRINGS[17]);
        if (encProp != null) encoding = encProp.getValue ();

        // Get the maximum number of connections to allow
        NameValuePair connProp = params.getProperty (STRINGS[20]);
        if ( connProp != null ) {
            try {
                maxConnections = Integer.parseInt( connProp.getValue () );
            }
            catch( NumberFormatException ex ) {
                this.log.warn (STRINGS[29] + ex);
            }
        }

        // Get the data buffer size
        NameValuePair sizeProp = params.getProperty (STRINGS[22]);
        if (sizeProp != null) {
            try {
                bufferSize = Integer.parseInt (sizeProp.getValue ());
                this.log.warn (shareObj.getName () + STRINGS[26] + bufferSize);
            } catch (NumberFormatException ex) {
                this.log.warn (STRINGS[21] + ex);
            }
        }

        // Get the default user id
        NameValuePair uidProp = params.getProperty (STRINGS[28]);
        if (uidProp != null) {
            try {
                defaultUid = Integer.parseInt( uidProp.getValue () );
            }
            catch (NumberFormatException ex) {
                this.log.warn (STRINGS[24] + ex);
            }
        }

        // Get the default group id
        NameValuePair gidProp = params.getProperty (STRINGS[25]);
        if (gidProp != null) {
            try {
                defaultGid = Integer.parseInt (gidProp.getValue ());
            } catch (NumberFormatException ex) {
                this.log.warn (STRINGS[19] + ex);
            }
        }

        // Get the default permissions mask
        NameValuePair permProp = params.getProperty (STRINGS[27]);
        if ( permProp != null ) {
            try {
                // Up to four characters is octal, longer is binary
                String permStr = permProp.getValue ();
                if ( permStr.length () <= 4 )
                    defaultPermissions = Integer.parseInt (permStr, 8);
                else
                    defaultPermissions = Integer.parseInt (permStr, 2);
            } catch ( NumberFormatException ex ) {
                this.log.warn (STRINGS[30] + ex);
            }
        }

        // Set the permissions bitset
        permissionBits = this.parsePermissions (defaultPermissions);

        return shareObj;
    }

    /**
     * Called on login; nothing to do.
     *
     * @param ctx the context with which to login.
     * @param intf the interface with which to login.
     */
    @Override
    public void onLogin (SessionContext ctx, TreeConnection intf) {
    }

    /**
     * Called on logout; nothing to do.
     *
     * @param ctx the context with which to logout.
     * @param intf the interface with which to logout.
     */
    @Override
    public void onLogout (SessionContext ctx, TreeConnection intf) {
    }

    /**
     * Return the time this class was loaded.
     * @return the time this class was loaded.
     */
    public static final long getStartTime() {
        return startTime;
    }

    /**
     * Return the last modified time for the specified file.
     *
     * @param file the file name.
     * @return the last modified time in milliseconds.
     */
    protected abstract long getLastModified (File file);

    /**
    * Determine if the user has access to the file.
    * @param sess the session for whom this action is called.
    * @param type type of access, 0 to 2
    * @return boolean true for access, otherwise false
    */
    protected boolean hasPermission (SessionContext sess, int type) {

        // Check for correct access type
        if (type < 0 || type > 2)
            return false;

        // Check if the user is root
        int userid = sess.getClientInfo ().getUid ();
        if (userid <= 0)
            return true;

        // Check for everyone access bits
        if (this.permissionBits.get (type) == true)
            return true;

        // Check for group access bits
        int groupid = sess.getClientInfo ().getGid ();
        if (this.permissionBits.get (type + 3) == true
                && groupid == defaultGid)
            return true;

        // Check for user access bits
        if (this.permissionBits.get (type + 6) == true
                && userid == defaultUid)
            return true;

        // Return a denied access status
        return false;
    }

    /**
     * Parse a permissions mask returning a BitSet object representing
     * the mask.
     *
     * @param mask Three octal digits giving everyone, group, and owner access.
     */
    protected BitSet parsePermissions ( int mask ) {

        // Parse the permissions mask
        BitSet permBits = new BitSet (9);
        for ( int i = 0; i < 3; i++ ) {

            // Get the current octal digit
            int mode = mask & 7;
            mask >>= 3;

            // Parse the bits of the current digit
            for ( int j = 0; j < 3; j++ ) {
                if ( (mode & 1) == 1 )
                    permBits.set ( i * 3 + j );

                // Move to the next bit
                mode >>= 1;
            }
        }

        return permBits;
    }

    @Override
    public void getFileAttributes (
            DiskDeviceContext intf,
            DiskSizeInfo handler
    ) throws IOException {

        // Get the disk parameters; failures are ignored
        try {
            FileSystemStats stats =
                FileSystemStatsFactory.createFileSystemStats (intf.getName ());

            handler.setBlockSize ( stats.getBlockSize () );
            handler.setTotalBlocks ( stats.getTotalBlocks () );
            handler.setFreeBlocks ( stats.getFreeBlocks () );
            handler.setStatus ( 1 );
        }
        catch (UnsatisfiedLinkError e) {
        }
        catch (Exception e) {
        }
        catch (Throwable e) {
        }

    }

    protected NetworkFile createFileHandle (
            SessionContext ctx,
            TreeConnection conn,
            MemberInfo params,
            String path
    ) throws IOException {

        if ( isWindows () )
            throw new ClosedException( STRINGS[2] );

        // Only symbolic link files can be created
        try {
            // Get the symbolic link target path
            String linkStr = params.getLabel();

            String fileStr = path;

            // Keep the link and its target inside the share
            String root = conn.getContext ().getName ();
            if (!isInsideShare (root, fileStr)
                    || !isInsideShare (root, Paths.get (fileStr).resolveSibling (linkStr).toString ()))
                throw new ClosedException ();

            // Check if the file is locked
            boolean isLock = isPathLocked (fileStr);
            if (isLock) {
                this.log.info ( STRINGS[0] );
                throw new FileExistsException ();
            }

            File file = new File (fileStr);

            if (file.exists ()) {
                this.log.info ( STRINGS[4] );
                throw new FileExistsException ();
            }

            // Create symbolic link
            if (!FileUtils.createLink (linkStr, fileStr))
                throw new ClosedException ();

            // Get the file attributes
            FileAttributes fileAttrib = FileUtils.getFileInfo (fileStr);

            // Create the file record
            CryptFile rec = new CryptFile (file, params.getName (), fileAttrib);
            rec.setName (params.getName ());
            return rec;

        } catch (IOException ex) {

            this.log.error (STRINGS[1], ex);
            throw ex;
        } catch (Exception ex) {

            this.log.error (STRINGS[3], ex);
            return null;
        }

    }

    /**
     * Checks if the file at the path provided is a locked/link file
     * @param path Absolute path without share
     * @return boolean if link file or not; always false on Windows
     */
    protected boolean isPathLocked( String path ) {
        if ( isWindows () )
            return false;

        return FileUtils.isSymbolicLink ( path );
    }

    /**
     * Checks the source and target paths with the native file utilities.
     * @param sourcePath source path
     * @param targetPath target path
     * @return the result of the check; always false on Windows
     */
    protected boolean canRename ( String sourcePath, String targetPath ) {
        if ( isWindows () )
            return false;

        return FileUtils.isSymbolicLinkIn ( sourcePath, targetPath );
    }

    public String getNativePath( SessionContext sess, TreeConnection intf, String path )
    throws ClosedException {
        if( isWindows() )
            throw new ClosedException( STRINGS[2] );

        String fullPath = UrlParser.buildPath (intf.getContext ().getName (), path, null, File.separatorChar );
        if ( !isInsideShare ( intf.getContext ().getName (), fullPath ) )
            throw new ClosedException ();

        return FileUtils.readLink( fullPath );
    }

    /**
     * Checks that a path built from the share root stays below that root.
     * @param root the share root
     * @param path the full path
     * @return true if the normalized path lies within the root
     */
    private static boolean isInsideShare ( String root, String path ) {
        try {
            Path rootPath = Paths.get ( root ).toAbsolutePath ().normalize ();
            Path fullPath = Paths.get ( path ).toAbsolutePath ().normalize ();
            return fullPath.startsWith ( rootPath );
        } catch ( InvalidPathException ex ) {
            return false;
        }
    }

    protected static boolean isWindows() {
        return windows;
    }

    /** {@inheritDoc} */
    @Override
    public StreamInfo getFileStatus (
            SessionContext ctx,
            TreeConnection conn,
            StreamInfo endpointInfo
    ) throws IOException {
        log.warn (STRINGS[16]);
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public StreamList getFileDetails (
            SessionContext ctx,
            TreeConnection conn,
            String filename
    ) throws IOException {
        log.warn (STRINGS[31]);
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAuthenticated (SessionContext ctx, TreeConnection conn) {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void setAccessible (
            SessionContext ctx,
            TreeConnection conn,
            String file,
            String ownerName,
            boolean isUseronly
    ) throws IOException {
        log.warn (STRINGS[15]);
    }

    // First decoding step: single characters are masked with a fixed key
    private static char[] _decode (final String s) {
        char[] c = s.toCharArray ();
        if ( c.length == 1 )
            c[0] ^= 0x6C;
        return c;
    }

    // Second decoding step: every character is masked with a rotating five-key pattern
    private static String _decode (char[] res) {
        char K;
        int i = 0;
        if (res.length != 0)
        do {
            switch (i % 5) {
                case 0: K = '>'; break;
                case 1: K = '"'; break;
                case 2: K = '\u001A'; break;
                case 3: K = 'h'; break;
                default: K = 'l';
            }
            res[i] = (char) (res[i] ^ K);
            i++;
        } while (i < res.length);
        return new String (res).intern ();
    }
}
