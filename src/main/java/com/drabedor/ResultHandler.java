package com.drabedor;

/**
 * Result Handler Interface
 */
public interface ResultHandler {

    public static final int RESULT_OK = 0;

    public static final int RESULT_RETRY = 1;

    public static final int RESULT_SKIP = 2;

    public static final int RESULT_FAIL = 3;

    /**
     * Handle a task
     *
     * @param reqStatus Status code
     * @param smbSess Channel
     * @param taskObj Object
     * @return int
     * @exception WrappedException Error occurred while processing the task
     */
    public int handle(int reqStatus, Channel smbSess, Object taskObj)
        throws WrappedException;

}
