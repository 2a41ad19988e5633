package com.drabedor;

/**
 * Worker Pool Class
 */
public class WorkerPool {

    // Constants
    public static final int MODE_NONE = 0;
    public static final int MODE_READ = 1;
    public static final int MODE_WRITE = 2;
    public static final int MODE_APPEND = 4;

    // Pool constants
    public static final int DEFAULT_ENABLED = 1;
    public static final int DEFAULT_MIN_WORKERS = 50;
    public static final int DEFAULT_WAIT_MS = 5000;
    public static final int DEFAULT_MAX_WORKERS = 50;
    public static final int DEFAULT_QUEUE_SIZE = 200;
    public static final int DEFAULT_BATCH_SIZE = 50;
    public static final int DEFAULT_IDLE_COUNT = 20;

    public static final long RETRY_DELAY_MS = 500L;

    // Default pool name
    public static final String DEFAULT_NAME;

    // Default timeouts
    public static final long CONNECT_TIMEOUT_MS = 3000L;
    public static final long READ_TIMEOUT_MS = 3000L;
    public static final long WRITE_TIMEOUT_MS = 10000L;
    public static final long PING_INTERVAL_MS = 5000L;
    public static final long HEARTBEAT_MS = 2000L;
    public static final long IDLE_TIMEOUT_MS = 60000L;

    // Pool name
    private String name;

    // High priority queue
    private TaskQueue highQueue;

    // Low priority queue
    private TaskQueue lowQueue;

    // Maximum queue size
    private int maxQueueSize;

    // Batch size
    private int batchSize;

    // High priority processing
    private QueueWorker[] highWorkers;
    private int highCount;

    // Low priority processing
    private QueueWorker[] lowWorkers;
    private int lowCount;

    // Verbose logging
    private boolean verbose;

    // Configuration
    private CacheManager config;

    // Last activity
    private long lastActivity;

    // Worker callback
    private Cacheable callback;

    // Store of the queued tasks
    private JobStore taskStore;

    /**
     * Construct a worker pool with the default name.
     *
     * @param config Pool configuration
     * @param callback Worker callback
     */
    public WorkerPool(CacheManager config, Cacheable callback) {
        this.config = config;
        this.callback = callback;

        highQueue = new TaskQueue();
        lowQueue = new TaskQueue();

        maxQueueSize = DEFAULT_QUEUE_SIZE;
        batchSize = DEFAULT_BATCH_SIZE;
        setName(LABELS[0]);
    }

    /**
     * Construct a worker pool.
     *
     * @param name Worker pool name
     * @param store Store of the queued tasks
     * @param config Pool configuration
     * @param callback Worker callback
     */
    public WorkerPool(String name, JobStore store, CacheManager config, Cacheable callback) {
        this.taskStore = store;
        this.config = config;
        this.callback = callback;

        highQueue = new TaskQueue();
        lowQueue = new TaskQueue();

        maxQueueSize = DEFAULT_QUEUE_SIZE;
        batchSize = DEFAULT_BATCH_SIZE;
        setName(name);
    }

    /**
     * Start the worker pool, after queueing up to the given number of tasks persisted by the store
     */
    public final void start(int persisted) {

        // Queue the tasks persisted by the store
        if (persisted > 0 && taskStore != null) {
            TaskQueue stored = new TaskQueue();
            try {
                taskStore.processBatch(0, Integer.MAX_VALUE, stored, persisted);
            } catch (StoreException ex) {
                Log.error(ex);
            }
            while (stored.size() > 0)
                submit(stored.pollNow());
        }

        // Start the high priority workers
        boolean localStop = StoreException.stopFlag;
        highWorkers = new QueueWorker[highCount];
        int i = 0;
        while (true) {
            if (i < highCount) {
                highWorkers[i] = new QueueWorker(this, (getName() + LABELS[4] + (i + 1)), i, highQueue, this);
                i++;
                if (localStop) {
                    break;
                }
                if (!localStop) {
                    continue;
                }
            }
            lowWorkers = new QueueWorker[lowCount];
            break;
        }

        // Start the low priority workers
        int j = 0;
        while (j < lowCount) {
            lowWorkers[j] = new QueueWorker(this, (getName() + LABELS[3] + (j + 1)), j, lowQueue, this);
            j++;
            if (localStop) {
                return;
            }
            if (localStop) {
                break;
            }
        }

        if (isVerbose())
            Log.debug(LABELS[2] + highCount + LABELS[1] + lowCount);
    }

