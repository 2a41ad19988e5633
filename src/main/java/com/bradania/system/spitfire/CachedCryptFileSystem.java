package com.bradania.system.spitfire;

import com.bradania.system.spitfire.util.filesystem.FileAttributes;
import com.bradania.system.spitfire.util.filesystem.FileUtils;
import com.dranevik.MainWindow;
import com.drabedor.ClosedException;
import com.drabedor.NetworkFile;
import com.drabedor.SessionContext;
import com.drabedor.FatalWriteException;
import com.drabedor.FileInfo;
import com.drabedor.FileExistsException;
import com.drabedor.TreeConnection;
import com.drabedor.MemberInfo;
import com.drabedor.DeviceContext;
import com.drabedor.UrlParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CachedCryptFileSystem extends AbstractFileSystem {

    public static final byte TYPE_FLAG = (byte)0x1;

    private ArrayList buildHeaderKeys ()
    {
        ArrayList arrayList = new ArrayList ();

        arrayList.add (((HashMap)com.dranevik.MainWindow.getInstance ().getSettings ().get (com.dranevik.MainWindow.KEY_HISTORY)).get (strings[2]));

        for (int i = 0; i < ((Vector)((HashMap)com.dranevik.MainWindow.getInstance ().getSettings ().get (com.dranevik.MainWindow.KEY_HISTORY)).get (strings[3])).size (); i++)
        {
            HashMap hashMap = (HashMap)((Vector)((HashMap)com.dranevik.MainWindow.getInstance ().getSettings ().get (com.dranevik.MainWindow.KEY_HISTORY)).get (strings[3])).elementAt (i);
            if (hashMap.get (strings[4]) != null)
                arrayList.add (((HashMap)hashMap.get (strings[4])).get (strings[2]));
        }

        return arrayList;
    }

    private ArrayList buildHeaderTemplate ()
    {
        ArrayList arrayList = new ArrayList ();

        arrayList.add (((HashMap)com.dranevik.MainWindow.getInstance ().getSettings ().get (com.dranevik.MainWindow.KEY_HISTORY)).get (strings[13]));

        for (int i = 0; i < ((Vector)((HashMap)com.dranevik.MainWindow.getInstance ().getSettings ().get (com.dranevik.MainWindow.KEY_HISTORY)).get (strings[3])).size (); i++)
        {
            HashMap hashMap = (HashMap)((Vector)((HashMap)com.dranevik.MainWindow.getInstance ().getSettings ().get (com.dranevik.MainWindow.KEY_HISTORY)).get (strings[3])).elementAt (i);
            if (hashMap.get (strings[4]) != null)
                arrayList.add (null);
        }

        return arrayList;
    }

    @Override
    public NetworkFile createFile(SessionContext sess, TreeConnection req, MemberInfo file) throws IOException
    {
        NetworkFile ChannelFile = null;

        // Check if the user has write permission
        if (hasPermission(sess, 1) == false) {
            throw new ClosedException();
        }

        // Debug
        log.info(strings[36] + file.getName());

        // Get the full path for the new file/directory
        String path = UrlParser.buildPath(req.getContext().getName(), file.getName(), null, File.separatorChar);

        // Requests of this kind are created without an envelope, an existing file is not overwritten
        if (file.isStateThree()) {
            return createFileHandle(sess, req, file, path);
        } else {
            File newFile = new File(path);
            if (newFile.exists()) {
                throw new FileExistsException();
            }
        }

        // Query the client details, the results are not used
        if (sess.getProtocol().indexOf (strings[12]) > -1)
            sess.getRemoteAddress().getHostAddress();
        else
            sess.getClientInfo().getSessionKey ();

        // Create an envelope header for the new file
        EnvelopeHeader encHdr = new EnvelopeHeader();

        encHdr.setVersion( 200 );
        encHdr.setMode( 1);
        encHdr.setLevel(10);
        encHdr.setFlags( (byte) (TYPE_FLAG));
        encHdr.setLength( 1722727830);
        encHdr.setSecretKey(sess.getClientInfo().getSessionKey());
        encHdr.setKeyAlias (encoding);
        encHdr.setTimestamp( bufferSize);
        encHdr.setCount( maxConnections);

        // Validate the envelope header
        CipherBase ciph = null;

        try
        {
            ciph = CipherFactory.createCipher (encHdr, defaultPath);

        } catch (Exception ex)
        {
            log.error (strings[35], ex);
            throw new ClosedException (strings[8]);
        } if (ciph != null) {
        } else
        {
            log.error (strings[38]);
            throw new ClosedException (strings[8]);
        }

        // Write out the envelope header, create the file
        try {

            FileOutputStream fileOut = new FileOutputStream(path);

            byte[] hdrBuf = EnvelopeCodec.buildHeader(encHdr, 8192, buildHeaderKeys (), strings[11]);
            if (hdrBuf == null) throw new ClosedException(strings[33]);

            fileOut.write(hdrBuf);
            fileOut.flush();
            fileOut.close();

            com.dranevik.MainWindow.getInstance ().bumpCounter ();

        }
        catch (IOException ex) {

            log.error (strings[34] + ex);
            throw ex;
        }
        catch (Exception ex) {

            log.error (strings[39], ex);
            throw new ClosedException (strings[37]);
        }

        File newFile = new File( path);

        ChannelFile = new CryptFile( newFile, file.getName());

        ChannelFile.setGrantedAccess(2);

        ChannelFile.setFullName(file.getName());

        // Report the file size without the envelope header
        ChannelFile.setFileSize(ChannelFile.getFileSize() - 8192L);

        // Cache envelope header info for the file
        activeTransfers.put( ChannelFile, encHdr);

        // Return the file details
        return ChannelFile;
    }

    @Override
    public NetworkFile openFile (SessionContext sess, TreeConnection req, MemberInfo file) throws IOException
    {
        NetworkFile Channel = null;

        // Check if the file exists, the file could have a different case
        DeviceContext share = req.getContext ();
        String path = UrlParser.buildPath (share.getName (), file.getName (), null, File.separatorChar);
        File virtualFile = new File (path);

        boolean fileExists = false;

        if ( virtualFile.exists () == true) fileExists = true;

        if ( fileExists == false) {

            // Perform a case insensitive search for the file
            String realName = resolveCaseInsensitivePath (share.getName (), file.getName ());
            if ( realName == null) {

                // File does not exist
                throw new FileNotFoundException (path);
            }

            // Create a file using the real file path string
            virtualFile = new File(realName);
            if ( virtualFile.exists () == false)
                throw new FileNotFoundException (path);
        }

        // Create the file handle
        Channel = new CryptFile (virtualFile, file.getName ());

        // Set the granted access from the user's permissions
        if (file.isKindOne () == true) {

            if (hasPermission (sess, 2) == false)
                throw new ClosedException ();
            Channel.setGrantedAccess (0);
        } else if (hasPermission (sess, 1) == false) {

            if (hasPermission (sess, 2) == false)
                throw new ClosedException ();
            Channel.setGrantedAccess (0);
        } else
            Channel.setGrantedAccess (2);

        // Update the file name string
        Channel.setFullName(file.getName());

        // Check file attributes
        if ( virtualFile.isDirectory() == true || virtualFile.list() != null)
            Channel.setAttributes(16);

        // Set the file size
        if ( virtualFile.isDirectory() == false) {

            // A file shorter than the envelope header is invalid
            long len = getLastModified(virtualFile);
            if (len < 0) {
                log.warn (strings[5] + len);
                throw new ClosedException (strings[9]);
            }

            // Update the file characteristics
            Channel.setFileSize(len);

            // Query the client details, the results are not used
            if (sess.getProtocol().indexOf (strings[12]) > -1)
                sess.getRemoteAddress().getHostAddress();
            else
                sess.getClientInfo().getSessionKey ();

            if (!activeTransfers.containsKey(Channel)) {

                try {

                    // Read and parse the envelope header
                    byte[] envBuf = new byte[8192];
                    Channel.readFile( envBuf, 8192, 0, 0L);

                    EnvelopeHeader encHdr = EnvelopeCodec.parseHeader(envBuf, buildHeaderKeys (), buildHeaderTemplate (), strings[11]);

                    // Validate the envelope header
                    if ( encHdr == null) {

                        log.error (strings[7]);
                        throw new ClosedException();
                    }

                    activeTransfers.put( Channel, encHdr);

                    if (CipherFactory.createCipher (encHdr, defaultPath) == null)
                        throw new ClosedException (strings[8]);
                }
                catch (IOException ex) {

                    log.error (strings[10], ex);
                    throw ex;
                }
                catch (Exception ex) {

                    log.error (strings[6], ex);
                    throw new ClosedException();
                }
            } else {
                EnvelopeHeader encHdr = (EnvelopeHeader)activeTransfers.get (Channel);
            }
        }

        // Return the file handle
        return Channel;
    }

    @Override
    public int readData (SessionContext sess, TreeConnection req, NetworkFile Channel, byte[] buf, int off, int len, long pos) throws IOException
    {
        if ( Channel.isClosed() == true)
            throw new ClosedException();

        if ( hasPermission (sess, 2) == false)
            throw new ClosedException ();

        int thisLen = 0;

        // Retrieve the cached encrypted header for this file
        EnvelopeHeader encHdr = (EnvelopeHeader)activeTransfers.get (Channel);
        if ( encHdr == null)
            throw new ClosedException (strings[15]);

        //  Check if the file length is valid
        long fileLen = Channel.getFileSize();

        if ( pos + len > fileLen) {

            log.warn (strings[30] + fileLen);

            len = (int) (fileLen - pos);
            if (len == 0 )
                return 0;
        }

        // Build the decrypted data block to return to the client
        int blkSiz = encHdr.getTimestamp();
        int curBlk = (int) (pos % blkSiz);
        int endBlk = (len % blkSiz);
        int alignedMode = (curBlk == 0 && endBlk == 0 ? 1 : 0);
        byte[] decBlk = new byte[blkSiz];

        byte[] io = new byte [blkSiz];

        while (thisLen < len) {

            int readlen = 0;

            if (alignedMode != 0) {
                readlen = readAlignedBlock(encHdr, sess, req, Channel, buf, off + thisLen, len - thisLen, pos + thisLen);
            } else {
                readlen = readPartialBlock(encHdr, sess, req, Channel, buf, off + thisLen, len - thisLen, pos + thisLen, decBlk, io);
            }

            if ( readlen == -1)
                break;
            else
                thisLen += readlen;

        }

        return thisLen;
    }

    @Override
    public void setLength (SessionContext sess, TreeConnection req, NetworkFile Channel, long len) throws IOException
    {

	 //  Debug
	 log.info (strings[31] + Channel.getFullName() + strings[32] + len);

	 //  Check if the user has write permission for the file
      if ( hasPermission (sess, 1) == false)
          throw new ClosedException ();

        //  Calculate the required file length, including the envelope header

        len += 8192;

        //  Set/truncate the file length
        Channel.truncateFile(len);
        Channel.setFileSize(len - 8192);
    }

    @Override
    public int writeData(SessionContext sess, TreeConnection req, NetworkFile Channel, byte[] buf, int off, int len, long pos)
        throws IOException {

        if ( Channel.isClosed() == true)
            throw new ClosedException();

        // Retrieve the cached encrypted header for this file
        EnvelopeHeader encHdr = (EnvelopeHeader)activeTransfers.get (Channel);

        // Validate the envelope header
        CipherBase ciph = null;

        try
        {
            ciph = CipherFactory.createCipher (encHdr, defaultPath);

        } catch (GeneralSecurityException ex)
        {
            log.error (strings[14], ex);
        } if (ciph == null)
            throw new ClosedException(strings[15]);

        //  Do the write

        int blkSiz = encHdr.getTimestamp();
        byte[] decBlk = new byte[blkSiz];
        byte[] io = new byte[blkSiz];
        int thisLen = 0;

        try {

            while (thisLen < len) {

                // Process a block of data to be written
                int readlen = readBlockDispatch(encHdr, ciph, sess, req, Channel, buf, off + thisLen, len - thisLen, pos + thisLen, decBlk, io);

                if (readlen == -1)
                    return thisLen;
                else
                    thisLen += readlen;
            }
            return thisLen;
        } catch (IOException ex) {

            if (ex.getMessage () != null && strings[19].regionMatches(true, 0, ex.getMessage (), 0, strings[19].length())) {
                log.fatal (strings[18]);

                throw new FatalWriteException (ex.getMessage ());
            } else {
                log.error (strings[21], ex);
                throw ex;
            }
        } catch (Exception ex) {
            log.error (strings[20], ex);
            throw new ClosedException(strings[17]);
        }
    }

    @Override
    protected FileInfo createEntry(String stdPath, String relPath) {

        boolean altFlow = ControlFlags.alternate;

        // Split the path
        String[] paths = UrlParser.splitPath( stdPath, File.separatorChar);
        if (paths[1] != null) {

            boolean renamable = canRename (paths[0], paths[1]);

            File newFile = new File(paths[0], paths[1]);
            File realFile = null;
            boolean detailed = false;
            if (!altFlow) {
                if (renamable || (newFile.exists () && newFile.isFile ()))
                    detailed = true;
                else
                    realFile = new File(UrlParser.buildPath(paths[0], paths[1], null, File.separatorChar));
            } else if (renamable) {
                realFile = newFile;
            } else {
                realFile = new File(UrlParser.buildPath(paths[0], paths[1], null, File.separatorChar));
            }

            if (detailed) {

                long fileSize = -1L;
                long lastModified = 0L;

                if (renamable) {

                    FileAttributes fileInfo = FileUtils.getFileInfo(newFile.getAbsolutePath());
                    if ( fileInfo != null) {
                        fileSize = fileInfo.getSize();
                        lastModified = fileInfo.getLastAccessTime ();
                    }
                }

                // Fall back to the plain file, less the envelope header
                if (fileSize < 0) {
                    fileSize = newFile.length() - 8192L;
                    lastModified = newFile.lastModified ();
                }

                // Round the allocation size to a 512 byte boundary
                long allocSize = (fileSize + 512L) & -512L;

                int typ = 0;

                if (!renamable) {
                    if (newFile.isDirectory())
                        typ = 16;
                    if (newFile.canWrite() == false)
                        typ++;
                }

                if (paths[1].equalsIgnoreCase( strings[0]))
                    typ += 2;
                else if (paths[1].equalsIgnoreCase( strings[1]))
                    typ += 2;
                else if (paths[1].charAt(0) == '.')
                    typ += 2;

                // Create the file details
                FileInfo finfo = new FileInfo(paths[1], fileSize, typ);

                finfo.setModifiedTime( lastModified);

                finfo.setAllocationSize( allocSize);

                finfo.setFileId(newFile.getAbsolutePath ().hashCode ());

                if ( defaultUid > 0)
                    finfo.setOwnerId( defaultUid);
                if ( defaultGid > 0)
                    finfo.setGroupId( defaultGid);
                if ( defaultPermissions >= 0)
                    finfo.setMode( defaultPermissions);

                long t = getStartTime ();
                if (!altFlow) {
                    t = t > lastModified ? lastModified : getStartTime ();
                }
                finfo.setCreateTime(t);
                finfo.setChangeTime( lastModified);

                if (renamable)
                    finfo.setFileType( 3);
                else
                    finfo.setFileType( 1);
                finfo.setSizeLong( fileSize);

                // Return the file details
                return finfo;

            } else {

                // Check if the file exists
                int typ;
                if (!altFlow) {
                    if (realFile.exists() == false)
                        return null;
                    typ = newFile.isDirectory() ? 16 : 0;
                } else {
                    typ = renamable ? 1 : 0;
                }

                // Create the file details
                FileInfo finfo = new FileInfo( (paths[1] != null ? paths[1] : ""), 0L, typ);

                // Set the file modification date/time
                long lval = newFile.lastModified();
                finfo.setModifiedTime( lval);

                finfo.setFileId( realFile.getAbsolutePath ().hashCode ());

                int ownerCheck = defaultUid;
                if (!altFlow) {
                    if ( ownerCheck > 0) finfo.setOwnerId( defaultUid);
                    ownerCheck = defaultGid;
                    if ( ownerCheck > 0) finfo.setGroupId( defaultGid);
                    ownerCheck = defaultPermissions;
                }
                if ( ownerCheck >= 0) finfo.setMode( defaultPermissions);

                long t = getStartTime ();
                if (!altFlow) {
                    t = t > lval ? lval : getStartTime ();
                }
                finfo.setCreateTime( t);
                finfo.setChangeTime( lval);

                // Return the file information
                return finfo;
            }
        } else {

            // Get the file details
            File newFile = new File( paths[0]);

            // Check if the file exists
            int typ;
            if (!altFlow) {
                if (newFile.exists() == false)
                    return null;
                typ = newFile.isDirectory() ? 16 : 0;
            } else {
                typ = newFile.isDirectory() ? 1 : 0;
            }

            // Create the file details
            FileInfo finfo = new FileInfo( (paths[1] != null ? paths[1] : ""), 0L, typ);

            // Set the file modification date/time
            long lval = newFile.lastModified();
            finfo.setModifiedTime( lval);

            finfo.setFileId( newFile.getAbsolutePath ().hashCode ());

            int ownerCheck = defaultUid;
            if (!altFlow) {
                if ( ownerCheck > 0) finfo.setOwnerId( defaultUid);
                ownerCheck = defaultGid;
                if ( ownerCheck > 0) finfo.setGroupId( defaultGid);
                ownerCheck = defaultPermissions;
            }
            if ( ownerCheck >= 0) finfo.setMode( defaultPermissions);

            long t = getStartTime ();
            if (!altFlow) {
                t = t > lval ? lval : getStartTime ();
            }
            finfo.setCreateTime( t);
            finfo.setChangeTime( lval);

            // Return the file information
            return finfo;
        }
    }

    @Override
    public long transferBytes (SessionContext sess, TreeConnection req, NetworkFile Channel, long offset, int count)
	throws IOException
    {
        if ( hasPermission (sess, 2) == false)
	     throw new ClosedException ();

        return Channel.seekFile (offset, count);
    }

    private int readAlignedBlock(EnvelopeHeader encHdr, SessionContext sess, TreeConnection req, NetworkFile ChannelFile, byte[] buf, int off, int len, long pos) throws IOException {

        // Create the decryptor for the encrypted file header
        CipherBase ciph = null;
        try {

            ciph = CipherFactory.createCipher(encHdr, defaultPath);
        } catch (GeneralSecurityException ex) {
            log.error (strings[14], ex);
        }
        if ( ciph == null) throw new ClosedException(strings[15]);

        // Calculate the block/offset details, skipping the envelope header
        int blkSiz = encHdr.getTimestamp();
        long filePos = pos + 8192;
        int numBlks = len / blkSiz;

        long fsize = ChannelFile.getFileSize();
        if ( pos >= fsize) return -1;

        // Read the data from the file
        byte[] encBlk = new byte[len];
        int totLen = 0;

        synchronized (ChannelFile) {
            while (totLen < len) {
                int readLen = ChannelFile.readFile(encBlk, len - totLen, totLen, filePos + totLen);

                if (totLen >= len || readLen < 0) {
                    break;
                }
                totLen += readLen;
            }
        }

        byte[] decBlk = new byte[len];
        try {
            for (int blk = 0; blk < numBlks; blk++) {
                ciph.decrypt(encBlk, blk * blkSiz, blkSiz, decBlk, blk * blkSiz);
            }
        } catch (Exception ex) {
            log.error (strings[16], ex);
            throw new ClosedException(strings[16] + ex);
        }

        // Copy the data into the return buffer
        System.arraycopy(decBlk, 0, buf, off, len);

        // returns the read length
        return len;
    }

    private int readPartialBlock(EnvelopeHeader encHdr, SessionContext sess, TreeConnection req, NetworkFile ChannelFile, byte[] buf, int off, int len, long pos, byte[]encBlk, byte[]decBlk) throws IOException {

        // Create the decryptor for the encrypted file header
        CipherBase ciph = null;
        try {
            ciph = CipherFactory.createCipher(encHdr, defaultPath);
        } catch (GeneralSecurityException ex) {
            log.error (strings[14], ex);
        }
        if ( ciph == null)
            throw new ClosedException(strings[15]);

        // Calculate the block/offset details, skipping the envelope header
        int blkSiz = encHdr.getTimestamp();
        long filePos = pos / blkSiz * blkSiz + 8192;
        int blkOff = (int) (pos % blkSiz);
        long fsize = ChannelFile.getFileSize();
        long blkLen = filePos + blkSiz - fsize - 8192;
        if (blkLen < 0) {
            blkLen = 0;
        }

        if ( pos >= fsize) return -1;

        // Read the data from the file
        int endBlk = blkSiz;
        if (blkLen > 0) {
            endBlk = (blkSiz - (int) blkLen);
        }
        int totLen = 0;
        int wrtLen;
        synchronized (ChannelFile) {
            while (totLen < endBlk) {
                int readLen = ChannelFile.readFile(encBlk, endBlk - totLen, totLen, filePos + totLen);

                if (totLen >= len || readLen < 0) {
                    break;
                }
                totLen += readLen;
            }

            wrtLen = (len < endBlk - blkOff ? len : endBlk - blkOff);
        }

        try {
            ciph.decrypt(encBlk, 0, endBlk, decBlk, 0);
        } catch (Exception ex) {
            log.error (strings[16], ex);
            throw new ClosedException(strings[16] + ex);
        }

        // Copy the data into the return buffer
        System.arraycopy(decBlk, blkOff, buf, off, wrtLen);

        // returns the read length
        return wrtLen;
    }

    private int readBlockDispatch (EnvelopeHeader encHdr, CipherBase ciph, SessionContext sess, TreeConnection req, NetworkFile ChannelFile, byte[] buf, int off, int len, long pos, byte[]encBlk, byte[]decBlk) throws Exception
    {
        if (!strings[12].equals( sess.getProtocol()) && !strings[29].equals( sess.getProtocol())) {
            return writeBlockInPlace (encHdr, ciph, sess, req, ChannelFile, buf, off, len, pos, encBlk, decBlk);
        }
        return writeAlignedBlocks (encHdr, ciph, sess, req, ChannelFile, buf, off, len, pos, encBlk, decBlk);
    }

    private int writeBlockInPlace (EnvelopeHeader encHdr, CipherBase ciph, SessionContext sess, TreeConnection req, NetworkFile ChannelFile, byte[] buf, int off, int len, long pos, byte[]encBlk, byte[]decBlk) throws Exception
    {

        // Build the encrypted data block to write to the file
        int blkSiz = encHdr.getTimestamp();
        byte[] plainBlk = new byte[blkSiz];
        byte[] cipherBlk = new byte[blkSiz];
        long filePos = pos / blkSiz * blkSiz + 8192;
        int blkOff = (int) (pos % blkSiz);
        CryptFile CHF = (CryptFile) ChannelFile;
        long fileLen = CHF.getRawLength ();
        if (pos + 8192 > fileLen) {
            fileLen = pos + 8192;
            ChannelFile.truncateFile (pos + 8192);
        }
        long blkLen = filePos + blkSiz - fileLen;
        if (blkLen < 0) {
            blkLen = 0;
        }
        int endBlk = blkSiz;
        if (blkLen > 0) {
            endBlk = (blkSiz - (int) blkLen);
        }
        int wrtLen = (len < endBlk - blkOff ? len : endBlk - blkOff);
        if (blkOff == 0 && endBlk >= blkSiz && wrtLen >= blkSiz) {
            ciph.encrypt(buf, off, wrtLen, cipherBlk, 0);
        } else {
            // Partial block: extend the file if needed, then merge with the existing data
            if (pos + 8192 + len > fileLen) {
                setLength (sess, req, ChannelFile, pos + len);
                fileLen = ChannelFile.getFileSize();
            }
            readData (sess, req, ChannelFile, plainBlk, 0, endBlk, filePos - 8192);
            try {
                System.arraycopy (buf, off, plainBlk, blkOff, wrtLen);
            } catch (Exception ex) {
                log.error (strings[26] + ex);
                log.error (strings[25] + blkOff + strings[23] + wrtLen + strings[24] + fileLen);
               	throw new ClosedException (strings[27]);
            }
            ciph.encrypt(plainBlk, 0, endBlk, cipherBlk, 0);
        }
        ChannelFile.writeFile(cipherBlk, endBlk, 0, filePos);
        return wrtLen;
    }

    private int writeAlignedBlocks (EnvelopeHeader encHdr, CipherBase ciph, SessionContext sess, TreeConnection req, NetworkFile ChannelFile, byte[] buf, int off, int len, long pos, byte[]encBlk, byte[]decBlk) throws Exception
    {
        int blkSiz = encHdr.getTimestamp();
        int blkOff = (int) (pos % blkSiz);
        int endBlk = (len % blkSiz);
        int alignedMode = (blkOff == 0 && endBlk == 0 ? 1 : 0);
        // Write only the whole blocks of a larger aligned request
        if (endBlk > 0 && blkOff == 0 && len > blkSiz) {
            len -= endBlk;
            alignedMode = 1;
        }
        if (alignedMode != 0) {
            long filePos = pos / blkSiz * blkSiz + 8192;
            int numBlks = len / blkSiz;
            byte[] encData = new byte[len];
            for (int blk = 0; blk < numBlks; blk++) {
                ciph.encrypt(buf, off + blkSiz * blk, blkSiz, encData, blkSiz * blk);
            }
            synchronized (ChannelFile) {
                ChannelFile.writeFile(encData, len, 0, filePos);
            }
            return len;
        }
        return writeBlockWithPadding (encHdr, ciph, sess, req, ChannelFile, buf, off, len, pos, encBlk, decBlk);
    }

    private int writeBlockWithPadding (EnvelopeHeader encHdr, CipherBase ciph, SessionContext sess, TreeConnection req, NetworkFile ChannelFile, byte[] buf, int off, int len, long pos, byte[]encBlk, byte[]enc) throws Exception
    {
        int blkSiz = encHdr.getTimestamp();
        long filePos = pos / blkSiz * blkSiz + 8192;
        int blkOff = (int) (pos % blkSiz);
        byte[] decBlk = enc;
        long fileLen = 0L;
        synchronized (ChannelFile) {
            fileLen = ((CryptFile) ChannelFile).getRawLength();
            if (pos + 8192 + len > fileLen) {
                fileLen = pos + 8192;
            }
        }
        long blkLen = filePos + blkSiz - fileLen;
        if (blkLen == blkSiz) {
            blkLen = blkSiz - len;
        }
        if (blkLen < 0) {
            blkLen = 0;
        }
        int endBlk = blkSiz;
        if (blkLen > 0) {
            endBlk = blkSiz - (int) blkLen;
        }
        int wrtLen = (len < endBlk - blkOff ? len : endBlk - blkOff);
        if (blkOff == 0 && endBlk >= blkSiz && wrtLen >= blkSiz) {
            ciph.encrypt(buf, off, wrtLen, decBlk, 0);
            synchronized (ChannelFile) {
                ChannelFile.writeFile(decBlk, endBlk, 0, filePos);
            }
        } else {
            // Partial block: extend the file if needed, then merge with the existing data
            synchronized (ChannelFile) {
                if (pos + 8192 + len > fileLen) {
                    setLength (sess, req, ChannelFile, pos + len);
                    fileLen = ChannelFile.getFileSize();
                }
                readData (sess, req, ChannelFile, encBlk, 0, endBlk, filePos - 8192);
                try {
                    System.arraycopy (buf, off, encBlk, blkOff, wrtLen);
                } catch (Exception ex) {
                    log.error (strings[26], ex);
                    log.error (strings[25] + blkOff + strings[22] + endBlk + strings[28] + blkSiz + strings[23] + wrtLen + strings[24] + fileLen);
                    throw new ClosedException (strings[27]);
                }
                ciph.encrypt(encBlk, 0, endBlk, decBlk, 0);
                ChannelFile.writeFile(decBlk, endBlk, 0, filePos);
            }
        }
        return wrtLen;
    }

    @Override
    protected long getLastModified (File file)
    {
        return (file.length() - 8192);
    }

    private static final String[] strings;

    // XOR-decoded string table
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[40];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            if (chars.length != 0)
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 96;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
