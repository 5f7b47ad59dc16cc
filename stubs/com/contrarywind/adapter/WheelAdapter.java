/*
 * Stands for com.contrarywind.adapter.WheelAdapter of the wheelview library (not on Maven Central).
 * A small replacement holding only what the app's widget.picker.WheelView and its callers use.
 */
package com.contrarywind.adapter;

/**
 * Data source of a wheel: the number of rows and the item of each row.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
