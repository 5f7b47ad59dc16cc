/*
 * Stands for com.contrarywind.listener.OnItemSelectedListener of the wheelview library (not on Maven
 * Central). A small replacement: the callback a wheel calls once it has settled on an item.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
