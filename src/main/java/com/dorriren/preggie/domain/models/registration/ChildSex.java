/*
 * Child's sex for registration, each value carrying a fixed integer code: GIRL 2, BOY 1.
 */
package com.dorriren.preggie.domain.models.registration;

public enum ChildSex {
    GIRL(2),
    BOY(1);

    private final int index;

    ChildSex(int index) {
        this.index = index;
    }

    public int getValue() {
        return index;
    }
}
