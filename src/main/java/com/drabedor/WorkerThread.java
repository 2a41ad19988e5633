package com.drabedor;

public class WorkerThread implements Runnable {

    private static final String logPrefix;
    final ChannelPool pool;
    private boolean stopped;
    private int workerId;
    private Thread thread;

    // Decodes the log prefix: each character is XORed with a five-byte rotating key.
    static 
    {
        char chars[] = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
            char key;
            switch(pos % 5)
            {
                case 0: // '\0'
                key = '>';
                break;

                case 1: // '\001'
                key = '9';
                break;

                case 2: // '\002'
                key = '\035';
                break;

                case 3: // '\003'
                key = '|';
                break;

                default:
                key = 'G';
                break;
            }
            chars[pos] = (char)(chars[pos] ^ key);
        }
        logPrefix = (new String(chars)).intern();
    }

    
    public WorkerThread(ChannelPool p, String threadName, int id) 
    {

        pool = p;
        stopped = false;
        workerId = id;
        thread = new Thread(this);
        thread.setName(threadName);
        thread.setDaemon(true);
        thread.start();
    }

    // Stops this worker thread by setting the stopped flag and interrupting it.
    public final void stop()
    {
        stopped = true;
        
        try {
            thread.interrupt();
        } catch (Exception e) {
        }

    }

    // Main loop of the worker thread: waits on the request queue, passes each
    // dequeued datagram to the handler and delivers the response to its callback,
    // then hands type 6 datagrams back to their session, until the thread is stopped.
    @Override
    public void run() {
        boolean flag = Datagram.flag;
        Datagram req = null;
        Datagram resp = null;
        while (!stopped)
        {
            try {
                req = (Datagram) pool.queue.take();
            } catch (InterruptedException ex) {
                if (stopped && !flag) 
                {
                    return;
                }
            }
            if (req == null)
                continue;
            if (flag) {
                try {
                    resp = pool.handler.processDatagram(req);
                } catch (Throwable ex) {
                }
                resp.getSession().handleDatagram(resp);
                return;
            }
            resp = null;
            try {
                // delegate request processing to the registered handler
                resp = pool.handler.processDatagram(req);
                if (resp != null) {
                    resp.getCallback().handleDatagram(resp);
                }
            } catch (Throwable ex) {
                if (!stopped) {
                    Log.debug(logPrefix + Thread.currentThread().getName() + "");
                    Log.error(ex);
                }
            }
            finally {
                if (req.getType() == 6 && req.hasSession())
                    req.getSession().handleDatagram(req);
                if (resp != null && resp.getType() == 6
                        && resp.getBuffer() != req.getBuffer() && resp.hasSession())
                    resp.getSession().handleDatagram(resp);
            }
        }
    }

}
