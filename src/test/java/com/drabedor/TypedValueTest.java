package com.drabedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import com.drabedor.util.StringList;
import org.junit.Test;

public class TypedValueTest {

  // a value as a registry reply carries it: name, type and data, each behind a pointer
  private static NdrBuffer encoded(String name, int type, byte[] data) {
    NdrBuffer buf = new NdrBuffer();
    buf.writeString(name);
    buf.writePointer(true);
    buf.writeInt(type);
    buf.writePointer(true);
    buf.writeInt(data.length);
    buf.writeInt(0);
    buf.writeInt(data.length);
    buf.writeBytes(data);
    buf.writePointer(false);
    buf.writePointer(false);
    return buf;
  }

  private static TypedValue received(NdrBuffer buf) throws FormatException {
    TypedValue value = new TypedValue();
    value.onReceive(new NdrBuffer(buf.getBuffer(), buf.getLength()));
    return value;
  }

  @Test
  public void decodesStringIntegerAndMultiStringValues() throws Exception {
    TypedValue text = received(encoded("Path", 1, "C:\\data\0".getBytes(StandardCharsets.UTF_16LE)));
    assertEquals("Path", text.getName());
    assertEquals("C:\\data", text.getValue());

    TypedValue number = received(encoded("Count", 4, new TypedValue("x", 1234).getData()));
    assertEquals(Integer.valueOf(1234), number.getValue());

    TypedValue list = received(encoded("Names", 7, "a\0bc\0".getBytes(StandardCharsets.UTF_16LE)));
    StringList names = (StringList) list.getValue();
    assertEquals(2, names.size());
    assertEquals("bc", names.get(1));
  }

  @Test(expected = FormatException.class)
  public void aTruncatedValueIsRefused() throws Exception {
    NdrBuffer buf = encoded("Path", 1, "C:\\data\0".getBytes(StandardCharsets.UTF_16LE));
    TypedValue value = new TypedValue();
    value.onReceive(new NdrBuffer(buf.getBuffer(), buf.getLength() - 20));
  }
}
