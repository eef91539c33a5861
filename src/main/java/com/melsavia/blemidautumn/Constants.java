package com.melsavia.blemidautumn;

import java.util.UUID;

/**
 * Main service UUIDs advertised by the three band families; filtered scans look for these.
 */
public class Constants {

    /**
     * BleImpl.onServicesDiscovered looks for all three. They share the Bluetooth base UUID and
     * differ only in the 16-bit part.
     */
    public static class CustomUUID {
        public static final UUID BAND_SERVICE_MAIN = UUID.fromString("0000ff20-0000-1000-8000-00805f9b34fb");
    }

    public static class ZGUUID {
        public static final UUID BAND_SERVICE_MAIN_ZG = UUID.fromString("0000ff30-0000-1000-8000-00805f9b34fb");
    }

    public static class R1UUID {
        public static final UUID BAND_SERVICE_MAIN_R1 = UUID.fromString("0000ff40-0000-1000-8000-00805f9b34fb");
    }
}
