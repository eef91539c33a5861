/*
 * Builds a 20-byte incoming-call vibration request. It holds opcode 0x99, an on/off byte, a zero
 * byte, a length byte, then up to 16 characters of the phone name, with unused bytes left zero.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class SetPhoneComingShakeCommand extends BandCommand {
    //手机来电颤动
    private String phoneName;
    private boolean enabled;

    public SetPhoneComingShakeCommand(BandConnection mConnection, String phoneName, boolean enabled) {
        setType(CommandType.setPhoneComingShake);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.phoneName = phoneName;
        this.enabled = enabled;
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[20];
        // The hex-string round trip returns 0x99 unchanged, which as a signed byte is negative but
        // has the same bits.
        options[0] = Integer.valueOf(Integer.toHexString(0x99), 16).byteValue();
        if (enabled) {
            options[1] = 1;
        } else {
            options[1] = 0;
        }
        options[2] = 0;
        // The length is capped at 16, matching the 16 bytes left after the four-byte header.
        if (phoneName.length() > 16) {
            options[3] = Integer.valueOf(Integer.toHexString(16), 16).byteValue();
        } else {
            options[3] = Integer.valueOf(Integer.toHexString(phoneName.length()), 16).byteValue();
        }
        for (int i = 0; i < phoneName.length() && i < 16; i++) {
            // Each char keeps only its low eight bits, so characters above 0xFF lose their high
            // byte; "abc" gives length 3 and bytes 0x61 0x62 0x63.
            options[i + 4] = Integer.valueOf(Integer.toHexString(phoneName.charAt(i)), 16).byteValue();
        }
        return options;
    }
}
