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
    opCode[0] = (byte) (bizHourOp >> 8);
    opCode[1] = (byte) bizHourOp;

    // Copy hour - third byte in opCode.
    opCode[2] = (byte) hour;

    // Copy min - fourth byte in opCode.
    opCode[3] = (byte) min;

    return opCode;
  }

  public BizHourClock()
  {

  }
}
