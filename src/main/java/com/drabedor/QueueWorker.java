/*
 * Runs one daemon thread that takes tasks from a TaskQueue and dispatches them through the
 * WorkerPool's callback until stopped. The thread starts in the constructor, so the worker is live
 * as soon as it exists. Each task is stamped with the worker id and run by type: 0 through runJob,
 * 1 and 2 through dispatchJob. A completed task is deleted from the task store and its session or
 * entries get an expiry three seconds ahead; a task that asks for a retry is put back on the
 * queue, after a pause when the queue is short. stop sets a flag and interrupts the thread, which
 * can wake it from take.
 */
package com.drabedor;

/**
 * Queue Worker Thread Class
 *
 */
public class QueueWorker
    implements Runnable {

    // Queue worker id number

    private int id;

    // Queue worker thread

    private Thread thread;

    // Stop thread flag

    private boolean stopQueueWorker;

    // Task queue the worker is servicing

    private TaskQueue taskQueue;

    // Queue worker handler

    private WorkerPool queueHandler;

    // Connection/cache manager

    final WorkerPool cacheManager;

    /**
     * Class constructor.
     *
     * @param cache WorkerPool
     * @param name Queue worker thread name
     * @param id Queue worker id number
     * @param queue TaskQueue
     * @param handler WorkerPool
     */
    public QueueWorker(WorkerPool cache, String name, int id, TaskQueue queue, WorkerPool handler) {

        // Save the connection/cache manager

        cacheManager = cache;

        // Save the queue worker id

        stopQueueWorker = false;
        // The worker id is stamped on each task this worker takes.
        this.id = id;

        // Save the task queue

        taskQueue = queue;

        // Save the queue handler

        queueHandler = handler;

        // Create the worker thread

        thread = new Thread(this);
        thread.setName(name);
        thread.setDaemon(true);
        // The thread starts before the constructor returns, and run reads cacheManager, taskQueue
        // and queueHandler, so all of them must be assigned above this line.
        thread.start();
    }

    /**
     * Stop the controller thread
     */
    public final void stop() {
        // The flag is set before the interrupt, so the woken thread sees it when it checks.
        stopQueueWorker = true;

        try {
            // Any exception from interrupt is ignored.
            thread.interrupt();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Queue watcher thread method
     */
    @Override
    public void run() {
        boolean allowScriptCodes = StoreException.enabled;
        OptionSet taskObj = null;
        // Every break from the loop assigns this first, as the final log line after the loop
        // needs.
        boolean verbose;

        // Loop until the worker is stopped

        while (true) {

            // Check if we should terminate the thread

            if (stopQueueWorker) {
                verbose = cacheManager.isVerbose();
                break;
            }

            try {

                // Wait for the next task to process

                taskObj = taskQueue.take();
            }
            catch (InterruptedException ex) {

                // Check if the thread is terminating

                if (stopQueueWorker && !allowScriptCodes) {
                    verbose = cacheManager.isVerbose();
                    break;
                }
            }

            // A null task is skipped, and the stop flag is checked again.
            if (taskObj == null) {
                continue;
            }

            // DEBUG

            verbose = cacheManager.isVerbose();
            if (allowScriptCodes) {
                break;
            }
            if (verbose) {
                // Logs the pool name, the task and the number of tasks still queued.
                Log.debug(strings[2] + cacheManager.getName() + strings[1] + taskObj + strings[0] + taskQueue.size());
            }

            // Notify the queue handler that we have started work on a task

            queueHandler.markActive();

            // Process the task, a failed or unknown task is retried

            int reqSts = 1;

            // reqSts starts at 1, so an exception or an unknown type leads to a retry; 0 and 2
            // complete the task, and any other returned value drops it, neither deleted nor
            // requeued.
            try {

                // Mark the task as being owned by this thread

                taskObj.setCount(id);

                // Decide on the task to be processed

                int typ = taskObj.getType();

                if (typ == 0) {
                    reqSts = cacheManager.getCallback().runJob(taskObj);
                }
                else {
                    typ = taskObj.getType();

                    // Types 1 and 2 both go to dispatchJob.
                    if (typ == 1) {
                        reqSts = cacheManager.getCallback().dispatchJob(taskObj);
                    }
                    else if (taskObj.getType() == 2) {
                        reqSts = cacheManager.getCallback().dispatchJob(taskObj);
                    }
                }
            }
            catch (Exception ex) {

                // Debug

                if (cacheManager.isVerbose()) {
                    Log.debug(strings[5] + ex.toString());
                    Log.error(ex);
                }
            }

            // Check if the task completed

            if (reqSts == 0 || reqSts == 2) {

                try {
                    // A failed delete is only logged; the expiry below is still set.
                    cacheManager.getTaskStore().deleteEvent(taskObj);
                }
                catch (StoreException ex) {
                    if (cacheManager.isVerbose()) {
                        Log.debug(strings[4] + ex.toString());
                    }
                }

                // Set the expiry time of the task state(s)

                if (taskObj instanceof MultiFileJob) {
                    MultiFileJob multiTask = (MultiFileJob) taskObj;
                    // Three seconds from completion, the same for every entry of the job.
                    long expiry = System.currentTimeMillis() + 3000L;

                    for (int idx = 0; idx < multiTask.getEntryCount(); idx++) {
                        StatusEntry entry = multiTask.getEntry(idx);
                        if (entry.hasData()) {
                            entry.getData().setExpiry(expiry);
                        }
                    }
                }
                else {
                    // Completed tasks must be either a MultiFileJob or a CacheEntryImpl; any other
                    // type throws ClassCastException here, outside any try, which ends the thread.
                    CacheEntryImpl singleTask = (CacheEntryImpl) taskObj;
                    if (singleTask.hasSession()) {
                        singleTask.getSession().setExpiry(System.currentTimeMillis() + 3000L);
                    }
                }

                // Status 2 differs from 0 only in this debug line.
                if (reqSts == 2 && cacheManager.isVerbose()) {
                    Log.debug(strings[7] + taskObj);
                }
            }
            else if (reqSts == 1) {

                // DEBUG

                if (cacheManager.isVerbose()) {
                    Log.debug(strings[6] + taskObj);
                }

                // If there are not many tasks queued then sleep for a short while

                if (taskQueue.size() < 20) {
                    try {
                        Thread.sleep(500L);
                    }
                    catch (Exception ex) {
                    }
                }

                // Add the task back to the queue

                taskQueue.add(taskObj);
            }
        }

        // Log a terminating message

        if (verbose) {
            // verbose holds the value read at the break.
            Log.debug(strings[8] + thread.getName() + strings[3]);
        }
    }

    /**
     * Filled by the static block below and used only for the log messages in run, by fixed index.
     */
    private static final String strings[];

    // Decode the string table
    static
    {
      String[] arr = { "", "", "", "", "", "", "", "", "" };
      for (int i = 0; i < arr.length; i++)
      {
        char ac[] = arr[i].toCharArray();
        int l = 0;
        if (ac.length != 0)
        do
        {
          // Each character is XORed with one of five fixed values chosen by its index modulo 5;
          // the entries are then interned.
          ac[l] = (char)(ac[l] ^ (l % 5 != 0 ? l % 5 != 1 ? l % 5 != 2 ? l % 5 != 3 ? 72 : 33 : 66 : 61 : 27));
          l++;
        } while (l < ac.length);
        arr[i] = (new String(ac)).intern();
      }
      strings = arr;
    }
}
