package com.dalvevia.app.receiverbean;

/**
 * The sale times of more-fish: each row's key is the tab title, its value the saleTime sent back
 * with the list request, its index the tab position.
 */
public class SaleTimeReceiver extends SimpleMapReceiver {
}
