package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

/**
 * Stand-in for MaterialBarcodeScanner's builder: collects the scan settings the app chooses and
 * builds a (camera-less) MaterialBarcodeScanner from them.
 */
public class MaterialBarcodeScannerBuilder {

    Activity activity;
    boolean autoFocus;
    boolean centerTracker;
    boolean bleepEnabled;
    boolean backfacingCamera;
    String text;
    MaterialBarcodeScanner.OnResultListener resultListener;

    public MaterialBarcodeScannerBuilder() {
    }

    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enabled) {
        this.autoFocus = enabled;
        return this;
    }

    public MaterialBarcodeScannerBuilder withCenterTracker() {
        this.centerTracker = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enabled) {
        this.bleepEnabled = enabled;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        this.backfacingCamera = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    /**
     * Builds without preparing a barcode detector or camera source, both of which the library's
     * builder sets up here.
     */
    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(this);
    }
}
