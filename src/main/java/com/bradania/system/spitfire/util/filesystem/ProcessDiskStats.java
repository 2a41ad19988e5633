/*
 * Reports total, free and used space for a path, in bytes and in 1024-byte blocks, through the
 * FileSystemStats getters. The constructor compares javaVersion with strings[5]. At or above it,
 * collectStats queries java.io.File. Otherwise estimateStats runs an external command through
 * ProcessExecutor, and parseCommandOutput reads the block counts from that output. collectStats
 * also turns to the command when the File methods are missing. Every command word and error prefix
 * comes from the strings array that loadStrings fills at class load, and platform only picks the
 * command's second argument.
 */
package com.bradania.system.spitfire.util.filesystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import com.bradania.system.spitfire.util.ProcessExecutor;

public class ProcessDiskStats implements FileSystemStats {
	/**
	 * Filled by loadStrings in a fixed order, and each of indices 0 to 7 is read below, so the
	 * positions must not shift.
	 */
	private static final String[] strings = loadStrings();
	
    private String platform;
    
    private long totalSpace;
    private long freeSpace;
    private long usedSpace;
    
    private String path;
    
    private long blockSize;
    private long totalBlocks;
    private long freeBlocks;
    
    private long usedBlocks;
    
    private final static String javaVersionKey = decodeString(toDecodingChars(""));
    /**
     * The property named by javaVersionKey, with a decodeString default when unset; an empty key
     * leaves this null.
     */
    private final static String javaVersion = javaVersionKey.isEmpty() ? null : System.getProperty(
            javaVersionKey, decodeString(toDecodingChars("")));
    
    
    public ProcessDiskStats(String platform, String path) throws IOException {
        super();
        
        this.platform = platform;
        
        setPath(path);
        
        if (javaVersion.compareTo(strings[5]) >= 0) {
            // the runtime can query the file system directly
            collectStats();
        }
        else {
            // otherwise run the external command
            estimateStats();
        }
    }
    private void collectStats() throws IOException 
    {
        File file = new File(getPath());
        
        try
        {
            long totalSpace = file.getTotalSpace();
            long freeSpace = file.getFreeSpace();
            // Used is total minus free, so these three byte figures always agree, unlike the
            // command path where each one is parsed separately.
            long usedSpace = totalSpace - freeSpace;
            
            setBlockSize(1024L);
            
            setFreeSpace(freeSpace);
            setTotalSpace(totalSpace);
            setUsedSpace(usedSpace);
            
            // Integer division drops partial blocks: 5000 bytes / 1024 = 4 blocks.
            setFreeBlocks(getFreeSpace() / getBlockSize());
            setTotalBlocks(getTotalSpace() / getBlockSize());
            setUsedBlocks(getUsedSpace() / getBlockSize());
        }
        catch (NoSuchMethodError nsme)
        {
            estimateStats();
        }
    }
    private void estimateStats() throws IOException {
        List output = new ArrayList();

        // The command is exactly three words: the program, an option chosen by platform, and the
        // path as the last argument.
        String[] cmd = new String[3];
        
        cmd[0] = strings[1];
        // Only an exact, case-sensitive match with strings[4] selects strings[2]; any other
        // platform gets strings[0].
        if (platform.equals(strings[4]))
            cmd[1] = strings[2];
        else
            cmd[1] = strings[0];
        cmd[2] = getPath();

        try
        {
            // ProcessExecutor fills output with the command's lines and returns its exit code.
            int exitValue = ProcessExecutor.execute(cmd, output);
            if (exitValue != 0)
                throw new IOException(output.toString());
            parseCommandOutput(output);
        }
        catch (Exception e)
        {
            // This also catches the IOExceptions thrown just above, so a non-zero exit or a parse
            // failure reaches the caller wrapped a second time behind the strings[3] prefix.
            throw new IOException(strings[3] + e);
        }
    }
    private void parseCommandOutput(List lines) throws IOException
    {
        // Only the second line (index 1) is parsed, and fewer than two lines leaves nothing to
        // read.
        if (lines.size() > 1)
        {
            String line = (String) lines.get(1);
            // StringTokenizer never yields empty tokens, so a run of spaces between columns counts
            // as one separator, while tabs do not split.
            StringTokenizer strtok = new StringTokenizer(line, " ");
            
            // At least four columns are needed: one that is skipped and three numbers.
            if (strtok.countTokens() > 3)
            {
                strtok.nextToken(); // first column is skipped
                
                String sBlocks = strtok.nextToken(); // total
                String sUsed = strtok.nextToken(); // used
                String sAvail = strtok.nextToken(); // available
                
                setBlockSize(1024L);
                try
                {
                    // Counts are taken as reported, and free is not recomputed from total and
                    // used. For example, columns "x 2048 512 1536" give 2048 total, 512 used and
                    // 1536 free blocks, which is 2097152, 524288 and 1572864 bytes.
                    setTotalBlocks(Long.parseLong(sBlocks));
                    setUsedBlocks(Long.parseLong(sUsed));
                    setFreeBlocks(Long.parseLong(sAvail));
                    
                    setTotalSpace(getBlockSize() * getTotalBlocks());
                    setFreeSpace(getBlockSize() * getFreeBlocks());
                    setUsedSpace(getBlockSize() * getUsedBlocks());
                }
                catch (NumberFormatException ne)
                {
                    // A non-numeric column aborts with strings[7] plus the parse error; block
                    // fields set before the failing column keep their new values.
                    throw new IOException(strings[7] + ne);
                }
            }
            else
            {
                // With too few columns, the offending line is appended to strings[6].
                throw new IOException(strings[6] + line);
            }
        }
        else
        {
            throw new IOException(strings[6] + lines);
        }
    }
    @Override
    public long getTotalSpace()
    {
    	return totalSpace;
    }
    private void setTotalSpace(long totalSpace)
    {
    	this.totalSpace = totalSpace;
    }
    @Override
    public long getFreeSpace()
    {
    	return freeSpace;
    }
    private void setFreeSpace(long freeSpace)
    {
    	this.freeSpace = freeSpace;
    }
    @Override
    public long getUsedSpace()
    {
    	return usedSpace;
    }
    private void setUsedSpace(long usedSpace)
    {
    	this.usedSpace = usedSpace;
    }
    @Override
    public String getPath()
    {
        return path;
    }
    private void setPath(String path)
    {
        this.path = path;
    }
    @Override
    public long getBlockSize()
    {
        return blockSize;
    }
    @Override
    public long getTotalBlocks()
    {
        return totalBlocks;
    }
    @Override
    public long getFreeBlocks()
    {
        return freeBlocks;
    }
    private void setBlockSize(long blockSize)
    {
        this.blockSize = blockSize;
    }
    private void setFreeBlocks(long freeBlocks)
    {
        this.freeBlocks = freeBlocks;
    }
    private void setTotalBlocks(long totalBlocks)
    {
        this.totalBlocks = totalBlocks;
    }
    public long getUsedBlocks()
    {
        return usedBlocks;
    }
    public void setUsedBlocks(long usedBlocks)
    {
        this.usedBlocks = usedBlocks;
    }
    /**
     * Returns the array as it is unless it holds one character, which is XORed with 23.
     */
    private static char[] toDecodingChars(String ciphertext) {
        char[] key = ciphertext.toCharArray();
        int length;

        do {
            length = key.length;
            if (length != 1) {
                return key;
            }
        } while (length == 0);

        // a single character gets an extra mask
        key[0] ^= 23;

        return key;
    }

