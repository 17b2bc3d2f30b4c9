package net.jalvovia.io;

import java.io.Closeable;
import java.io.InputStream;

/** Supplies a stream of bytes. */
public interface Source extends Closeable {
  /**
   * Gives the stream to read the bytes from; close comes from Closeable.
   */
  InputStream inputStream();
}
