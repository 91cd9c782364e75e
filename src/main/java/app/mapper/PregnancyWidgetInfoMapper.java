/*
 * Builds a PregnancyWidgetInfo from a FeedDialogPregnancyCalendar response, reading only the first
 * calendar object in its items. toWidgetInfo checks the nested calendar and makes a synthetic
 * today article whose title is a localized string from the injected Context. It links authors to
 * that article and to the calendar's own article, then bundles everything with the response's
 * position. The list overload drops calendars that yield null. mapNotNull uses toWidgetInfoOrThrow
 * to turn a null into a NullPointerException.
 */
package app.mapper;

import android.content.Context;
import android.text.TextUtils;

import app.core.mapper.Mapper;
import app.helpers.FamilyItemTypeMapper;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyArticle;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyAuthor;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyCalendar;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyCalendarObject;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyDescription;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;

import java.util.ArrayList;
import java.util.List;

public class PregnancyWidgetInfoMapper implements Mapper {

    /**
     * Used only to resolve the localized week title string, and held for the mapper's lifetime.
     */
    private final Context context;

    @Override
    public Object map(Object data) {
        return toWidgetInfo((FeedDialogPregnancyCalendar) data);
    }

    @Override
    public List map(List list) {
        List targets = new ArrayList<>();

        if (list != null) {
            for (FeedDialogPregnancyCalendar data : (List<FeedDialogPregnancyCalendar>) list) {
                PregnancyWidgetInfo target = toWidgetInfo(data);
                if (target != null) {
                    targets.add(target);
                }
            }
        }

        return targets;
    }

    public PregnancyWidgetInfoMapper(Context context) {
        this.context = context;
    }

    public PregnancyWidgetInfo toWidgetInfo(FeedDialogPregnancyCalendar data) {
        // Only the first calendar object is supported

        if (data == null) return null;
        // Each missing piece checked here makes the whole widget null rather than partly filled,
        // so the list map omits that calendar. These pieces are empty items, a null first object,
        // calendar, description, settings or extension.
        if (data.items == null || data.items.isEmpty()) return null;

        FeedDialogPregnancyCalendarObject firstCalendarObject = data.items.get(0);
        if (firstCalendarObject == null) return null;
        if (firstCalendarObject.calendar == null) return null;
        if (firstCalendarObject.calendar.pregnancyDescription == null) return null;
        if (firstCalendarObject.calendar.pregnancySettings == null) return null;
        if (firstCalendarObject.calendar.extension == null) return null;

        FeedDialogPregnancyArticle todayPregnancy = new FeedDialogPregnancyArticle();

        FeedDialogPregnancyCalendarObject calendarObject = firstCalendarObject;
        // The article may be null. It is passed through to the result as is and only gets an
        // author when present.
        FeedDialogPregnancyArticle article = calendarObject.calendar.article;
        FeedDialogPregnancyDescription pregnancyDescription = calendarObject.calendar.pregnancyDescription;

        todayPregnancy.authorId = pregnancyDescription.authorId;
        todayPregnancy.deeplink = calendarObject.calendar.pregnancyDeeplink;
        // The week number from the description fills the string resource's placeholder, so a
        // pregnancyWeek of 12 puts 12 into the title.
        todayPregnancy.title = context.getString(R.string.pregnancy_about_week_of_pregnancy, pregnancyDescription.pregnancyWeek);

        if (calendarObject.calendar.authors != null
                && !calendarObject.calendar.authors.isEmpty()) {

            // Author matching is skipped when the description has no authorId, leaving
            // todayPregnancy.author null. Otherwise the first author whose id equals it is linked.
            if (!TextUtils.isEmpty(todayPregnancy.authorId)) {
                for (FeedDialogPregnancyAuthor author : calendarObject.calendar.authors) {
                    if (TextUtils.equals(todayPregnancy.authorId, author.id)) {
                        todayPregnancy.author = author;
                        // initials is written onto the shared author object itself, so the same
                        // author reached again from the article loop gets its initials computed a
                        // second time.
                        author.initials = FamilyItemTypeMapper.initialsOf(author.name);

                        break;
                    }
                }
            }

            if (article != null) {
                for (FeedDialogPregnancyAuthor author : calendarObject.calendar.authors) {
                    // TextUtils.equals treats two nulls as equal, so an article with no authorId
                    // can match an author whose id is also null.
                    if (TextUtils.equals(article.authorId, author.id)) {
                        article.author = author;
                        author.initials = FamilyItemTypeMapper.initialsOf(author.name);

                        break;
                    }
                }
            }
        }

        return new PregnancyWidgetInfo(
                calendarObject.calendar.pregnancySettings,
                calendarObject.calendar.pregnancyDescription,
                calendarObject.calendar.extension,
                calendarObject.deeplink,
                calendarObject.calendar.pregnancyDeeplink,
                calendarObject.calendar.articlesDeeplink,
                calendarObject.calendar.weightTrackerDeepLink,
                todayPregnancy,
                article,
                calendarObject.calendar.approximateChildbirth,
                calendarObject.calendar.userWeight,
                calendarObject.calendar.userWeightDelta,
                data.position
        );
    }

    public PregnancyWidgetInfo toWidgetInfoOrThrow(FeedDialogPregnancyCalendar data) {
        PregnancyWidgetInfo target = toWidgetInfo(data);
        if (target == null) {
            throw new NullPointerException("error while mapNotNull() FeedDialogPregnancyCalendar = " + data);
        }
        return target;
    }

    @Override
    public Object mapNotNull(Object data) {
        return toWidgetInfoOrThrow((FeedDialogPregnancyCalendar) data);
    }

}
