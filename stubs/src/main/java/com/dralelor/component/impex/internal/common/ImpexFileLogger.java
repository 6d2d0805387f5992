// Stand-in for the platform's import/export log: the messages of one run, passed to log4j under a log file name.
package com.dralelor.component.impex.internal.common;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ImpexFileLogger
{
    public enum LogPrefix
    {
        IMPORT_PREFIX("Import");

        private final String text;

        LogPrefix(String text)
        {
            this.text = text;
        }
    }

    private static final Logger LOG = Logger.getLogger(ImpexFileLogger.class);

    private final String logFileName;

    public ImpexFileLogger(LogPrefix prefix, String name)
    {
        this.logFileName = prefix.text + "-" + name + ".log";
    }

    public String getLogFileName()
    {
        return logFileName;
    }

    /** The level is a log4j level number (40000 = ERROR). */
    public void logMessage(int level, String message)
    {
        LOG.log(Level.toLevel(level), logFileName + ": " + message);
    }
}
