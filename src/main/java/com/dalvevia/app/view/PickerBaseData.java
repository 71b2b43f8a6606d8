/*
 * Abstract picker item exposing a split, left and right string.
 */
package com.dalvevia.app.view;

public abstract class PickerBaseData {
    public abstract String getSpliteString();

    public abstract String getLeftString();

    public abstract String getRightString();
}
