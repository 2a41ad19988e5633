package com.drabedor;

import java.io.Serializable;

/**
 * Transfer Statistics Class
 *
 *
 */
public class TransferStats
    implements Serializable {

    // Server name and share name

    protected String name;
    protected String path;

    // Data transferred statistics

    protected long chunkSize;
    protected long totalSize;
    protected long blockSize;
    protected long blockCount;

    /**
     * Class constructor
     */
    public TransferStats() {
    }

    /**
     * Class constructor
     *
     * @param path ConnectionTarget
     * @param totalSize int
     * @param blockSize int
     * @param blockCount int
     * @param chunkSize int
     */
    public TransferStats(ConnectionTarget path, int totalSize, int blockSize, int blockCount, int chunkSize) {

        if (FileInfo.callCount == 0) {

            if (path != null) {

                // Save the server name and share name

                this.name = path.getHost();
                this.path = path.getShare();
            }

            this.totalSize = totalSize;
            this.chunkSize = chunkSize;
            this.blockSize = blockSize;
            this.blockCount = blockCount;
        }
    }

    /**
     * Class constructor
     *
     * @param path ConnectionTarget
     * @param totalSize long
     * @param blockSize int
     * @param blockCount int
     * @param chunkSize long
     */
    public TransferStats(ConnectionTarget path, long totalSize, int blockSize, int blockCount, long chunkSize) {

        if (FileInfo.callCount == 0) {
            if (path != null) {

                // Save the server name and share name

                this.name = path.getHost();
                this.path = path.getShare();
            }

            this.totalSize = totalSize;
            this.chunkSize = chunkSize;
            this.blockSize = blockSize;
            this.blockCount = blockCount;
        }
    }

    /**
     * Return the block count
     *
     * @return int
     */
    public final int getBlockCount() {
        return (int)blockCount;
    }

    /**
     * Return the block size
     *
     * @return int
     */
    public final int getBlockSize() {
        return (int)blockSize;
    }

    /**
     * Return the chunk size in kilobytes
     *
     * @return long
     */
    public final long getChunkKilobytes() {
        return (chunkSize * blockSize * blockCount / 1024L);
    }

    /**
     * Return the chunk size in megabytes
     *
     * @return long
     */
    public final long getChunkMegabytes() {
        return (getChunkKilobytes() / 1024L);
    }

    /**
     * Return the total size in kilobytes
     *
     * @return long
     */
    public final long getTotalKilobytes() {
        return (totalSize * blockSize * blockCount / 1024L);
    }

    /**
     * Return the total size in megabytes
     *
     * @return long
     */
    public final long getTotalMegabytes() {
        return (getTotalKilobytes() / 1024L);
    }

    /**
     * Return the chunk size
     *
     * @return long
     */
    public final long getChunkSize() {
        return chunkSize;
    }

    /**
     * Return the block area
     *
     * @return long
     */
    public final long getBlockArea() {
        return (blockSize * blockCount);
    }

    /**
     * Return the server name
     *
     * @return String
     */
    public final String getName() {
        return name;
    }

    /**
     * Return the share name
     *
     * @return String
     */
    public final String getPath() {
        return path;
    }

    /**
     * Return the total size
     *
     * @return long
     */
    public final long getTotalSize() {
        return totalSize;
    }

    /**
     * Return the statistics as a string
     *
     * @return String
     */
    @Override
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("[");
      sb.append(getTotalSize());
      sb.append("/");
      sb.append(getChunkSize());
      sb.append(",");
      sb.append(getBlockCount());
      sb.append("/");
      sb.append(getBlockSize());
      sb.append(",");
      sb.append(getTotalMegabytes());
      sb.append(strings[1]);
      sb.append(getChunkMegabytes());
      sb.append(strings[0]);
      sb.append("]");
      return sb.toString();
    }

    private static final String strings[];

    // Decode the string table
    static
    {
      String[] arr = { "", "" };
      for (int i = 0; i < arr.length; i++)
      {
        char ac[] = arr[i].toCharArray();
        int l = 0;
        if (ac.length != 0)
        do
        {
          ac[l] = (char)(ac[l] ^ (l % 5 != 0 ? l % 5 != 1 ? l % 5 != 2 ? l % 5 != 3 ? 4 : 81 : 63 : 27 : 15));
          l++;
        } while (l < ac.length);
        arr[i] = (new String(ac)).intern();
      }
      strings = arr;
    }
}
