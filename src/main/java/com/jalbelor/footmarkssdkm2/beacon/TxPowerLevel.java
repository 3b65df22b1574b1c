package com.jalbelor.footmarkssdkm2.beacon;

/**
 * The eight transmit power levels of a beacon, each with its power in dBm.
 */
public enum TxPowerLevel {
    Level1(-30),
    Level2(-20),
    Level3(-16),
    Level4(-12),
    Level5(-8),
    Level6(-4),
    Level7(0),
    Level8(4);

    private final int power;

    TxPowerLevel(int power) {
        this.power = power;
    }

    public int getPower() {
        return power;
    }
}
