/*
 * Keeps configuration name-value pairs in the order they were added, found by index or by name.
 */
package com.drabedor.util;

import com.drabedor.NameValuePair;
import java.util.ArrayList;

/**
 * Ordered list of configuration properties; nothing in the project builds named child sets.
 */
public class PropertySet {

  private ArrayList properties = new ArrayList();

  public final void add(NameValuePair prop) {
    properties.add(prop);
  }

  public final NameValuePair getProperty(String name) {
    for (int i = 0; i < properties.size(); i++) {
      NameValuePair prop = (NameValuePair) properties.get(i);
      // Names are compared with case. When names are duplicated, the first pair added is returned.
      if (prop.getName().equals(name))
        return prop;
    }
    return null;
  }

  public final NameValuePair getPropertyAt(int idx) {
    return (NameValuePair) properties.get(idx);
  }

  public final PropertySet getPropertySet(String name) {
    return null;
  }

  public final int size() {
    return properties.size();
  }
}
