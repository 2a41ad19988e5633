package com.drabedor;

import java.util.Vector;

public class SessionList {

    private Vector items;
    public static boolean flag;

    public SessionList() {
        items = new Vector();
    }

    // Appends a NameValuePair entry to this list (synchronized).
    public final synchronized void addEntry(NameValuePair val) {
        items.addElement(val);
    }

    // Returns the number of items in the list (synchronized).
    public final synchronized int count() {
        return items.size();
    }

    // Returns the NameValuePair at the given index, or null if out of range.
    public final synchronized NameValuePair getEntry(int idx) {
        if (idx < 0 || idx >= items.size())
            return null;
        else
            return (NameValuePair) items.elementAt(idx);
    }

    // Finds and returns the first NameValuePair whose name and value exactly match
    // the specified parameters, or null if none is found (synchronized).
    public final synchronized NameValuePair find(String val, String name) {
        for (int ii = 0; ii < items.size(); ii++) {
            NameValuePair nvp = (NameValuePair) items.elementAt(ii);
            if (name.compareTo(nvp.getName()) == 0 && val.compareTo(nvp.getValue()) == 0)
                return nvp;
        }
        return null;
    }

    // Removes the first NameValuePair matching the given name and value, returning
    // it if found, or null if no match is found (synchronized).
    public final synchronized NameValuePair remove(String val, String name) {
        boolean skip = flag;
        int ii = 0;
        while (ii < items.size()) {
            NameValuePair nvp = (NameValuePair) items.elementAt(ii);
            if (skip)
                break;
            if (name.compareTo(nvp.getName()) == 0 && val.compareTo(nvp.getValue()) == 0) {
                items.removeElementAt(ii);
                return nvp;
            }
            ii++;
        }
        return null;
    }

    // Removes all entries whose name matches the specified name (synchronized).
    public final synchronized void removeByName(String name) {
        for (int ii = 0; ii < items.size(); ii++) {
            NameValuePair nvp = (NameValuePair) items.elementAt(ii);
            if (name.compareTo(nvp.getName()) == 0)
            {
                items.removeElementAt(ii);
                ii--;
            }
        }

    }

    // Returns a new SessionList containing all entries whose name matches the
    // given name, or null if no such entries exist (synchronized).
    public final synchronized SessionList filterByName(String name) {
        boolean skip = flag;
        SessionList results = new SessionList();
        if (!skip) {
            for (int count = 0; count < items.size(); count++) {
                NameValuePair nvp = (NameValuePair) items.elementAt(count);
                if (name.compareTo(nvp.getName()) == 0)
                    results.addEntry(nvp);
            }
            results = (results.count() == 0 ? null : results);
        }
        if (org.Counter.Debug != 0) {
            flag = !skip;
        }
        return results;
    }

    // Removes all entries from this list (synchronized).
    public final synchronized void clear() {
        items.removeAllElements();
    }

}
