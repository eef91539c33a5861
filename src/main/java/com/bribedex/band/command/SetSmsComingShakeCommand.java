/*
 * Builds a 20-byte SMS vibration request with opcode 0x9A. It uses the same header and
 * up-to-16-character body as the incoming-call command.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class SetSmsComingShakeCommand extends BandCommand {
    //短信提醒颤动
    private String smsContent;
    private boolean enabled;

    public SetSmsComingShakeCommand(BandConnection mConnection, String smsContent, boolean enabled) {
        setType(CommandType.setSmsComingShake);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.smsContent = smsContent;
        this.enabled = enabled;
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[20];
        options[0] = Integer.valueOf(Integer.toHexString(0x9A), 16).byteValue();
        if (enabled) {
            options[1] = 1;
        } else {
            options[1] = 0;
        }
        options[2] = 0;
        // Texts longer than 16 characters are cut to 16, and the length byte says 16.
        if (smsContent.length() > 16) {
            options[3] = Integer.valueOf(Integer.toHexString(16), 16).byteValue();
        } else {
            options[3] = Integer.valueOf(Integer.toHexString(smsContent.length()), 16).byteValue();
        }
        for (int i = 0; i < smsContent.length() && i < 16; i++) {
            // Only the low eight bits of each char are kept; the text "hi" fills bytes 4 and 5
            // with 0x68 and 0x69 and leaves bytes 6 to 19 zero.
            options[i + 4] = Integer.valueOf(Integer.toHexString(smsContent.charAt(i)), 16).byteValue();
        }
        return options;
    }
}
