/*
 * Holds the pregnancy feed widget state: the required settings, description and Application, plus
 * optional deeplinks, articles, weights, a server position and calendar state. The calendar is a
 * list of 42 PregnancyWeekItem cells. The list is regenerated from pregnancySettings.pregnancy and
 * selectedWeek whenever setSelectedWeek runs, so a selection must go through that setter. The copy
 * method builds a new instance from the same referenced objects and regenerates weeks. Equals and
 * hashCode cover every field, weeks included; getItemHash reuses hashCode, while getId is a
 * constant.
 */
package com.dorriren.preggie.domain.models.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyArticle;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyDescription;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyUserWeight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import app.articles.DiffableListItem;

public class PregnancyWidgetInfo implements Serializable, DiffableListItem {

    public static final int DEFAULT_POSITION = -1;

    public boolean isCalendarExpanded;
    /**
     * Counted from 1; the default 0, or any value outside 1 to 42, leaves every week unselected.
     */
    private int selectedWeek;

    /**
     * Replaced by a new list on every updateWeeks call, so a reference held elsewhere keeps the
     * old cells.
     */
    public ArrayList<PregnancyWeekItem> weeks = new ArrayList<>();
    /**
     * Starts true and is carried over by copy.
     */
    public boolean needShowMyNews = true;
    public String deeplink;
    public String pregnancyDeeplink;
    public String articlesDeeplink;
    public String weightTrackerDeepLink;
    @NonNull
    public final PregnancySettings pregnancySettings;
    @NonNull
    public final FeedDialogPregnancyDescription pregnancyDescription;
    @NonNull
    public final Application extension;
    public FeedDialogPregnancyArticle articleWeek;
    public FeedDialogPregnancyArticle article;
    public Long approximateChildbirth;
    public FeedDialogPregnancyUserWeight userWeight;
    public FeedDialogPregnancyUserWeight userWeightDelta;
    public int positionFromServer;

    public PregnancyWidgetInfo(@NonNull PregnancySettings pregnancySettings,
                               @NonNull FeedDialogPregnancyDescription pregnancyDescription,
                               @NonNull Application extension) {
        this.pregnancySettings = pregnancySettings;
        this.pregnancyDescription = pregnancyDescription;
        this.extension = extension;

        // список всегда содержит 42 недели
        for (int i = 0; i < 42; i++) {
            int week = i + 1;
            // Week numbers run from 1 to 42, while the current-pregnancy test uses the 0-based
            // index: a pregnancy value of 9 marks week 10. No cell is selected here, which matches
            // a selectedWeek of 0.
            weeks.add(new PregnancyWeekItem(week, false, pregnancySettings.pregnancy == i));
        }
    }

    public PregnancyWidgetInfo(@NonNull PregnancySettings pregnancySettings,
                               @NonNull FeedDialogPregnancyDescription pregnancyDescription,
                               @NonNull Application extension,
                               String deeplink,
                               String pregnancyDeeplink,
                               String articlesDeeplink,
                               String weightTrackerDeepLink,
                               FeedDialogPregnancyArticle articleWeek,
                               FeedDialogPregnancyArticle article,
                               Long approximateChildbirth,
                               FeedDialogPregnancyUserWeight userWeight,
                               FeedDialogPregnancyUserWeight userWeightDelta,
                               int positionFromServer) {
        this(pregnancySettings, pregnancyDescription, extension);

        this.deeplink = deeplink;
        this.pregnancyDeeplink = pregnancyDeeplink;
        this.articlesDeeplink = articlesDeeplink;
        this.weightTrackerDeepLink = weightTrackerDeepLink;
        this.articleWeek = articleWeek;
        this.article = article;
        this.approximateChildbirth = approximateChildbirth;
        this.userWeight = userWeight;
        this.userWeightDelta = userWeightDelta;
        this.positionFromServer = positionFromServer;
    }