    /**
     * checkLength re-reads the length after each character to end the loop, and a one-character
     * array gets only the index-0 XOR. The values cycle 40, 124, 111, 1, 23 by index mod 5, and
     * the result is interned.
     */
    private static String decodeString(char[] key) {
        int i = 0, j = 0;
        boolean checkLength = key.length != 1;

        // XOR every character with a five-value cycling key
        do {
            if (checkLength) {
                j = key.length;
                checkLength = false;

                if (j <= i) {
                    break;
                }

                continue;
            }

            char c = key[i];

            switch (i % 5) {
            case 0:
                c ^= 40;
                break;

            case 1:
                c ^= 124;
                break;

            case 2:
                c ^= 111;
                break;

            case 3:
                c ^= 1;
                break;

            default:
                c ^= 23;
            }

            key[i] = c;

            i++;
            checkLength = true;
        } while (j != 0);

        return new String(key).intern();
    }
	/**
	 * The slot order here defines every strings[n] index used in this class.
	 */
	private static String[] loadStrings() {
		String[] ret = new String[8];

		ret[0] = decodeString(
				toDecodingChars(""));
		ret[1] = decodeString(
				toDecodingChars(""));
		ret[2] = decodeString(
				toDecodingChars(""));
		ret[3] = decodeString(
				toDecodingChars(""));
		ret[4] = decodeString(
				toDecodingChars(""));
		ret[5] = decodeString(
				toDecodingChars(""));
		ret[6] = decodeString(
				toDecodingChars(""));
		ret[7] = decodeString(
				toDecodingChars(""));

		return ret;
	}


}
