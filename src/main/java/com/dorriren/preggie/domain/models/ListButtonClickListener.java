/*
 * Callback that receives a pressed button's type and the position of its item.
 */
package com.dorriren.preggie.domain.models;

public interface ListButtonClickListener {
    void onListButtonPressed(int buttonType, int itemPosition);
}
