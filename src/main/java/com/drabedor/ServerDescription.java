/*
 * Mutable record of five text fields and a major/minor size pair, set one by one through setters.
 * clear resets every field to null or 0, the same state as a newly built object, since no field
 * has an initializer.
 */
package com.drabedor;

import java.util.Vector;

/**
 * Record of a server's description: its names, texts, version and labels.
 */
public class ServerDescription {

  private String title;
  private String note;
  private String summary;
  private String label;
  private String caption;
  private int majorSize;
  private int minorSize;

  public void populate(int level, Vector values) {
  }

  public void clear() {
    // Strings go back to null and sizes to 0, so a reused object keeps nothing from the
    // description it held before.
    title = note = summary = label = caption = null;
    majorSize = minorSize = 0;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public void setSize(int major, int minor) {
    majorSize = major;
    minorSize = minor;
  }
}
