/*
 * Formats the term and due date for display, and turns a term in weeks and days into dates counted
 * from today's UTC midnight. lastMenstruationDate validates the term and subtracts it from today;
 * conception and estimated birth add fixed day offsets to that result. The Min and Max methods
 * apply the same offsets to the longest term, 41 weeks 7 days, and to today.
 */
package app.helpers;

import android.content.Context;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.PregnancySettings;

/**
 * Texts of the pregnancy widget header: the current term and the expected childbirth date.
 */
public abstract class PregnancyDateCalculator {

    /**
     * The term as weeks and days, e.g. "12 weeks 3 days".
     */
    public static String formatTitle(Context context, PregnancySettings settings) {
        // getQuantityString picks the plural form from the count and also fills the count in; for
        // pregnancy 12 and days 3 it gives the forms for 12 and 3.
        return context.getString(R.string.timeline_pregnancy_period,
                context.getResources().getQuantityString(R.plurals.weeks, settings.pregnancy, settings.pregnancy),
                context.getResources().getQuantityString(R.plurals.days_plural, settings.days, settings.days));
    }

    /**
     * The expected childbirth date (seconds since the epoch, as the server sends dates), or an empty
     * text when the server gave none.
     */
    public static String formatSubtitle(PregnancySettings settings, Long approximateChildbirth, Context context) {
        // A missing date from the server gives an empty subtitle instead of a formatted null.
        if (approximateChildbirth == null) {
            return "";
        }
        return TimeFormatter.formatLongDate(approximateChildbirth);
    }

    /**
     * The term of a pregnancy in a profile's family list, as weeks and days.
     */
    public static String formatPregnancy(Context context, PregnancySettings settings) {
        return formatTitle(context, settings);
    }

    /**
     * Whether a number of weeks can be shown by the term picker, which offers weeks 1 to 41.
     */
    public static boolean isValidWeeks(int weeks) {
        return weeks >= 1 && weeks <= 41;
    }

    /**
     * Whether a number of days can be shown by the term picker, which offers days 1 to 7.
     */
    public static boolean isValidDays(int days) {
        return days >= 1 && days <= 7;
    }

    private static final long DAY_MILLIS = java.util.concurrent.TimeUnit.DAYS.toMillis(1);

    /**
     * MaterialDatePicker.todayInUtcMilliseconds is midnight of the current day in UTC, so every
     * result falls on a UTC midnight.
     */
    private static long today() {
        return com.google.android.material.datepicker.MaterialDatePicker.todayInUtcMilliseconds();
    }

    /**
     * First day of the last menstruation for a term of weeks and days (day 1 is the first day of a week).
     */
    public static long lastMenstruationDate(int weeks, int days) throws com.dorriren.preggie.data.error.PregnancyValidationError {
        if (!isValidWeeks(weeks) || !isValidDays(days)) {
            throw new com.dorriren.preggie.data.error.PregnancyValidationError(weeks, days);
        }
        // Day 1 adds no extra days: weeks 12, days 3 is 12*7+3-1 = 86 days, so the result is today
        // minus 86 * 86,400,000 ms.
        return today() - (weeks * 7L + days - 1) * DAY_MILLIS;
    }

    public static long lastMenstruationMinDate() {
        // The longest term, 41 weeks 7 days, goes back 41*7+7-1 = 293 days.
        return today() - (41 * 7L + 7 - 1) * DAY_MILLIS;
    }

    public static long lastMenstruationMaxDate() {
        return today();
    }

    /**
     * Conception is counted 14 days after the last menstruation.
     */
    public static long conceptionDate(int weeks, int days) throws com.dorriren.preggie.data.error.PregnancyValidationError {
        // For weeks 12, days 3: 86 days back plus 14 gives 72 days before today; an invalid term
        // throws before anything is added.
        return lastMenstruationDate(weeks, days) + 14 * DAY_MILLIS;
    }

    public static long conceptionMinDate() {
        return lastMenstruationMinDate() + 14 * DAY_MILLIS;
    }

    /**
     * The estimated date of birth is 280 days after the last menstruation.
     */
    public static long estimatedBirthDate(int weeks, int days) throws com.dorriren.preggie.data.error.PregnancyValidationError {
        // For weeks 12, days 3: 280 - 86 = 194 days after today.
        return lastMenstruationDate(weeks, days) + 280 * DAY_MILLIS;
    }

    public static long estimatedBirthMinDate() {
        // 280 - 293 = 13 days before today.
        return lastMenstruationMinDate() + 280 * DAY_MILLIS;
    }

    public static long estimatedBirthMaxDate() {
        return lastMenstruationMaxDate() + 280 * DAY_MILLIS;
    }
}
