package com.melsavia.blemidautumn.bluetooth.cmdimpl;

/**
 * Commands of the ZG (type 3) bands. A ZG packet is the command code, a parameter byte, the
 * packet flag (0x80 marks the last packet, the low bits count packets from 1), the payload length
 * and the payload; replies come back under the command code with 0x80 set.
 */
public class ZGSendBluetoothCmdImpl extends BaseSendBluetoothCmdImpl {
    private static final int CMD_CONNECT_MODE = 0x01;
    private static final int CMD_FIRMWARE_INFORMATION = 0x05;
    /** Connect mode 3 tells the band it talks to an Android phone. */
    private static final int MODE_ANDROID = 3;

    private static ZGSendBluetoothCmdImpl instance;

    public static synchronized ZGSendBluetoothCmdImpl getInstance() {
        if (instance == null) {
            instance = new ZGSendBluetoothCmdImpl();
        }
        return instance;
    }

    /**
     * Sets Android connect mode (parameter 0 = set); the band answers 0x81 with its mode.
     */
    public byte[] setConnectMode() {
        return new byte[]{CMD_CONNECT_MODE, 0x00, (byte) 0x81, 0x01, MODE_ANDROID};
    }

    /**
     * Asks for the connect mode (parameter 1 = query); the band answers 0x81 with its mode.
     */
    public byte[] queryConnectMode() {
        return new byte[]{CMD_CONNECT_MODE, 0x01, (byte) 0x81, 0x00};
    }

    /**
     * Asks for the firmware information, which comes back as reply 0x85 in three packets.
     */
    public byte[] getFirmwareInformation() {
        return new byte[]{CMD_FIRMWARE_INFORMATION, 0x00, (byte) 0x81, 0x00};
    }
}
