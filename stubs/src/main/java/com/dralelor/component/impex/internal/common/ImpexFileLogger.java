// Stand-in for the platform's import/export log: the messages of one run, kept in memory under a log file name and passed to log4j.
package com.dralelor.component.impex.internal.common;

import java.util.ArrayList;
import java.util.List;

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
    private final List<String> messages = new ArrayList<>();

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
        Level log4jLevel = Level.toLevel(level);
        messages.add(log4jLevel + " " + message);
        LOG.log(log4jLevel, logFileName + ": " + message);
    }

    public List<String> getMessages()
    {
        return messages;
    }
}
