package com.drabedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.NoSuchElementException;

import org.junit.Test;

public class TaskQueueTest {

  @Test(timeout = 10000)
  public void takeWaitsForAddAndKeepsOrder() throws Exception {
    final TaskQueue queue = new TaskQueue();
    final OptionSet first = new OptionSet(OptionSet.MODE_FIRST);
    final OptionSet second = new OptionSet(OptionSet.MODE_SECOND);
    Thread producer = new Thread() {
      public void run() {
        try {
          Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        queue.add(first);
        queue.add(second);
      }
    };
    producer.start();
    assertSame(first, queue.take());
    producer.join();
    assertEquals(1, queue.size());
    Thread waiter = new Thread() {
      public void run() {
        try {
          queue.waitUntilEmpty();
        } catch (InterruptedException e) {
        }
      }
    };
    waiter.start();
    Thread.sleep(200);
    assertSame(second, queue.pollNow());
    waiter.join(2000);
    assertFalse(waiter.isAlive());
  }

  @Test(expected = NoSuchElementException.class)
  public void pollNowOnEmptyQueue() {
    new TaskQueue().pollNow();
  }
}
