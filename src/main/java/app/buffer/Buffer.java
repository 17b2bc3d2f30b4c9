package app.buffer;

import java.io.InputStream;

import net.jalvovia.io.Source;

/** Bytes held in a ring of segments; reading consumes them. */
public final class Buffer implements Source {
  /**
   * head is the first unread segment, or null when the buffer is empty. size counts the unread
   * bytes over the whole ring.
   */
  Segment head;
  long size;

  public Buffer() {
  }

  /** Appends a copy of the bytes and returns this buffer. */
  public Buffer write(byte[] source) {
    // An empty array adds no segment, so every segment in the ring holds at least one unread byte.
    if (source.length == 0) return this;
    Segment segment = new Segment(source.clone(), 0, source.length, false, true);
    if (head == null) {
      segment.prev = segment.next = segment;
      head = segment;
    } else {
      // head.prev is the tail, so pushing after it appends at the end.
      head.prev.push(segment);
    }
    size += source.length;
    return this;
  }

  /** Returns a byte string of the first byteCount bytes, sharing the segments' arrays. */
  public ByteString snapshot(int byteCount) {
    if (byteCount == 0) return new ByteString(new byte[0]);
    return new SegmentedByteString(this, byteCount);
  }

  @Override
  public InputStream inputStream() {
    return new InputStream() {
      @Override public int read() {
        if (size == 0) return -1;
        Segment s = head;
        int b = s.data[s.pos++] & 0xff;
        size--;
        // A drained segment leaves the ring. pop returns null for the last one, so head becomes
        // null just as size reaches 0.
        if (s.pos == s.limit) head = s.pop();
        return b;
      }

      @Override public int available() {
        // Clamped because size is a long. A buffer over 2 GiB reports Integer.MAX_VALUE.
        return (int) Math.min(size, Integer.MAX_VALUE);
      }
    };
  }

  /** A buffer holds no outside resource, so closing it does nothing. */
  @Override
  public void close() {
  }
}
