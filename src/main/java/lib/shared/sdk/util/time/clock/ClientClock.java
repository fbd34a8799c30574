package lib.shared.sdk.util.time.clock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device clock as sent to the server: ISO 8601 with the zone offset.
 */
public class ClientClock {
    public static String now() {
        // XXX writes the offset as +09:00, or as Z for UTC.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date());
    }
}
