package com.jalbelor.footmarkssdk;

class BizHourClock
{
  /**
   * Op codes for the first two bytes of a createBizOp result.
   */
  public static final int BizHourOpSetCurTime     = 0x0;
  public static final int BizHourOpSetStartTime   = 0x1;
  public static final int BizHourOpSetStopTime    = 0x2;
  public static final int BizHourOpSetEnabled     = 0x3;
  public static final int BizHourOpUnknown        = 0x4;

  /**
   * Builds a 4-byte operation: the op code fills bytes 0-1, the hour byte 2, and the minute byte
   * 3.
   */
  public static byte[] createBizOp(int bizHourOp, int hour, int min)
  {
    byte[] opCode = new byte[4];

    // Copy op code - first two bytes in opCode.
    System.arraycopy(bizHourOp, 0, opCode, 0, 2);

    // Copy hour - third byte in opCode.
    System.arraycopy(hour, 0, opCode, 2, 1);

    // Copy min - fourth byte in opCode.
    System.arraycopy(min, 0, opCode, 3, 1);

    return opCode;
  }

  public BizHourClock()
  {

  }
}
