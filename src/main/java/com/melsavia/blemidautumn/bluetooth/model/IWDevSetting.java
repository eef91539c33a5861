package com.melsavia.blemidautumn.bluetooth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The band's settings (data type 0x19). Their number depends on the firmware, so the values are
 * kept in packet order: data[4] to the end, without data[9], which is not a setting. Types 1 and 2
 * share the layout: 0x21 0xFF, data type, payload length, payload from data[4].
 */
public class IWDevSetting {
    private List<Integer> settings = new ArrayList<>();

    public void parseData(int sdkType, byte[] data) {
        // Cleared so that reparsing replaces the list.
        settings.clear();
        for (int i = 4; i < data.length; i++) {
            // Skipping data[9] moves every later setting one place down in the list.
            if (i != 9) {
                settings.add(data[i] & 0xFF);
            }
        }
    }
}
