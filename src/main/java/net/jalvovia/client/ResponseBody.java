/*
 * Abstract response body exposing content as a Source plus a declared length. byteStream and close
 * both call source(), so an implementation should return the same Source each time. create wraps
 * an existing Source; fromBytes writes the array into a new Buffer first.
 */
package net.jalvovia.client;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Objects;

import net.jalvovia.client.internal.IoUtil;
import app.buffer.Buffer;
import net.jalvovia.io.Source;

/** The body of a response. */
public abstract class ResponseBody implements Closeable {
  public abstract Source source();

  public abstract long contentLength();

  public final InputStream byteStream() {
    return source().inputStream();
  }

  /** Closes the source quietly. */
  public void close() {
    IoUtil.closeQuietly(source());
  }

  /**
   * Returns a new response body that transmits {@code content}.
   */
  public static ResponseBody create(MediaType contentType, long contentLength, Source content) {
    // A null source fails here at creation with the message "source == null".
    Objects.requireNonNull(content, "source == null");

    return new ResponseBody() {
      @Override public long contentLength() {
        return contentLength;
      }

      @Override public Source source() {
        return content;
      }
    };
  }

  public static ResponseBody fromBytes(MediaType contentType, byte[] bytes) {
    Buffer buffer = new Buffer().write(bytes);
    // The declared length is the array length, so a 5-byte array gives contentLength 5.
    return create(contentType, bytes.length, buffer);
  }
}
