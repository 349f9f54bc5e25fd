package unnamed;

/**
 * Adjusts and offsets sample timestamps.
 */
public final class TimestampAdjuster {

  /**
   * The value returned by the first call to {@link #adjustTimestamp(long)} since the last
   * {@link #reset()}, unless it is {@link Long#MAX_VALUE}.
   */
  private final long firstTimestampUs;

  /** The last unwrapped timestamp in 90 kHz ticks. */
  private volatile long lastUnwrappedPts;
  private long timestampOffsetUs;

  /**
   * @param firstTimestampUs The desired value of the first adjusted timestamp in microseconds.
   */
  public TimestampAdjuster(long firstTimestampUs) {
    this.firstTimestampUs = firstTimestampUs;
    // MIN_VALUE marks that no timestamp has been seen yet. hasLastTimestamp and the offset logic
    // depend on it.
    lastUnwrappedPts = Long.MIN_VALUE;
  }

  /**
   * Returns whether the adjuster has been initialized by receiving the first PTS
   * of a stream.
   */
  public boolean hasLastTimestamp() {
    return lastUnwrappedPts != Long.MIN_VALUE;
  }

  /**
   * Adjusts an input 33-bit PTS timestamp, performing the following adjustments:
   * <ol>
   *   <li>Unwrapping to remove 33-bit wrap arounds.
   *   <li>Conversion to microseconds.
   *   <li>Offsetting such that the first adjusted timestamp value is equal to the
   *       specified {@code firstTimestampUs}.
   * </ol>
   *
   * @param pts33Bit An input PTS timestamp in 33-bit ticks.
   * @return The adjusted timestamp in microseconds.
   */
  public long adjustTimestamp(long pts33Bit) {
    if (lastUnwrappedPts != Long.MIN_VALUE) {
      // Index of the 2^33 cycle nearest the last timestamp. Adding 2^32 before dividing rounds to
      // nearest. Example: last = 2^33 + 10 and input 5 give candidates 2^33 + 5 and 5. The first
      // is chosen.
      long closestWrapCount = (lastUnwrappedPts + (1L << 32)) / (1L << 33);
      long ptsWrapBelow = pts33Bit + ((closestWrapCount - 1) * (1L << 33));
      pts33Bit += closestWrapCount * (1L << 33);
      // Choose the candidate closest to the last unwrapped timestamp.
      if (Math.abs(ptsWrapBelow - lastUnwrappedPts) < Math.abs(pts33Bit - lastUnwrappedPts)) {
        pts33Bit = ptsWrapBelow;
      }
    }
    long timeUs = ticksToUs(pts33Bit);
    // With MAX_VALUE no offset is computed, and timestampOffsetUs keeps its current value, which
    // is 0 initially.
    if (firstTimestampUs != Long.MAX_VALUE) {
      if (lastUnwrappedPts == Long.MIN_VALUE) {
        // The offset is fixed only on the first timestamp after construction or reset.
        timestampOffsetUs = firstTimestampUs - timeUs;
      }
    }
    lastUnwrappedPts = pts33Bit;
    return timeUs + timestampOffsetUs;
  }

  /**
   * Resets the instance, clearing the last timestamp so that the offset is recomputed on the
   * next adjustment.
   */
  public void reset() {
    lastUnwrappedPts = Long.MIN_VALUE;
  }

  /** Converts a timestamp in 90 kHz ticks to microseconds. */
  public static long ticksToUs(long ticks) {
    // Integer division truncates. Example: 90000 ticks gives 1,000,000 us, and 1 tick gives 11 us.
    return (ticks * 1000 * 1000) / 90000;
  }

  /** Converts a timestamp in microseconds to 90 kHz ticks. */
  public static long usToTicks(long us) {
    return (us * 90000) / (1000 * 1000);
  }

}
