package unnamed;

/** A collection of unused segments. */
final class SegmentPool {
static void recycle(Segment segment) {
    if (segment.f != null || segment.g != null) throw new IllegalArgumentException();
    if (segment.d) return; // This segment cannot be recycled.
    synchronized (SegmentPool.class) {
      // Each segment counts as 8192 bytes, so the pool holds at most 65536 / 8192 = 8 segments.
      // Any extra segments are dropped.
      if (byteCount + 8192L > MAX_SIZE) return; // Pool is full.
      byteCount += 8192L;
      segment.f = head;
      segment.c = segment.b = 0;
      head = segment;
    }
  }

  /** The maximum number of bytes to pool. */
  private static final long MAX_SIZE = 64 * 1024; // 64 KiB.

  /** Singly-linked list of segments. */
  static Segment head;

  /** Total bytes in this pool. */
  static long byteCount;

  private SegmentPool() {
  }

  /**
   * Allocation happens outside the lock, and an empty pool always yields a new segment.
   */
  static Segment take() {
    synchronized (SegmentPool.class) {
      if (head != null) {
        Segment result = head;
        head = result.f;
        result.f = null;
        byteCount -= 8192L;
        return result;
      }
    }
    return new Segment(); // Pool is empty.
  }
}
