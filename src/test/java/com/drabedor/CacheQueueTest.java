/*
 * Tests for the cache job machinery: WorkerPool retrying and routing jobs by type, CachedStream
 * reading a local copy or queueing a load, LocalFileHandler staying inside its root, and
 * ChannelPool delivering responses. Collaborators are recording dynamic proxies that write into
 * copy-on-write lists, because workers call them from their own threads.
 */
package com.drabedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Phaser;
import java.util.concurrent.TimeUnit;

import com.drabedor.util.PropertySet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheQueueTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  // a store that records the jobs it is told are finished
  private static JobStore recordingStore(final List<OptionSet> finished) {
    return (JobStore) Proxy.newProxyInstance(JobStore.class.getClassLoader(), new Class[] { JobStore.class },
        (proxy, method, args) -> {
          if (method.getName().equals("deleteEvent"))
            finished.add((OptionSet) args[0]);
          // Methods returning int answer 0, and every other method answers null.
          return method.getReturnType() == int.class ? 0 : null;
        });
  }

  @Test(timeout = 20000)
  public void workersRetryAndRouteByJobType() throws Exception {
    final List<String> runs = new CopyOnWriteArrayList<String>();
    final List<OptionSet> finished = new CopyOnWriteArrayList<OptionSet>();
    Cacheable jobs = new Cacheable() {
      public int runJob(OptionSet job) {
        runs.add("load");
        // The first load fails with 1 and later ones succeed, so the second recorded load run
        // shows the pool retried the job.
        return runs.size() == 1 ? 1 : 0;
      }

      public int dispatchJob(OptionSet job) {
        runs.add("save");
        return 0;
      }
    };
    // one worker for loads, none for saves
    WorkerPool pool = new WorkerPool("pool", recordingStore(finished), new CacheManager(60000L), jobs);
    pool.setHighCount(1);
    pool.setLowCount(0);
    pool.start(0);
    CacheEntryImpl save = new CacheEntryImpl(1, 1, 0, null, "\\a.txt", null);
    // The save entry is built with first argument 1 and the load with 0. With no save worker the
    // save never runs, so only the load reaches deleteEvent.
    CacheEntryImpl load = new CacheEntryImpl(0, 2, 0, null, "\\b.txt", null);
    pool.submit(save);
    pool.submit(load);
    // Polls until the store is told of a finished job; the test timeout ends a hang.
    while (finished.isEmpty())
      Thread.sleep(50);
    pool.stop();
    assertEquals(2, runs.size());
    assertEquals("load", runs.get(1));
    assertEquals(1, finished.size());
    assertSame(load, finished.get(0));
  }

  // a cache handler that only records the jobs queued through it
  private static ChannelHandler queueOf(final List<OptionSet> queued) {
    return (ChannelHandler) Proxy.newProxyInstance(ChannelHandler.class.getClassLoader(),
        new Class[] { ChannelHandler.class }, (proxy, method, args) -> {
          // Only dispatch is recorded, and every call returns null.
          if (method.getName().equals("dispatch"))
            queued.add((OptionSet) args[0]);
          return null;
        });
  }

  @Test
  public void cachedStreamReadsTheLocalCopyOrQueuesOneLoad() throws Exception {
    File local = folder.newFile("cached.dat");
    Files.write(local.toPath(), "cached data".getBytes());
    List<OptionSet> queued = new CopyOnWriteArrayList<OptionSet>();
    FileTask task = new FileTask(local.getPath());
    task.setState(3);
    CachedStream stream = new CachedStream("\\cached.dat", 1, 0, 0, new SessionInfo("\\cached.dat"),
        new DataSource(task, false), queueOf(queued));
    stream.openFile(false);
    byte[] buf = new byte[20];
    // Reads up to 6 bytes into buf at index 2, starting at file position 7. The file holds 11
    // bytes, so only the 4 of data remain.
    assertEquals(4, stream.readFile(buf, 6, 2, 7L));
    assertArrayEquals("data".getBytes(), java.util.Arrays.copyOfRange(buf, 2, 6));
    // A local copy that is present is read directly, and no job is queued.
    assertTrue(queued.isEmpty());

    FileTask missing = new FileTask(folder.getRoot().getPath() + "/missing.dat");
    stream = new CachedStream("\\missing.dat", 2, 0, 0, new SessionInfo("\\missing.dat"),
        new DataSource(missing, true), queueOf(queued));
    try {
      // With no local file, the read throws TransportException and exactly one job of type 0 is
      // queued.
      stream.readFile(buf, 6, 0, 0L);
      fail();
    } catch (TransportException e) {
    }
    assertEquals(1, queued.size());
    assertEquals(0, queued.get(0).getType());
  }

  @Test
  public void localFileHandlerActsUnderItsRootOnly() throws Exception {
    File root = folder.newFolder("share");
    LocalFileHandler handler = new LocalFileHandler();
    PropertySet params = new PropertySet();
    // the root's property name is hidden, so it is the empty name
    params.add(new NameValuePair("", root.getPath()));
    // Sets the handler's root from the parameters before any file call.
    handler.readResponse(params, null);

    handler.createDirectory("\\docs", 0);
    assertTrue(new File(root, "docs").isDirectory());
    Files.write(new File(root, "docs/a.txt").toPath(), "a".getBytes());
    handler.rename("\\docs\\a.txt", 0, "\\docs\\b.txt", false);
    assertTrue(new File(root, "docs/b.txt").exists());
    try {
      // A directory that still holds a file cannot be removed and gives ClosedException.
      handler.removeDirectory("\\docs", 0);
      fail();
    } catch (ClosedException e) {
    }
    // connect with this path deletes the file, as the next assertion shows.
    handler.connect("\\docs\\b.txt", 0, 0);
    assertFalse(new File(root, "docs/b.txt").exists());
    handler.removeDirectory("\\docs", 0);
    assertFalse(new File(root, "docs").exists());
    try {
      // A .. path leaving the root fails with FileNotFoundException and creates nothing outside
      // the root.
      handler.createDirectory("\\..\\outside", 0);
      fail();
    } catch (FileNotFoundException e) {
    }
    assertFalse(new File(folder.getRoot(), "outside").exists());
  }

  @Test(timeout = 10000)
  public void channelPoolHandsTheResponseToTheCallback() throws Exception {
    final LinkedBlockingQueue<Datagram> answers = new LinkedBlockingQueue<Datagram>();
    DatagramHandler callback = answers::add;
    ChannelPool pool = new ChannelPool("packets", 4, req -> new Datagram(1,
        new String(req.getBuffer()).toUpperCase().getBytes(), null, req.getCallback()));
    pool.add(new Datagram(1, "ping".getBytes(), null, callback));
    Datagram answer = answers.poll(5, TimeUnit.SECONDS);
    assertEquals("PING", new String(answer.getBuffer()));
  }

  @Test(timeout = 10000)
  public void aFailedRequestHandsNoEarlierResponseToItsSession() throws Exception {
    // the test and every worker meet at each round, so each worker takes one request a round
    final Phaser round = new Phaser(ChannelPool.MIN_SIZE + 1);
    final List<Datagram> toSession = new CopyOnWriteArrayList<Datagram>();
    ChannelPool pool = new ChannelPool("packets", ChannelPool.MIN_SIZE, req -> {
      // Each worker blocks here until all MIN_SIZE workers and the test arrive, so a round covers
      // exactly one request per worker; a worker taking two requests would stall the round until
      // the timeout.
      round.arriveAndAwaitAdvance();
      if (req.getType() == 2)
        throw new IllegalStateException("refused");
      // Type 1 gives a response that is delivered through toSession::add, type 2 throws, and type
      // 3 gives no response.
      return req.getType() == 1 ? new Datagram(6, new byte[1], toSession::add, answer -> {}) : null;
    });
    // Rounds run types 1, 2 and 3 in order, each with MIN_SIZE requests.
    for (int type = 1; type <= 3; type++) {
      for (int i = 0; i < ChannelPool.MIN_SIZE; i++)
        pool.add(new Datagram(type, new byte[1], null, null));
      round.arriveAndAwaitAdvance();
    }
    // Only the round-1 responses reach the session. The failures and empty results of later rounds
    // add nothing and repeat no earlier response.
    assertEquals(ChannelPool.MIN_SIZE, toSession.size());
  }
}
