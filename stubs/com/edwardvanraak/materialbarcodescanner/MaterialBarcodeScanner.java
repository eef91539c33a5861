package com.edwardvanraak.materialbarcodescanner;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Stand-in for MaterialBarcodeScanner, a camera barcode scanner: keeps the settings its builder
 * collected so the app's code runs. There is no camera here, so a scan never reads a barcode and
 * the result listener is not called.
 */
public class MaterialBarcodeScanner {

    /** Receives the barcode a scan has read. */
    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    private final MaterialBarcodeScannerBuilder builder;

    MaterialBarcodeScanner(MaterialBarcodeScannerBuilder builder) {
        this.builder = builder;
    }

    /**
     * Would open the camera preview with the builder's text and tracker; with no camera it does
     * nothing.
     */
    public void startScan() {
    }
}
