package app.buffer;

/** A slice of a byte array; the segments of a buffer form a circular doubly linked list. */
final class Segment {
  final byte[] data;
  /**
   * The unread bytes run from pos (inclusive) to limit (exclusive).
   */
  int pos;
  int limit;
  boolean shared;
  final boolean owner;
  Segment next;
  Segment prev;

  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /** Inserts segment right after this one and returns it. */
  Segment push(Segment segment) {
    // The new segment's links are set first. Then next.prev is updated, and only after that is
    // next overwritten.
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }

  /** Removes this segment from its list and returns the next one, or null if it was alone. */
  Segment pop() {
    // next equals this only when the segment is alone in its ring.
    Segment result = next != this ? next : null;
    prev.next = next;
    next.prev = prev;
    // Clearing the links keeps a popped segment from leading back into the ring.
    next = prev = null;
    return result;
  }
}
