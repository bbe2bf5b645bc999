package com.zenbetro.ui;

/**
 * A table cell value that marks an empty cell. It shows as an empty text.
 */
public class EmptyValue {

  public String toString() {
    return "";
  }
}
