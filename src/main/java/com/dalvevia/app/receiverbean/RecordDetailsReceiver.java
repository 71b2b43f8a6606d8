package com.dalvevia.app.receiverbean;

/**
 * Redeem confirmation and redeem details: result, message and the label/value rows of the record.
 */
public class RecordDetailsReceiver extends SimpleMapReceiver {
}
