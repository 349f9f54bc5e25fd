package unnamed;

public final class StreamInfo {

  public final int minBlockSize;
  public final int maxBlockSize;
  public final int minFrameSize;
  public final int maxFrameSize;
  public final int sampleRate;
  public final int channelCount;
  public final int bitsPerSample;
  public final long totalSamples;

  public StreamInfo(byte[] metadata, int streamMarkerAndInfoBlockBytes) {

    // Parse metadata block.
    BitReader scratch = new BitReader(metadata);
    // Skips the given byte count, then reads fields of 16, 16, 24, 24, 20, 3, 5 and 36 bits in
    // that order.
    scratch.skipBits(streamMarkerAndInfoBlockBytes * 8);

    minBlockSize = scratch.readBits(16);
    maxBlockSize = scratch.readBits(16);
    minFrameSize = scratch.readBits(24);
    maxFrameSize = scratch.readBits(24);
    sampleRate = scratch.readBits(20);
    // Both values are stored minus one, so 3 bits give 1..8 channels and 5 bits give 1..32 bits
    // per sample.
    channelCount = scratch.readBits(3) + 1;
    bitsPerSample = scratch.readBits(5) + 1;
    totalSamples = scratch.readBits(36);
  }

  /** Returns the bits per sample multiplied by the sample rate. */
  public int getBitRate() {
    return bitsPerSample * sampleRate;
  }

  /** Calculate the duration of the stream in microseconds. */
  public long getDurationUs() {
    // A sample rate of 0 throws ArithmeticException. Example: 441000 samples at 44100 Hz gives
    // 10,000,000 us.
    return (totalSamples * 1000000L) / sampleRate;
  }
}
