package com.google.android.datatransport;

// Stands in for the transport library's payload encoding: the name of the format the bytes are in.
public final class Encoding {
  private final String name;

  private Encoding(String name) {
    this.name = name;
  }

  public static Encoding of(String name) {
    return new Encoding(name);
  }

  public String getName() {
    return name;
  }
}
