package app.feed3;

import com.dorriren.preggie.data.model.feed.PregnancyWidgetState;

import io.reactivex.rxjava3.core.Single;

public interface ScreenManager {
    Single loadState();
    void clearState();
    /**
     * Marks the pregnancy widget expanded or collapsed.
     */
    void setExpanded(boolean expanded);
    void saveState(PregnancyWidgetState state);
}
