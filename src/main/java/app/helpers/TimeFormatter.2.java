package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dorriren.preggie.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public abstract class TimeFormatter {

    public static int MONTHS_PER_YEAR = 12;

    /**
     * Splits a month count into whole years and leftover months, e.g. 26 gives 2 years and 2
     * months. In short format a zero total still yields the month string instead of the "less than
     * a week" text.
     */
    public static String formatYearsMonths(Context context, int totalMonths, boolean isShortFormat){
        int years = totalMonths / MONTHS_PER_YEAR;
        int months = totalMonths % MONTHS_PER_YEAR;

        String yearString =  context.getResources().getQuantityString(isShortFormat ? R.plurals.year_plurals_short : R.plurals.year_plurals_long, years, years);
        String monthsString = isShortFormat ? context.getResources().getString(R.string.short_month_format, months) : context.getResources().getQuantityString(R.plurals.month_plurals_long, months, months);
        String result = null;
        if (years == 0) {
            // Only a long-format total of zero months falls back to the "less than a week" string;
            // short format shows the zero-month text.
            result = (months != 0 || isShortFormat) ? monthsString : context.getResources().getString(R.string.less_one_week_formated);
        } else if (months == 0) {
            result = yearString;
        } else {
            result = TextUtils.concat(yearString, " ", monthsString).toString();
        }
        return result;
    }

    /**
     * Picks the single largest whole unit elapsed since the epoch-millisecond moment, from years
     * down to minutes. A future moment gives negative counts and lands on "just now".
     */
    public static String timeAgoFromMillis(Context context, long milliseconds) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        Instant eventMoment = Instant.ofEpochMilli(milliseconds);

        Duration duration = Duration.between(ZonedDateTime.ofInstant(eventMoment, ZoneOffset.UTC), now);
        // Casting to int truncates. Only absurd spans overflow, but these counts are assumed to
        // fit.
        int totalMinutes = (int) duration.toMinutes();
        int totalHours = (int) duration.toHours();
        int totalDays = (int) duration.toDays();
        int totalWeeks = totalDays / 7;
        // Months are approximated as 31-day blocks, so 62 days reads as 2 months and 30 days as 4
        // weeks. Years derive from these months, so a full year needs 372 days.
        int totalMonths = totalDays / 31;
        int totalYears = totalMonths / MONTHS_PER_YEAR;

        if(totalYears > 0) {
            return context.getResources().getQuantityString(R.plurals.years_ago_plural, totalYears, totalYears);
        } else if(totalMonths > 0) {
            return context.getResources().getQuantityString(R.plurals.months_ago_plural, totalMonths, totalMonths);
        } else if(totalWeeks > 0) {
            return context.getResources().getQuantityString(R.plurals.weeks_ago_plural, totalWeeks, totalWeeks);
        } else if(totalDays > 0) {
            return context.getResources().getQuantityString(R.plurals.days_ago_plural, totalDays, totalDays);
        } else if(totalHours > 0) {
            return context.getResources().getQuantityString(R.plurals.hours_ago_plural, totalHours, totalHours);
        } else if(totalMinutes > 0) {
            return context.getResources().getQuantityString(R.plurals.minutes_ago_plural, totalMinutes, totalMinutes);
        } else {
            return context.getResources().getString(R.string.just_now);
        }
    }

    /**
     * Ages from an epoch-second start to now, using calendar-aware ChronoUnit counts rather than
     * fixed-length months.
     */
    public static String timeAgoFromSeconds(Context context, long seconds) {
        ZonedDateTime first = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime second = ZonedDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneOffset.UTC);
        int diffInMonths = (int) ChronoUnit.MONTHS.between(second, first);
        int diffInWeeks  = (int) ChronoUnit.WEEKS.between(second, first);

        if(diffInWeeks < 1) {
            int diffInDays = (int) ChronoUnit.DAYS.between(second, first);
            // A gap under one day shows the "less than a week" text; otherwise it shows whole
            // days, up to 6.
            return diffInDays == 0 ? context.getResources().getString(R.string.less_one_week) : context.getResources().getQuantityString(R.plurals.children_days, diffInDays, diffInDays);
        }
        else if(diffInMonths < 1) {
            return context.getResources().getQuantityString(R.plurals.children_weeks, diffInWeeks, diffInWeeks);
        }
        else if(diffInMonths < MONTHS_PER_YEAR) {
            return context.getResources().getQuantityString(R.plurals.children_months, diffInMonths, diffInMonths);
        }
        else if(diffInMonths % MONTHS_PER_YEAR != 0 && diffInMonths <= 60) {
            String yearsFormatted    = context.getResources().getQuantityString(R.plurals.children_years_combined, diffInMonths / MONTHS_PER_YEAR, diffInMonths / MONTHS_PER_YEAR);
            String monthsFormatted   = context.getResources().getQuantityString(R.plurals.children_months, diffInMonths % MONTHS_PER_YEAR, diffInMonths % MONTHS_PER_YEAR);
            // This branch is only reached when the month remainder is non-zero, so the combined
            // form is always returned here.
            return diffInMonths % MONTHS_PER_YEAR == 0 ? yearsFormatted : TextUtils.concat(yearsFormatted, " ", monthsFormatted).toString();
        }
        else{
            return context.getResources().getQuantityString(R.plurals.children_years, diffInMonths / MONTHS_PER_YEAR, diffInMonths / MONTHS_PER_YEAR);
        }
    }

    /**
     * A secondSeconds of 0 means "until now". The "less than a week ago" text is used only in that
     * case; a fixed end date on the same day shows "0 days".
     */
    public static String timeAgoBetween(Context context, long firstSeconds, long secondSeconds, boolean isShortFormat) {
        ZonedDateTime first  = secondSeconds == 0 ? ZonedDateTime.now(ZoneOffset.UTC) : ZonedDateTime.ofInstant(Instant.ofEpochSecond(secondSeconds), ZoneOffset.UTC);
        ZonedDateTime second = ZonedDateTime.ofInstant(Instant.ofEpochSecond(firstSeconds), ZoneOffset.UTC);
        int diffInMonths = (int) ChronoUnit.MONTHS.between(second, first);
        int diffInWeeks  = (int) ChronoUnit.WEEKS.between(second, first);

        if(diffInWeeks < 1) {
            int diffInDays = (int) ChronoUnit.DAYS.between(second, first);
            return (diffInDays == 0 && secondSeconds == 0) ? context.getResources().getString(R.string.less_one_week_ago) : context.getResources().getString(R.string.days_ago_format, diffInDays);
        }
        else if(diffInMonths < 1) {
            return context.getResources().getString(R.string.formated_weeks_ago, diffInWeeks);
        }
        else if(diffInMonths < MONTHS_PER_YEAR) {
            // The months count is passed to the resource named for years; the count here is always
            // 1 to 11 months.
            return context.getResources().getString(R.string.years_ago_format, diffInMonths);
        }
        else if(diffInMonths % MONTHS_PER_YEAR != 0 && diffInMonths <= 60) {
            // Gets two arguments: whole years, then leftover months, e.g. 27 months gives 2 and 3.
            return context.getResources().getString(isShortFormat ? R.string.short_years_ago_format_years : R.string.years_ago_format_years, diffInMonths / MONTHS_PER_YEAR, diffInMonths  % MONTHS_PER_YEAR);

        }
        else{
            return context.getResources().getQuantityString(R.plurals.x_years_z_month_ago, diffInMonths / MONTHS_PER_YEAR, diffInMonths / MONTHS_PER_YEAR);
        }
    }

    /**
     * @param secondSeconds the epoch seconds
     * @return string in day monthname year, e.g. 01 May 2017
     */
    public static String formatLongDate(long secondSeconds) {
        // SimpleDateFormat uses the default locale and time zone, so the same epoch value can
        // render as a different day on another device.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        // Seconds are converted to milliseconds because Date takes epoch millis.
        Date date = new Date(secondSeconds*1000);
        return dateFormat.format(date);
    }

    public static String formatDateRange(long startDateSeconds, long endDateSeconds) {
        // Both ends are in epoch seconds and are scaled to millis for formatDotDate. They are
        // joined by an en dash.
        return String.format("%s–%s", formatDotDate(1000 * startDateSeconds), formatDotDate(1000 * endDateSeconds));
    }

    /**
     * @param millis the epoch milliseconds
     * @return string in day.month.year: 01.05.2017
     */
    public static String formatDotDate(long millis) {
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date date = new Date(millis);
        return dateFormat.format(date);
    }

    /**
     * Reads the first 8 hex characters as epoch seconds and returns millis. Returns -1 when the
     * input is null, shorter than 8 characters, or not hex.
     */
    public static long parseHexTimestamp(String hexId) {
        if (hexId == null || hexId.length() <= 7) {
            return -1;
        }
        try {
            return Long.parseLong(hexId.substring(0, 8), 16) * 1000L;
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public static String toYyyyMMdd(String hexId) {
        long timeMillis = parseHexTimestamp(hexId);
        // A negative result marks an unparsable id and yields an empty string, which parseDateInt
        // treats as no date.
        if (timeMillis < 0) return "";

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(timeMillis);
        return dateFormat.format(date);
    }

    /**
     * Returns the creation day of a hex id as an int such as 20170501, or null when the id cannot
     * be parsed.
     */
    public static Integer parseDateInt(String dateStr) {
        String dateInt = TimeFormatter.toYyyyMMdd(dateStr);

        if (!dateInt.isEmpty()) {
            try {
                return Integer.parseInt(dateInt);
            } catch (Exception ex) {
            }
        }

        return null;
    }
}
