/*
 * Loads the pregnancy widget for a given week and maps the API answer into a Result wrapping
 * PregnancyWidgetInfo. The request passes the mapper, then a Crashlytics report when the mapped
 * info lacks an approximate childbirth date, then BaseRepository's applyDefaultSettings. The
 * report only records the problem and does not change or stop the emitted item.
 */
package com.dorriren.preggie.data.providers;

import app.core.ApiProvider;
import com.dorriren.preggie.data.AuthDataSource;
import di.PregnancyWidgetRepository;
import app.feed3.TokenManager;
import app.mapper.PregnancyWidgetInfoMapper;
import io.reactivex.rxjava3.core.Observable;
import callbacks.CreateDeviceUseCase;
import contracts.ErrorProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyCalendar;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;
import com.dorriren.preggie.util.Result;

public class PregnancyWidgetProvider extends BaseRepository implements PregnancyWidgetRepository {
    private final ApiInterface api;
    private final PregnancyWidgetInfoMapper calendarMapper;

    public PregnancyWidgetProvider(AuthDataSource authDataSource, CreateDeviceUseCase createDeviceUseCase, TokenManager tokenManager, ErrorProvider analyticsTracker, ApiProvider apiProvider, PregnancyWidgetInfoMapper pregnancyCalendarMapper) {
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        this.api = apiProvider.getApi();
        this.calendarMapper = pregnancyCalendarMapper;
    }

    private Result mapCalendar(FeedDialogPregnancyCalendar feedDialogPregnancyCalendar) {
        return Result.of(this.calendarMapper.map(feedDialogPregnancyCalendar));
    }

    /**
     * Only a present result with a null approximateChildbirth is reported; the current user id is
     * put in the message.
     */
    private void reportMissingChildbirth(Result result) {
        String currentUserId;
        if (!result.isPresent() || ((PregnancyWidgetInfo) result.get()).approximateChildbirth != null) {
            return;
        }
        currentUserId = this.authData.getCurrentUserId();
        FirebaseCrashlytics.getInstance().recordException(new NullPointerException("NULL approximateChildbirth for user " + currentUserId));
    }

    @Override
    public Observable getPregnancyWidget(Integer num) {
        // Week numbers outside 1..42 fall back to the default request
        if (num != null && (num.intValue() < 1 || num.intValue() > 42)) {
            num = null;
        }
        // A valid week is sent zero-based together with a second argument of 1; otherwise both
        // arguments are null. For example, num 5 sends (4, 1), while num 43 or null sends (null,
        // null).
        return this.api.getPregnancyWidgetInfo(num == null ? null : Integer.valueOf(num.intValue() - 1), num != null ? 1 : null)
                .map(calendar -> mapCalendar(calendar))
                .doOnNext(result -> reportMissingChildbirth(result))
                .compose(applyDefaultSettings());
    }
}
