package com.melsavia.blemidautumn.bluetooth.model;

/**
 * Connect mode a ZG band reports in reply 0x81 (1 direct, 2 iOS, 3 Android).
 */
public enum ZGConnectionMode {
    /**
     * Each constant's ordinal equals its reported code, NotSupport being 0.
     */
    NotSupport, Direct, iOS, Android
}
