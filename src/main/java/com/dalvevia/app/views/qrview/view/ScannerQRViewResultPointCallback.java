/*
 * Adapts ZXing's result-point callback to the scanner view: each candidate point the decoder
 * reports is passed straight to the ScannerQRView given at construction.
 */
package com.dalvevia.app.views.qrview.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ScannerQRViewResultPointCallback implements ResultPointCallback {

    private final ScannerQRView scannerQRView;

    public ScannerQRViewResultPointCallback(ScannerQRView scannerQRView) {
        this.scannerQRView = scannerQRView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        scannerQRView.addPossibleResultPoint(point);
    }

}
