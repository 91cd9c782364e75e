/*
 * Holds two ints, both starting at 0, behind BottomBarInfoProvider's getters and setters; index 0
 * backs first and index 1 backs second.
 */
package app.analytics;

import app.contract.BottomBarInfoProvider;

public final class IntPair implements BottomBarInfoProvider {
    private Integer[] values = new Integer[]{0, 0};

    @Override
    public int getSecond() {
        return this.values[1];
    }

    @Override
    public int getFirst() {
        return this.values[0];
    }

    @Override
    public void setSecond(int n) {
        this.values[1] = n;
    }

    @Override
    public void setFirst(int n) {
        this.values[0] = n;
    }
}
