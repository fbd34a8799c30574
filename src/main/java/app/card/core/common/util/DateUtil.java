/*
 * Reformats yyyyMMdd to yyyy/MM/dd, returning the input unchanged when it can't be parsed.
 */
package app.card.core.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Dates of the member server (yyyyMMdd) as the screens show them (yyyy/MM/dd). */
public class DateUtil {

    public static String format(String date) {
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        // Strict parsing makes day 31 of month 02 fail rather than roll over into the next month.
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatDate(String date) {
        return format(date);
    }
}
