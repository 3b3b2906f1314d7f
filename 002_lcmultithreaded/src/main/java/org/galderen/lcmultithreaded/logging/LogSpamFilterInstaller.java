/*
 * Attaches a Log4j regex filter to the root logger that discards messages beginning with any of
 * several Lost Cities world-generation debug prefixes. The volatile flag makes later calls no-ops
 * once installation has succeeded.
 */
package org.galderen.lcmultithreaded.logging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.RegexFilter;

public final class LogSpamFilterInstaller {

    private static volatile boolean installed = false;

    private LogSpamFilterInstaller() {
    }

    public static void install() {
        if (installed) {
            return;
        }

        try {
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            Configuration config = ctx.getConfiguration();

            String pattern = "^(IsCity:|Level:|Multibuilding:|Building:|Floors:|Cellars:|=+WORLD_GEN_STEP_INITING=+|" +
                "Batch Chunk Generator initialized|" +
                "Creating world gen queue|" +
                "Created world gen queue|" +
                "Set world gen queue for level).*$";
            // On a match the result is DENY and the line is dropped; otherwise it is NEUTRAL and
            // normal filtering decides. The leading ^ means the prefixes match only at the start
            // of a message.
            Filter filter = RegexFilter.createFilter(pattern, null, false, Filter.Result.DENY, Filter.Result.NEUTRAL);

            LoggerConfig rootConfig = config.getRootLogger();
            rootConfig.addFilter(filter);
            // Pushes the changed root configuration out to the existing loggers.
            ctx.updateLoggers();

            installed = true;
            LCLogger.debug("Installed log spam filter for Lost Cities debug lines");
        } catch (Throwable ignored) {
        }
    }
}
