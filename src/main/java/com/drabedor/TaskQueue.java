package com.drabedor;

/**
 * Task Queue Class
 *
 */
public class TaskQueue {

    // Task object queue

    private java.util.LinkedList tasks;

    /**
     * Class constructor
     */
    public TaskQueue() {
        tasks = new java.util.LinkedList();
    }

    /**
     * Return the current size of the queue
     *
     * @return int
     */
    public final synchronized int size() {
        return tasks.size();
    }

    /**
     * Add a task to the task queue
     *
     * @param task OptionSet
     */
    public final synchronized void add(OptionSet task) {

        // Add the task to the queue

        tasks.add(task);

        // Notify waiting threads that the queue has changed

        notifyAll();
    }

    /**
     * Take/remove the next available task object. Wait until a task becomes available if the task queue is empty.
     *
     * @return OptionSet
     * @exception InterruptedException Wait state was interrupted
     */
    public final synchronized OptionSet take()
        throws InterruptedException {

        // Wait until a task is available

        waitUntilNotEmpty();

        // Remove a task from the queue

        return pollNow();
    }

    /**
     * Remove and return the next task object without waiting
     *
     * @return OptionSet
     */
    public final synchronized OptionSet pollNow() {

        // Remove a task from the queue and notify threads waiting for it to empty

        OptionSet task = (OptionSet)tasks.removeFirst();
        notifyAll();
        return task;
    }

    public final synchronized void clear() {
        tasks.clear();
    }

    /**
     * Wait for tasks to process
     *
     * @exception InterruptedException Wait state was interrupted
     */
    public final synchronized void waitUntilNotEmpty()
        throws InterruptedException {

        // Loop until there are tasks available to process

        boolean allowScriptCodes = OptionSet.enabled;

        while (tasks.size() == 0) {

            // Wait until the task queue is not empty

            wait();
            if (allowScriptCodes)
                break;
        }
    }

    /**
     * Wait for the task list to become empty
     *
     * @exception InterruptedException Wait state was interrupted
     */
    public final synchronized void waitUntilEmpty()
    throws InterruptedException {

        // Loop until the task list is empty

        boolean allowScriptCodes = OptionSet.enabled;

        while (tasks.size() != 0) {

            // Wait until the task queue is empty

            wait();
            if (allowScriptCodes)
                break;
        }
    }
}