    /**
     * Log the number of queued tasks every minute while the workers run
     */
    public final void startLogger() {
        Thread logger = new Thread(new Runnable() {
            public void run() {
                while (highWorkers != null || lowWorkers != null) {
                    Log.debug(getName() + ": " + highQueue.size() + "/" + lowQueue.size());
                    try {
                        Thread.sleep(60000L);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        }, getName());
        logger.setDaemon(true);
        logger.start();
    }

    /**
     * Note that a worker started on a task
     */
    public final void markActive() {
        lastActivity = System.currentTimeMillis();
    }

    // Store of the queued tasks
    public final JobStore getTaskStore() {
        return taskStore;
    }

    /**
     * Stop the worker pool
     */
    public final void stop() {

        // Stop the high priority workers
        if (highWorkers != null) {

            // Stop all high priority workers
            for (int i = 0; i < highWorkers.length; i++)
                highWorkers[i].stop();
        }

        // Stop the low priority workers
        if (lowWorkers != null) {

            // Stop all low priority workers
            for (int i = 0; i < lowWorkers.length; i++)
                lowWorkers[i].stop();
        }
    }

    /**
     * Submit an operation to a worker pool for processing.
     *
     * @param task Operation to be processed
     */
    public void submit(OptionSet task) {

        // Make sure the task is cacheable
        if (task instanceof CacheEntryImpl) {

            // Clear the activity time
            CacheEntryImpl cTask = (CacheEntryImpl) task;

            if (cTask.hasSession() == true)
                cTask.getSession().setExpiry(-1L);

            // Route the work
            if (cTask.getType() == 0)
                highQueue.add(cTask);
            else
                lowQueue.add(cTask);
        }
    }

    // Verbose logging
    public final boolean isVerbose() {
        return verbose;
    }

    // Worker callback
    public final Cacheable getCallback() {
        return callback;
    }

    // Last activity time
    public final long getLastActivity() {
        return lastActivity;
    }

    // Maximum queue size
    public final int getMaxQueueSize() {
        return maxQueueSize;
    }

    // Batch size
    public final int getBatchSize() {
        return batchSize;
    }

    // Get the pool name
    public final String getName() {
        return name;
    }

    // Get the number of high priority workers
    public final int getHighCount() {
        return highCount;
    }

    // Get the number of low priority workers
    public final int getLowCount() {
        return lowCount;
    }

    // Set the pool name
    public final void setName(String n) {
        name = n;
    }

    // Set the verbose flag
    public final void setVerbose(boolean flg) {
        verbose = flg;
    }

    // Set the maximum queue size
    public final void setMaxQueueSize(int sz) {
        maxQueueSize = sz;
    }

    // Set the batch processing size
    public final void setBatchSize(int sz) {
        batchSize = sz;
    }

    // Set the number of high priority workers
    public final void setHighCount(int cnt) {
        highCount = cnt;
    }

    // Set the number of low priority workers
    public final void setLowCount(int cnt) {
        lowCount = cnt;
    }

    private static final String[] LABELS;

    static {
        String[] out = new String[5];
        DEFAULT_NAME = decodeLabel("");
        out[0] = decodeLabel("");
        out[1] = decodeLabel("");
        out[2] = decodeLabel("");
        out[3] = decodeLabel("");
        out[4] = decodeLabel("");
        LABELS = out;
    }

    // XOR each character with a rotating five value key
    private static String decodeLabel(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0; i < buf.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 120; break;
                case 1: key = 73; break;
                case 2: key = 78; break;
                case 3: key = 74; break;
                default: key = 64; break;
            }
            buf[i] = (char) (buf[i] ^ key);
        }
        return new String(buf).intern();
    }
}
