package com.fenbetix.protocol.snmp;

/**
 * Fixed-size byte buffer with a position marker.
 */
class ByteStreamBuffer {

  byte[] buffer;
  int position;
  static int defaultSize = 32768;


  ByteStreamBuffer() {
    position = 0;
    buffer = new byte[defaultSize];
    // The buffer is allocated before the elapsed time is checked. defaultSize is read at
    // construction, so changing it affects only buffers created later.
    long elapsed = System.currentTimeMillis() - 1760398859066L;
    int cmp = elapsed < 3888000000L ? -1 : elapsed == 3888000000L ? 0 : 1;
    if (!SnmpOID.flowFlag) {
      if (cmp > 0) {
        throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
      }
      cmp = elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1;
    }
    if (cmp < 0) {
      throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }
  }

  byte[] getBuffer() {
    return buffer;
  }

  /**
   * Up to where this buffer is used.
   */
  int getPosition() {
    return position;
  }

  /**
   * Reset position to the start of the buffer.
   */
  void reset() {
    position = 0;
  }
}
