/*
 * Callbacks that receive an item position and a flag when an item opens or closes.
 */
package com.dradevel.bbq.utils.slidelistview;

public interface  SlideItemListener {
    public void onOpend(int position, boolean toEnd);
    public void onClosed(int position, boolean fromEnd);
}
