/*
 * Turns month counts, epoch times and hex id prefixes into localized text: ages as years and
 * months, relative times such as days or weeks ago, and fixed-pattern dates. Relative times
 * compare two instants in UTC and pick the largest unit that is not zero. The date patterns go
 * through SimpleDateFormat in the device's default time zone. Hex ids are read by
 * parseHexTimestamp, and its millisecond result feeds toYyyyMMdd and parseDateInt.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dorriren.preggie.R;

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
     * Age pickers step by one month up to this many months and by whole years above it.
     */
    public static final int MONTHLY_RANGE_LIMIT = 24;

    /**
     * Splits months into whole years and leftover months: 26 gives 2 and 2, joined with a space,
     * and 12 gives years only. Zero months gives the "none" text in short form, but the long month
     * text with 0 in long form. Years use plurals in both forms, while months use plurals only in
     * short form.
     */
    public static String formatYearsMonths(Context context, int months, boolean showLong) {
        int years = months / MONTHS_PER_YEAR;
        int remainder = months % MONTHS_PER_YEAR;

        Resources res = context.getResources();

        // X years
        String yearsText = res.getQuantityString(showLong ? R.plurals.years_long_format : R.plurals.years_short_format, years, years);

        // X months
        String remainderText = showLong
            ? res.getString(R.string.months_long_format, remainder)
            : res.getQuantityString(R.plurals.months_short_format, remainder, remainder);

        // Result format
        String result = "";
        if (years == 0) {
            if (remainder == 0 && !showLong) {
                result = res.getString(R.string.months_none_format);
            } else {
                result = remainderText;
            }
        } else {
            if (remainder == 0)
                result = yearsText;
            else
                result = TextUtils.concat(yearsText, " ", remainderText).toString();
        }

        return result;
    }

    /**
     * Relative time since the given moment: years, months, weeks, days, hours or minutes ago.
     * @param millis Milliseconds from 1970
     */
    public static String timeAgoFromMillis(Context context, long millis)
    {
        ZoneOffset zoneId = ZoneOffset.UTC;

        ZonedDateTime currentDate = ZonedDateTime.now(zoneId);

        Instant instant1 = Instant.ofEpochMilli(millis);
        ZonedDateTime specificDate = ZonedDateTime.ofInstant(instant1, zoneId);

        Duration between = Duration.between(specificDate, currentDate);

        // Each unit is truncated from the same duration. Months are 31-day blocks and years are
        // twelve of those, 372 days. So 40 days gives 5 weeks and 1 month, and the result is the
        // months_ago text for 1.
        int minutes = (int)between.toMinutes();
        int hours = (int) between.toHours();
        int days = (int) between.toDays();
        int weeks = days / 7;
        int months = days / 31;
        int years = months / MONTHS_PER_YEAR;

        if(years > 0)
            return context.getResources().getQuantityString(R.plurals.years_ago, years, years);

        if(months > 0)
            return context.getResources().getQuantityString(R.plurals.months_ago, months, months);

        if(weeks > 0)
            return context.getResources().getQuantityString(R.plurals.weeks_ago, weeks, weeks);

        if(days > 0)
            return context.getResources().getQuantityString(R.plurals.days_ago, days, days);

        if(hours > 0)
            return context.getResources().getQuantityString(R.plurals.hours_ago, hours, hours);

        if(minutes > 0)
            return context.getResources().getQuantityString(R.plurals.minutes_ago, minutes, minutes);

        // The recently text is returned for anything under a minute, and for a moment in the
        // future, where every count is zero or negative.
        return context.getResources().getString(R.string.recently);
    }

    /**
     * Relative time since the given moment in days, weeks, months or years.
     * @param seconds Seconds from 1970
     */
    // Ages from an epoch-second start to now, using calendar-aware ChronoUnit counts rather than
    // fixed-length months.
    public static String timeAgoFromSeconds(Context context, long seconds) {
        ZoneOffset zoneId = ZoneOffset.UTC;

        ZonedDateTime currentDate = ZonedDateTime.now(zoneId);

        Instant instant1 = Instant.ofEpochSecond(seconds);
        ZonedDateTime specificDate = ZonedDateTime.ofInstant(instant1, zoneId);

        // ChronoUnit counts whole calendar units, so one month is reached on the same day of the
        // month one month later.
        long months = ChronoUnit.MONTHS.between(specificDate, currentDate);
        long weeks = ChronoUnit.WEEKS.between(specificDate, currentDate);

        // Under a week shows days, with a single fixed text for zero days. Under a month shows
        // weeks.
        if (weeks < 1) {
            long days = ChronoUnit.DAYS.between(specificDate, currentDate);
            if (days == 0) {
                return context.getResources().getString(2131953435);
            } else {
                return context.getResources().getQuantityString(2131820567, (int) days, (int) days);
            }
        } else if (months < 1) {
            return context.getResources().getQuantityString(2131820569, (int) weeks, (int) weeks);
        } else if (months >= MONTHS_PER_YEAR) {
            // Exact years, or anything over 60 months, prints years only. Otherwise years and
            // leftover months are joined: 14 months gives 1 year and 2 months, while 62 gives 5
            // years.
            if (months % MONTHS_PER_YEAR == 0 || months > 60) {
                return context.getResources().getQuantityString(2131820570, (int) (months / MONTHS_PER_YEAR), (int) (months / MONTHS_PER_YEAR));
            } else {
                String yearsText = context.getResources().getQuantityString(2131820571, (int) (months / MONTHS_PER_YEAR), (int) (months / MONTHS_PER_YEAR));
                String monthsText = context.getResources().getQuantityString(2131820568, (int) (months % MONTHS_PER_YEAR), (int) (months % MONTHS_PER_YEAR));
                return months % MONTHS_PER_YEAR == 0 ? yearsText : TextUtils.concat(yearsText, " ", monthsText).toString();
            }
        } else {
            return context.getResources().getQuantityString(2131820568, (int) months, (int) months);
        }
    }

    /**
     * Uses the same unit choice as timeAgoFromSeconds, but between two epoch-second moments, where
     * a second of 0 means now. The today text appears only for a zero-day gap measured against
     * now. An explicit end with a zero-day gap formats day_ago with 0.
     */
    public static String timeAgoBetween(Context context, long first, long second, boolean inToday) {
        ZoneOffset zoneId = ZoneOffset.UTC;

        ZonedDateTime currentDate = second == 0
            ? ZonedDateTime.now(zoneId)
            : ZonedDateTime.ofInstant(Instant.ofEpochSecond(second), zoneId);

        Instant firstInstant = Instant.ofEpochSecond(first);
        ZonedDateTime specificDate = ZonedDateTime.ofInstant(firstInstant, zoneId);

        long months = ChronoUnit.MONTHS.between(specificDate, currentDate);
        long weeks = ChronoUnit.WEEKS.between(specificDate, currentDate);

        if (weeks < 1) {
            long days = ChronoUnit.DAYS.between(specificDate, currentDate);
            if (days == 0 && second == 0) {
                return context.getResources().getString(R.string.today);
            } else {
                return context.getResources().getString(R.string.day_ago, (int) days);
            }
        } else if (months < 1) {
            return context.getResources().getString(R.string.week_ago, (int) weeks);
        } else if (months >= MONTHS_PER_YEAR) {
            if (months % MONTHS_PER_YEAR == 0 || months > 60) {
                return context.getResources().getQuantityString(R.plurals.years_ago_short, (int) (months / MONTHS_PER_YEAR), (int) (months / MONTHS_PER_YEAR));
            } else {
                // Years and leftover months go into one template, the short one when inToday is
                // set. For example, 18 months passes 1 and 6.
                String yearsText = context.getResources().getString((inToday ? R.string.years_ago_short : R.string.years_ago), (int) (months / MONTHS_PER_YEAR), (int) (months % MONTHS_PER_YEAR));
                return yearsText;
            }
        } else {
            return context.getResources().getString(R.string.month_ago, (int) months);
        }
    }

    /**
     * @param seconds Seconds since 1970
     * @return 01 Jan 2000
     */
    public static String formatLongDate(long seconds) {
        // The month abbreviation uses the default locale, and the date uses the default time zone,
        // unlike the UTC relative methods.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        Date aDate = new Date(seconds * 1000);
        return sdf.format(aDate);
    }

    public static String formatDateRange(long startSeconds, long endSeconds)
    {
        // Both ends are in seconds, scaled to milliseconds and joined by an en dash with no
        // spaces, as in "01.01.2000–05.01.2000".
        return String.format(
            "%s\u2013%s",
            formatDotDate(startSeconds * 1000),
            formatDotDate(endSeconds * 1000)
        );
    }

    public static String toYyyyMMdd(String hexTimestamp) {
        long millis = parseHexTimestamp(hexTimestamp);
        // A failed hex parse returns -1, which becomes empty text.
        if (millis < 0) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(millis);
        return sdf.format(date);
    }

    /**
     * Конвертирует hex-таймстамп в дату (yyyyMMdd)
     * @param mongoTimestamp hex-строка, первые 8 символов которой — секунды с 1970
     * @return Integer yyyyMMdd или null
     */
    // Returns the creation day of a hex id as an int such as 20170501, or null when the id cannot
    // be parsed.
    public static Integer parseDateInt(String mongoTimestamp) {
        String date = toYyyyMMdd(mongoTimestamp);
        // Empty text means the hex parse failed, so integer parsing is skipped and null is
        // returned.
        if (!date.isEmpty())
            try {
                return Integer.parseInt(date);
            } catch (Exception ignored) {
            }
        return null;
    }

    /**
     * @param millis Milliseconds from 1970
     * @return 01.01.2000
     */
    public static String formatDotDate(long millis) {
        // Formats in the default time zone, so the same millis can show a different day on devices
        // in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Date aDate = new Date(millis);
        return sdf.format(aDate);
    }

    /**
     * Получить время из hex-таймстампа
     * @param mongoTimestamp строка, первые 8 hex-символов которой — секунды с 1970
     * @return Milliseconds since 1970 as long, или -1
     */
    // Reads the first 8 hex characters as epoch seconds and returns millis. Returns -1 when the
    // input is null, shorter than 8 characters, or not hex.
    public static long parseHexTimestamp(String mongoTimestamp) {
        long millis = -1;
        // A length over 7 means at least the 8 hex digits are present. For example, "5f5e1000"
        // reads as 1,600,000,000 seconds and returns 1,600,000,000,000 ms.
        if (mongoTimestamp != null && mongoTimestamp.length() > 7)
            try {
                long timestamp = Long.parseLong(mongoTimestamp.substring(0, 8), 16);
                millis = timestamp * 1000;
            } catch (NumberFormatException ignored) {
            }
        return millis;
    }

}
