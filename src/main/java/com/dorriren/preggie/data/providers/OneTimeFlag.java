/*
 * A single boolean, shared by two refresher interfaces, that starts true and is switched off for
 * good by either markDismissed or refresh. Nothing shown sets it back to true.
 */
package com.dorriren.preggie.data.providers;

import di.ScreenRefresher;

public final class OneTimeFlag implements ScreenRefresher, app.feed3.ScreenRefresher {
    private boolean active = true;

    @Override // di.ScreenRefresher
    public void markDismissed() {
        this.active = false;
    }

    @Override // di.ScreenRefresher
    public boolean isActive() {
        return this.active;
    }

    @Override // app.feed3.ScreenRefresher
    public boolean needsRefresh() {
        return this.active;
    }

    @Override // app.feed3.ScreenRefresher
    public void refresh() {
        this.active = false;
    }
}
