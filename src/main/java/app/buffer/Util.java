package app.buffer;

import java.nio.charset.Charset;

final class Util {
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public static boolean arrayRangeEquals(
      byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    // Does no bounds checks, so callers must pass valid ranges.
    for (int i = 0; i < byteCount; ++i) {
      if (a[i + aOffset] != b[i + bOffset]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Throws an ArrayIndexOutOfBoundsException if {@code size} doesn't include
   * the range defined by {@code offset} and {@code byteCount}. This is also
   * valid if any of the arguments are negative.
   */
  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // The OR is negative if either value is. Comparing size - offset avoids overflow in offset +
    // byteCount.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(String.format(
          "size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void throwUnchecked(Throwable e)
      throws T{
    // The cast is erased, so a checked exception escapes undeclared.
    throw (T) e;
  }

  /**
   * Throws a checked exception without wrapping or declaring it.
   */
  public static void sneakyRethrow(Throwable t) {
    Util.<Error>throwUnchecked(t);
  }

  /**
   * Reverses the four bytes in {@code i}.
   */
  public static int reverseBytesInt(int i) {
    // 0x11223344 becomes 0x44332211. Using >>> keeps the sign bit from spreading.
    return (i & 0xff000000) >>> 24
        | (i & 0xff0000) >>> 8
        | (i & 0xff00) << 8
        | (i & 0xff) << 24;
  }

  /**
   * Reverses the two bytes in {@code s}.
   */
  public static short reverseBytesShort(short s) {
    // Masking first stops a negative short from sign-extending.
    int i = s & 0xffff;
    return (short) ((i & 0xff00) >>> 8 | (i & 0xff) << 8);
  }
}
