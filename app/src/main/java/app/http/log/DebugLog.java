/*
 * Exposes a static log entry point gated by the enabled flag, which starts false.
 */
package app.http.log;

public class DebugLog {

    private static boolean enabled = false;

    public static void log(final String log) {
        boolean isEnabled = enabled;
    }
}
