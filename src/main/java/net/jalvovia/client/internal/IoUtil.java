package net.jalvovia.client.internal;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtil {
  /**
   * The private constructor allows no instances; only the static helper is used.
   */
  private IoUtil() {
  }

  /** Closes closeable, ignoring null and any IOException. */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) return;
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }
}
