package app.feed3;

import com.dorriren.preggie.data.model.feed.PregnancyWidgetState;

import Oa.y_2;

public interface ScreenManager {
    y_2 getWidgetState();
    void restore();
    /**
     * Switches full screen on or off.
     */
    void setFullscreen(boolean enabled);
    void showWidgetState(PregnancyWidgetState state);
}
