/*
 * Presenter contract for AlsaVioFragment. attachView and attachMap connect the screen and its
 * map-ready Single. getAlsaVio exposes the object whose pregnancyMin and pregnancyMax the weeks
 * dialog reads. The on-methods receive toggles, edit taps, confirmed ranges (null bounds when a
 * switch is toggled) and dialog dismissals carrying the flag captured when the dialog opened.
 */
package app.feed.settings;

import io.reactivex.rxjava3.core.Single;

import android.os.Bundle;

import com.dorriren.preggie.data.model.feed.AlsaVio;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface AlsaVioPresenter extends BaseFragmentPresenter
{

    void attachView(AlsaVioView view, Bundle savedInstanceState);

    AlsaVio getAlsaVio();

    void onWeeksRangeChanged(boolean enabled, Integer start, Integer end);

    void onWeeksEditClicked();

    void onWeeksRangeDialogDismissed(boolean enabled);

    void onActionClicked();

    void onHoursEditClicked();

    void onHoursRangeChanged(boolean enabled, Integer start, Integer end);

    void onReminderToggled(boolean enabled);

    void onHoursRangeDialogDismissed(boolean enabled);

    void onNotificationToggled(boolean enabled);

    void onStatusToggled(boolean enabled);

    void onFeedAreaClicked();

    void attachMap(Single mapIsReadyCallback);
}
