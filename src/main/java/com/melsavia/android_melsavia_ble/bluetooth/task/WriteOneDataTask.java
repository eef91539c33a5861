package com.melsavia.android_melsavia_ble.bluetooth.task;

/**
 * A task that writes one packet to the band; task() does the write.
 */
public abstract class WriteOneDataTask implements ITask {
    private final byte[] datas;

    protected WriteOneDataTask(byte[] datas) {
        // The array is kept, not copied. Changing it later changes the packet written.
        this.datas = datas;
    }

    public byte[] getDatas() {
        return datas;
    }
}
