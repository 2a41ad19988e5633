package com.drabedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.RowSetProvider;

import com.drabedor.util.ByteUtil;
import com.drabedor.util.PropertySet;
import org.junit.Test;

public class SqlStoreTest {

  @Test
  public void featuresAreASubsetOfTheCapabilities() throws Exception {
    SqlStorage store = new SqlStorage();
    assertTrue(store.hasFlag(0x40) && !store.hasFlag(0x80));
    store.setFlag(0x41);
    assertTrue(store.hasFeatureOne() && store.hasFeatureSixtyFour());
    assertFalse(store.hasFeatureTwo() || store.hasFeatureThirtyTwo());
    try {
      store.setFlag(0x81);
      fail();
    } catch (StoreException e) {
    }
    assertTrue(store.hasFeatureSixtyFour());
  }

  @Test
  public void pendingEventsAreDispatchedInOrder() throws Exception {
    final List<OptionSet> dispatched = new ArrayList<OptionSet>();
    SqlStorage store = new SqlStorage() {
      @Override
      public void dispatchEvent(OptionSet event) {
        dispatched.add(event);
      }
    };
    CacheEntryImpl first = new CacheEntryImpl(1, 1, 0, null, "\\a", null);
    CacheEntryImpl second = new CacheEntryImpl(2, 2, 0, null, "\\b", null);
    store.queueEvent(first);
    store.queueEvent(second);
    assertTrue(store.hasPendingEvents());
    store.flushPendingEvents(true);
    assertFalse(store.hasPendingEvents());
    assertEquals(2, dispatched.size());
    assertEquals(first, dispatched.get(0));
    assertEquals(second, dispatched.get(1));
    store.queueEvent(first);
    store.flushPendingEvents(false);
    assertFalse(store.hasPendingEvents());
    assertEquals(2, dispatched.size());
  }

  @Test
  public void anEmptyResultHasNoRows() throws Exception {
    assertFalse(new SqlRecordCursor(RowSetProvider.newFactory().createCachedRowSet(), null, null).hasRows());
  }

  @Test
  public void loginRequestLayout() {
    byte[] buf = new byte[80];
    int end = MessageCodec.writeLoginRequest(buf, 4, "game", "group", 77, 2, 0);
    assertEquals(120000, ByteUtil.readInt(buf, 6));
    assertEquals('g', buf[10]);
    assertEquals(77, ByteUtil.readInt(buf, 28));
    assertEquals(271, ByteUtil.readShort(buf, 32));
    assertEquals(0xAA55, ByteUtil.readShort(buf, 34));
    assertArrayEquals("group\0".getBytes(StandardCharsets.UTF_16LE), java.util.Arrays.copyOfRange(buf, 36, 48));
    assertEquals(48, end);
    assertEquals(4 + 18, MessageCodec.writeNameRecord(buf, 4, "name"));
  }

  @Test
  public void configurationWithoutParametersOpensNoPool() {
    SqlStorage store = new SqlStorage();
    try {
      store.handleMessage(new CacheConfig("/srv/cache", store, new CacheManager(60000L), 60000L, 0L), new PropertySet());
      fail();
    } catch (Exception e) {
      // the parameter names are hidden: no host is configured
    }
    assertFalse(store.isConnected());
  }
}
