/*
 * A single-method source of the widget; callers pass null to follow the user's current week.
 */
package di;

import io.reactivex.rxjava3.core.Observable;

/**
 * The pregnancy widget over the feed, for a week of pregnancy (1 to 42) or, with null, the
 * user's own week. Emits a Result holding the widget, empty when the answer has none.
 */
public interface PregnancyWidgetRepository {

    Observable getPregnancyWidget(Integer week);
}
