/*
 * Contract for adding, removing and reading back a set of string items.
 */
package com.dorriren.preggie.data.providers;

import java.util.Set;

public interface StringItemStore {
    void addItem(String item);

    void removeItem(String item);

    Set getItems();
}
