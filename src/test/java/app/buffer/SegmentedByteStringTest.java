/*
 * Checks that a snapshot taken across a buffer built from several writes behaves exactly like a
 * ByteString that holds the same bytes in one array. The test covers equality, hashing, ranges,
 * hex, substring and writing back out, and it checks that sizes past the buffer are refused.
 */
package app.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SegmentedByteStringTest {
  private static final byte[] BYTES = {1, 2, 3, 4, 5, 6, 7, 8};

  private static Buffer threeSegments() {
    // The buffer holds 9 bytes, written as 3, 2 and 4, so an 8-byte snapshot ends one byte before
    // the last write ends.
    return new Buffer().write(new byte[] {1, 2, 3}).write(new byte[] {4, 5}).write(new byte[] {6, 7, 8, 9});
  }

  @Test
  public void snapshotActsLikeTheSameBytesInOneByteString() {
    ByteString segmented = threeSegments().snapshot(8);
    ByteString contiguous = new ByteString(BYTES.clone());

    assertTrue(segmented instanceof SegmentedByteString);
    assertEquals(8, segmented.size());
    assertEquals(6, segmented.getByte(5));
    assertEquals(contiguous, segmented);
    // Equality is checked in both directions, because each class's equals is called in turn.
    assertEquals(segmented, contiguous);
    assertEquals(contiguous.hashCode(), segmented.hashCode());
    assertArrayEquals(BYTES, segmented.toByteArray());
    // Bytes 2 to 4 of the snapshot (3, 4, 5) are compared with bytes 1 to 3 of the array (3, 4,
    // 5), so they match.
    assertTrue(segmented.rangeEquals(2, new byte[] {0, 3, 4, 5}, 1, 3));
    // The array has only two bytes, so a 3-byte range starting at index 1 cannot match.
    assertFalse(segmented.rangeEquals(2, new byte[] {3, 4}, 1, 3));
    assertEquals(contiguous.hex(), segmented.hex());
    assertEquals(contiguous.substring(2, 6), segmented.substring(2, 6));

    Buffer copy = new Buffer();
    segmented.write(copy);
    assertEquals(8, copy.size);
    assertEquals(contiguous, copy.snapshot(8));
  }

  @Test
  public void snapshotPastTheBufferIsRefused() {
    // A snapshot of 10 bytes from a 9-byte buffer throws. A 9-byte snapshot has its last index at
    // 8, so reading index 9 throws.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> threeSegments().snapshot(10));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> threeSegments().snapshot(9).getByte(9));
  }
}
