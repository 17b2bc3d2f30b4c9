/*
 * Presents the first byteCount bytes of a Buffer's segment chain as an immutable byte string
 * without copying them. The constructor keeps each segment's backing array and builds a directory
 * of cumulative end offsets and start positions. getByte and the rangeEquals methods find the
 * segment that holds a position by binary search over those end offsets, then walk forward one
 * segment at a time. hashCode, toByteArray and write go through every segment in order. hex,
 * base64, the digests, substring, utf8 and toString first copy into a flat ByteString and delegate
 * to it, and serialization uses that same flat copy.
 */
package app.buffer;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  final transient byte[][] segments;
  // First half: cumulative end offsets per segment; second half: start position within each segment's data.
  final transient int[] directory;

  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    // Throws ArrayIndexOutOfBoundsException unless 0 <= byteCount <= buffer.size.
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // Stops once the running total reaches byteCount, so the last segment counted may hold extra
    // bytes. With segments of 5 and 10 readable bytes and byteCount 8, segmentCount is 2.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        // An empty segment would add nothing to offset yet still take a slot in the directory.
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    this.segments = new byte[segmentCount][];
    // For 2 segments, indices 0..1 hold end offsets and indices 2..3 hold start positions.
    this.directory = new int[segmentCount * 2];
    offset = 0;
    int segmentNumber = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      // Keeps a reference to the segment's array rather than copying it.
      segments[segmentNumber] = s.data;
      offset += s.limit - s.pos;
      // Despite sharing more bytes, only report having up to byteCount.
      directory[segmentNumber] = offset > byteCount ? byteCount : offset;
      directory[segmentNumber + segments.length] = s.pos;
      // Each referenced segment is flagged shared, because its data array is now also held by this
      // byte string.
      s.shared = true;
      segmentNumber++;
    }
  }

  /**
   * Java serialization writes a flat ByteString in place of this object, since segments and
   * directory are transient.
   */
  private Object writeReplace() {
    return toByteString();
  }

  /**
   * Returns the index of the segment that contains the byte at {@code pos}.
   */
  private int segmentIndex(int pos) {
    // Searches only the end-offset half of the directory, for pos + 1. With ends {5, 8}, pos 4
    // finds 5 at index 0. pos 5 misses 6, gets -2, and ~(-2) gives segment 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  private ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  @Override
  public String base64() {
    return toByteString().base64();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;

    if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Compares size and then content, so this equals any ByteString with the same bytes, flat or
      // segmented.
      if (that.size() == size() && rangeEquals(0, that, 0, size())) {
        return true;
      }
    }

    return false;
  }

  @Override
  public int hashCode() {
    // A cached value of 0 counts as not computed, so content whose hash is 0 is recomputed on
    // every call.
    int result = hashCode;
    if (result != 0) return result;

    // This is the same formula as Arrays.hashCode applied to the concatenated bytes.
    result = 1;
    int segmentCount = segments.length;
    for (int s = 0, segmentOffset = 0; s < segmentCount; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segmentCount + s];
      // A segment's length is the difference between its end offset and the previous one.
      int segmentSize = directory[s] - segmentOffset;
      for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
        result = 31 * result + segment[i];
      }
      segmentOffset += segmentSize;
    }
    hashCode = result;
    return result;
  }

  @Override
  public byte getByte(int pos) {
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    // With ends {5, 8} and positions {0, 2}, pos 6 falls in segment 1, whose offset is 5, so the
    // array index is (6 - 5) + 2 = 3.
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    return segments[segment][(pos - segmentOffset) + segmentPos];
  }

  @Override
  public String hex() {
    return toByteString().hex();
  }

  @Override
  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // An out-of-range request returns false instead of throwing.
    if (offset < 0 || offset > size() - byteCount) return false;

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      // Only the first iteration starts partway into a segment. Every later one starts at offset
      // == segmentOffset.
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      // The bytes left in this segment: with ends {3, 8} and offset 1, that is 2.
      int segmentSize = Math.min(byteCount, directory[segment] - offset);

      int segmentPos = directory[segments.length + segment];
      // Delegates to the other string's byte[] form, so the other string may itself be segmented.
      if (!other.rangeEquals(otherOffset, segments[segment],
          segmentPos + (offset - segmentOffset), segmentSize)) {
        return false;
      }

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      segment++;
    }

    return true;
  }

  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Both ranges must fit, otherwise the result is false.
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      int segmentSize = Math.min(byteCount, directory[segment] - offset);

      int segmentPos = directory[segments.length + segment];
      if (!Util.arrayRangeEquals(segments[segment],
          segmentPos + (offset - segmentOffset), other, otherOffset, segmentSize)) {
        return false;
      }

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      segment++;
    }

    return true;
  }

  @Override
  public ByteString md5() {
    return toByteString().md5();
  }

  @Override
  public ByteString sha1() {
    return toByteString().sha1();
  }

  @Override
  public int size() {
    // The last cumulative end offset is the total length.
    return directory[segments.length - 1];
  }

  @Override
  public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex, endIndex);
  }

  @Override
  public String toString() {
    return toByteString().toString();
  }

  @Override
  public ByteString sha256() {
    return toByteString().sha256();
  }

  @Override
  public byte[] toByteArray() {
    // Copies each segment's slice back to back. With ends {5, 8}, the second copy writes 3 bytes
    // at index 5.
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentOffset = 0;
    int segmentCount = segments.length;
    for (int s = 0; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int segmentSize = directory[s] - segmentOffset;
      System.arraycopy(segments[s], segmentPos, result, segmentOffset, segmentSize);
      segmentOffset += segmentSize;
    }
    return result;
  }

  @Override
  public String utf8() {
    return toByteString().utf8();
  }

  /**
   * Appends new segments that reference the same arrays without copying them, marked shared and
   * not owner.
   */
  @Override
  void write(Buffer buffer) {
    int segmentOffset = 0;
    int segmentCount = segments.length;
    for (int s = 0; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int segmentLimit = directory[s];
      int byteCount = segmentLimit - segmentOffset;

      Segment segment = new Segment(segments[s], segmentPos, segmentPos + byteCount,
          true /* shared */, false /* owner */);
      if (buffer.head == null) {
        // An empty buffer gets a one-element circular list in which the segment links to itself.
        segment.prev = segment.next = segment;
        buffer.head = segment;
      } else {
        // Otherwise the new segment is pushed after the tail (head.prev), which keeps byte order.
        buffer.head.prev.push(segment);
      }

      segmentOffset = segmentLimit;
    }
    // The buffer's size grows once by the total, which ends equal to size().
    buffer.size += segmentOffset;
  }
}
