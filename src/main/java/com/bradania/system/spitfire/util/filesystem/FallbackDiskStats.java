/*
 * Reports total, free and used space for a path, in bytes and in 4096-byte blocks, through the
 * FileSystemStats getters. The constructor stores the path, then compares osVersion with
 * versionThreshold as strings. At or above the threshold, collectStats asks java.io.File for the
 * real figures; below it, estimateStats fills in fixed values. collectStats also falls back to
 * estimateStats when those File methods are missing at run time. All figures are set once in the
 * constructor, and the static strings come from loadString when the class loads.
 */
package com.bradania.system.spitfire.util.filesystem;

import java.io.File;
import java.io.IOException;

public class FallbackDiskStats implements FileSystemStats {
    private static final String versionThreshold = loadString();
    private static final String osVersionKey = loadString();
    /**
     * Reads the system property named by osVersionKey, with another loadString value as the
     * default when the property is unset; an empty key leaves this null.
     */
    private static final String osVersion = osVersionKey.isEmpty() ? null : System.getProperty(osVersionKey, loadString());
    
    private long totalSpace;
    private long freeSpace;
    private long usedSpace;
    
    private String path;
    
    private long blockSize;
    private long totalBlocks;
    private long freeBlocks;
    
    private long usedBlocks;
    
    public FallbackDiskStats(String platform, String path) throws IOException {
        super();
        
        setPath(path);
        
        // String.compareTo is lexicographic, so the comparison goes character by character rather
        // than by numeric value.
        if (osVersion.compareTo(versionThreshold) >= 0) {
        	collectStats();
            return;
        }

        estimateStats();
    }
    private void collectStats() {
        File file = new File(getPath());
        
        try {
            long totalSpace = file.getTotalSpace();
            long freeSpace = file.getFreeSpace();
            // Used space is derived rather than measured: a total of 10000 bytes with 4000 free
            // gives 6000 used.
            long usedSpace = totalSpace - freeSpace;
            
            setBlockSize(4096L);
            
            setFreeSpace(freeSpace);
            setTotalSpace(totalSpace);
            setUsedSpace(usedSpace);
            
            // Block counts use integer division and drop any partial block, so 10000 free bytes /
            // 4096 = 2 free blocks.
            setFreeBlocks(getFreeSpace() / getBlockSize());
            setTotalBlocks(getTotalSpace() / getBlockSize());
            setUsedBlocks(getUsedSpace() / getBlockSize());
        }
        catch (NoSuchMethodError nsme) {
            estimateStats();
        }
    }
    private void estimateStats() {
    	// 12GiB
    	setBlockSize(4096L);
    	// Here block counts come first and bytes follow from them: 2097152 free (8 GiB) plus
    	// 1048576 used (4 GiB) equals the 3145728 total.
    	setTotalBlocks(3145728L);
    	setFreeBlocks(2097152L);
    	setUsedBlocks(1048576L);
        
        setTotalSpace(getBlockSize() * getTotalBlocks());
        setFreeSpace(getBlockSize() * getFreeBlocks());
        setUsedSpace(getBlockSize() * getUsedBlocks());
    }
    @Override
    public long getTotalSpace() {
    	return totalSpace;
    }
    private void setTotalSpace(long totalSpace) {
    	this.totalSpace = totalSpace;
    }
    @Override
    public long getFreeSpace() {
    	return freeSpace;
    }
    private void setFreeSpace(long freeSpace) {
    	this.freeSpace = freeSpace;
    }
    @Override
    public long getUsedSpace() {
    	return usedSpace;
    }
    private void setUsedSpace(long usedSpace) {
    	this.usedSpace = usedSpace;
    }
    @Override
    public String getPath() {
        return path;
    }
    private void setPath(String path) {
        this.path = path;
    }
    @Override
    public long getBlockSize() {
        return blockSize;
    }
    @Override
    public long getTotalBlocks() {
        return totalBlocks;
    }
    @Override
    public long getFreeBlocks() {
        return freeBlocks;
    }
    private void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }
    private void setFreeBlocks(long freeBlocks) {
        this.freeBlocks = freeBlocks;
    }
    private void setTotalBlocks(long totalBlocks) {
        this.totalBlocks = totalBlocks;
    }
    public long getUsedBlocks() {
        return usedBlocks;
    }
    public void setUsedBlocks(long usedBlocks) {
        this.usedBlocks = usedBlocks;
    }
    /**
     * Returns the characters unchanged unless there is exactly one, which is XORed with 16 before
     * decodeString; the loop body runs once either way.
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
        key[0] ^= 16;

        return key;
    }

    /**
     * checkLength makes the loop re-read the array length after every character and stop at the
     * end. A one-character array skips that check, so only index 0 is XORed with 6, and the loop
     * exits because j stays 0. The values cycle 6, 77, 9, 113, 16 by index mod 5, and the result
     * is interned.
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
                c ^= 6;
                break;

            case 1:
                c ^= 77;
                break;

            case 2:
                c ^= 9;
                break;

            case 3:
                c ^= 113;
                break;

            default:
                c ^= 16;
            }

            key[i] = c;

            i++;
            checkLength = true;
        } while (j != 0);

        return new String(key).intern();
    }
	/**
	 * Each call decodes a fresh array, so every static field above gets its own interned result.
	 */
	private static String loadString() {
		String ret;

		ret = decodeString(
				toDecodingChars(""));

		return ret;
	}
}
