package jp.co.privonia.sdk.messaging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Custom Attribute Class
 *
 * How to use. see below.
 * ```
 * CustomAttribute attribute = new CustomAttribute();
 * attribute.setString("string_key", "lorem ipsum");
 * attribute.setInteger("integer_key", 367);
 * attribute.setBoolean("boolean_key", true);
 * attribute.setDate("date_key", 2017, 5, 31);
 * attribute.setTime("timestamp_key", System.currentTimeMillis() / 1000);
 * attribute.setStringArray("string_array_key", new ArrayList<String>(){{
 *     add("array_element1");
 *     add("array_element2");
 *     add("array_element3");
 *     add("array_element4");
 *     add("array_element5");
 * }});
 * PrivoniaMessaging.sendCustom(attribute);
 * ```
 *
 * If you want to set an empty string, use instead `attribute.setString("key", "")`.
 */
public class CustomAttribute implements Cloneable {

    /**
     * Each value is an already-serialized JSON fragment keyed by attribute name; setting a key
     * again replaces the earlier value of any type.
     */
    public Map<String, String> attributes = new HashMap<>();

    /**
     * The numbers go into the JSON unchecked, so month 13 or day 0 is written as given.
     */
    public final void setDateTime(String key, int year, int month, int date) {
        String value = "{\"datetime\": {"
                + "\"year\": " + year + ","
                + "\"month\": " + month + ","
                + "\"date\": " + date + "}}";
        attributes.put(key, value);
    }

    /**
     * Set timestamp value for specified key.
     *
     * @param key The key for timestamp value.
     * @param time The timestamp to set of second from Jan 1 1970(UTC).
     */
    public void setTime(String key, long time) {
        try {
            // Seconds are scaled to milliseconds in long arithmetic; 1496188800 becomes
            // 1496188800000 ms.
            Date date = new Date(time * 1000L);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'", Locale.US);
            // The pattern ends in a literal 'Z', so the time has to be written in UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedTime = dateFormat.format(date);
            String value = "{\"timestamp\": \"" + formattedTime + "\"}";
            attributes.put(key, value);
        } catch (Exception exception) {
            // A formatting failure is only reported, and any earlier value for the key stays as it
            // was.
            e.b.a.a.c.o.o.a(exception);
        }
    }

    /**
     * Set date value for specified key.
     *
     * @param year The year value to set(e.g. 2017).
     * @param month The month value to set(e.g. 6 = June).
     * @param day The day value to set(e.g. 1 = first day of month).
     */
    public void setDate(String key, int year, int month, int day) {
        setDateTime(key, year, month, day);
    }

    /**
     * Set date value for specified key.
     *
     * @param date The date to set.
     */
    public void setDate(String key, Date date) {
        // The calendar uses the device's default time zone, so the same instant can give a
        // different day on devices in other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-based month that setDate(key,
        // year, month, day) expects; June is 5 + 1 = 6.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        setDateTime(key, year, month, day);
    }

    /**
     * Set string value for specified key.
     *
     * @param key The key to set.
     * @param value The value to set.
     */
    public void setString(String key, String value) {
        // The value is quoted and escaped as JSON, so a quote or backslash inside it stays valid.
        attributes.put(key, "{\"string_value\": "
                + "{\"value\": " + JSONObject.quote(value) + "}}");
    }

    /**
     * Set integer value for specified key.
     *
     * @param key The key to set.
     * @param value The value to set.
     */
    public void setInteger(String key, int value) {
        // The int is written in decimal, so negative values give, for example, {"value": -3}.
        attributes.put(key, "{\"sint_value\": "
                + "{\"value\": " + value + "}}");
    }

    /**
     * Set boolean value for specified key.
     *
     * @param key The key to set.
     * @param value The value to set.
     */
    public void setBoolean(String key, boolean value) {
        attributes.put(key, "{\"bool_value\": "
                + "{\"value\": " + value + "}}");
    }

    /**
     * Set string value array for specified key.
     *
     * @param key The key to set.
     * @param array The value to set.
     */
    public void setStringArray(String key, List<String> array) {
        // Elements are quoted and escaped as JSON; an empty list gives "array": [] and a null element
        // is written as "null" inside quotes.
        StringBuffer buffer = new StringBuffer();
        for (String value : array) {
            buffer.append(JSONObject.quote(String.valueOf(value))).append(",");
        }
        String values = buffer.toString();
        // Drops the trailing comma; with elements a and b the buffer "a","b", becomes "a","b".
        if (!values.isEmpty()) {
            values = values.substring(0, values.length() - 1);
        }
        String value = "{\"string_array\": {\"array\": ["
                + values
                + "]}}";
        attributes.put(key, value);
    }

    /**
     * Remove attribute from specified key.
     *
     * @param key The key to remove attribute.
     */
    public void removeAttribute(String key) {
        attributes.remove(key);
    }

    /**
     * The returned map holds the same attributes map, not a copy, so later setter calls show
     * through it.
     */
    public Map<String, Object> convertToMap() {
        return new HashMap<String, Object>() {{
            put("attributes", attributes);
        }};
    }

    @Override
    public CustomAttribute clone() {
        try {
            // The copy gets its own attributes map, so setting a value on it leaves this one as it is.
            CustomAttribute copy = (CustomAttribute) super.clone();
            copy.attributes = new HashMap<>(attributes);
            return copy;
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
        return null;
    }
}
