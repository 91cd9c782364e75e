/*
 * Selectable interest with a title; isSelected starts false.
 */
package com.dorriren.preggie.data.model;

public class Interest {
    public String title;
    public boolean isSelected;

    public Interest(String title) {
        this.title = title;
    }
}
