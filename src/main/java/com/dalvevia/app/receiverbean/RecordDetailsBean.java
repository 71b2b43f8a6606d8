/*
 * Declares an empty class with no fields or methods and no declared supertype.
 */
package com.dalvevia.app.receiverbean;

public class RecordDetailsBean {
}
