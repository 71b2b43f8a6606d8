package com.dalvevia.app.views.qrview.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards each possible point the decoder reports to the scanner view so it can be drawn.
 */
public final class ScannerQRViewResultPointCallback implements ResultPointCallback {

    private final ScannerQRView ScannerQRView;

    public ScannerQRViewResultPointCallback(ScannerQRView ScannerQRView) {
        this.ScannerQRView = ScannerQRView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        ScannerQRView.addPossibleResultPoint(point);
    }

}