    @Nullable
    public static PregnancyWidgetInfo copy(@Nullable PregnancyWidgetInfo from) {
        if (from == null) {
            return null;
        }

        // The new instance shares every referenced object with from, such as settings,
        // description, Application, articles and weights.
        PregnancyWidgetInfo to = new PregnancyWidgetInfo(from.pregnancySettings,
                from.pregnancyDescription,
                from.extension,
                from.deeplink,
                from.pregnancyDeeplink,
                from.articlesDeeplink,
                from.weightTrackerDeepLink,
                from.articleWeek,
                from.article,
                from.approximateChildbirth,
                from.userWeight,
                from.userWeightDelta,
                from.positionFromServer);

        // Calendar expansion and news visibility are not constructor arguments, so they are copied
        // by hand.
        to.isCalendarExpanded = from.isCalendarExpanded;
        to.needShowMyNews = from.needShowMyNews;
        // Goes through the setter so the weeks list is rebuilt with the selection.
        to.setSelectedWeek(from.getSelectedWeek());
        return to;
    }

    private void updateWeeks() {
        weeks = new ArrayList<>();
        // Converts the 1-based selection to the loop's 0-based index: selectedWeek 12 selects
        // index 11, the cell for week 12, while selectedWeek 0 gives -1 and selects nothing.
        int currentWeek = selectedWeek - 1;
        for (int i = 0; i < 42; i++) {
            weeks.add(new PregnancyWeekItem(i + 1, i == currentWeek, pregnancySettings.pregnancy == i));
        }
    }

    public int getSelectedWeek() {
        return this.selectedWeek;
    }

    /**
     * Has no range check, and every call, even with the same value, rebuilds the whole list.
     */
    public void setSelectedWeek(int selectedWeek) {
        this.selectedWeek = selectedWeek;
        updateWeeks();
    }

    @Override
    public String toString() {
        // Shows the content-based hashCode in hex plus only the two calendar fields.
        return "PregnancyWidgetInfo" + "@" + Integer.toHexString(hashCode()) + "{" +
                "isCalendarExpanded=" + isCalendarExpanded +
                ", selectedWeek=" + selectedWeek +
                '}';
    }

    @Override
    public int getItemHash() {
        // Because hashCode spans every field including weeks, any change, such as a new selected
        // week, gives a different item hash.
        return this.hashCode();
    }

    @Override
    public String getId() {
        // Returns the same id for every instance, so two widgets in one list share it.
        return "PregnancyWidgetInfo";
    }

    @Override
    public Object getPayload(DiffableListItem diffableListItem) {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Requires an exact class match; extension, pregnancySettings and pregnancyDescription are
        // compared with their own equals and must not be null.
        if (o == null || getClass() != o.getClass()) return false;
        PregnancyWidgetInfo that = (PregnancyWidgetInfo) o;
        return isCalendarExpanded == that.isCalendarExpanded &&
                selectedWeek == that.selectedWeek &&
                positionFromServer == that.positionFromServer &&
                needShowMyNews == that.needShowMyNews &&
                Objects.equals(deeplink, that.deeplink) &&
                Objects.equals(pregnancyDeeplink, that.pregnancyDeeplink) &&
                Objects.equals(articlesDeeplink, that.articlesDeeplink) &&
                Objects.equals(weightTrackerDeepLink, that.weightTrackerDeepLink) &&
                extension.equals(that.extension) &&
                pregnancySettings.equals(that.pregnancySettings) &&
                pregnancyDescription.equals(that.pregnancyDescription) &&
                Objects.equals(article, that.article) &&
                Objects.equals(articleWeek, that.articleWeek) &&
                Objects.equals(approximateChildbirth, that.approximateChildbirth) &&
                Objects.equals(userWeight, that.userWeight) &&
                Objects.equals(userWeightDelta, that.userWeightDelta) &&
                Objects.equals(weeks, that.weeks);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal instances get equal hashes.
        return Objects.hash(deeplink, pregnancyDeeplink, articlesDeeplink, weightTrackerDeepLink,
                extension, pregnancySettings, pregnancyDescription, article, articleWeek, approximateChildbirth,
                userWeight, userWeightDelta, isCalendarExpanded, selectedWeek, weeks, positionFromServer, needShowMyNews);
    }

}
