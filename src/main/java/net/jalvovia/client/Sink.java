/*
 * A Closeable and Flushable whose close and flush do nothing.
 */
package net.jalvovia.client;

import java.io.Closeable;
import java.io.Flushable;

public final class Sink implements Closeable, Flushable {
  @Override
  public void close() {
  }

  @Override
  public void flush() {
  }
}
