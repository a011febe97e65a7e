/*
 * Checking the tree count keeps repeated calls from planting a second tree and printing each line
 * twice.
 */
package app.http.log;

import app.config.AppConfig;
import app.logging.json.JsonFormattingTree;
import timber.log.Timber;

/** Plants the JSON-formatting log tree once, in debug mode. */
public class LogSetup {
    public static void init() {
        if (AppConfig.Companion.isDebug() && Timber.treeCount() == 0) Timber.plant(new JsonFormattingTree());
    }
}
