/*
 * Wraps a byte array without copying it and gives it as Base64, lowercase hex, UTF-8 or a digest,
 * with range comparison, copied slices and appending to a Buffer.
 */
package app.buffer;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/** An immutable sequence of bytes. */
public class ByteString implements Serializable {
  private static final long serialVersionUID = 1L;
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  /**
   * The constructor shares this array rather than copying it, so the caller must not change it
   * afterwards; toByteArray and substring hand out copies.
   */
  final byte[] data;
  // Cached hash code; 0 means not yet computed.
  transient int hashCode;

  ByteString(byte[] data) {
    this.data = data;
  }

  /** The bytes in Base64. */
  public String base64() {
    return Base64.getEncoder().encodeToString(data);
  }

  /** The bytes in lowercase hexadecimal. */
  public String hex() {
    // Two chars per byte: for byte 0xA5 the high nibble 10 gives 'a' and the low nibble 5 gives
    // '5', and the mask undoes sign extension.
    char[] result = new char[data.length * 2];
    int c = 0;
    for (byte b : data) {
      result[c++] = HEX[(b >> 4) & 0xf];
      result[c++] = HEX[b & 0xf];
    }
    return new String(result);
  }

  /** The bytes decoded as UTF-8. */
  public String utf8() {
    return new String(data, StandardCharsets.UTF_8);
  }

  /** The MD5 digest of the bytes. */
  public ByteString md5() {
    return digest("MD5");
  }

  /** The SHA-1 digest of the bytes. */
  public ByteString sha1() {
    return digest("SHA-1");
  }

  /** The SHA-256 digest of the bytes. */
  public ByteString sha256() {
    return digest("SHA-256");
  }

  private ByteString digest(String algorithm) {
    try {
      return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide MD5, SHA-1 and SHA-256, so this is not reached for the
      // names used here.
      throw new AssertionError(e);
    }
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // Swaps the sides so the other string checks the bounds against its own bytes.
    return other.rangeEquals(otherOffset, data, offset, byteCount);
  }

  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Out-of-range offsets or counts give false rather than throwing.
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  public ByteString substring(int beginIndex, int endIndex) {
    Util.checkOffsetAndCount(data.length, beginIndex, endIndex - beginIndex);
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  void write(Buffer buffer) {
    buffer.write(data);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // Compares through the other object's rangeEquals, so a subclass uses its own override.
    return o instanceof ByteString && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, data, 0, data.length);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Cached after the first call; the transient field is zero again after deserialisation, so the
    // hash is recomputed then.
    if (result == 0) hashCode = result = Arrays.hashCode(data);
    return result;
  }

  @Override
  public String toString() {
    return "[size=" + data.length + " hex=" + hex() + "]";
  }
}
