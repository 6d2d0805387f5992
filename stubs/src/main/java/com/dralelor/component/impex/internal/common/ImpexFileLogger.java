// Stand-in for the platform's import/export log: the messages of one run, appended to the log file in the folder the import names, else passed to log4j.
package com.dralelor.component.impex.internal.common;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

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
    private Path folder;

    public ImpexFileLogger(LogPrefix prefix, String name)
    {
        this.logFileName = prefix.text + "-" + name + ".log";
    }

    public String getLogFileName()
    {
        return logFileName;
    }

    /** The folder of the log file. */
    public void setFolder(Path folder)
    {
        this.folder = folder;
    }

    /** The level is a log4j level number (40000 = ERROR). */
    public void logMessage(int level, String message)
    {
        if (folder == null)
        {
            LOG.log(Level.toLevel(level), logFileName + ": " + message);
            return;
        }
        try
        {
            Files.writeString(folder.resolve(logFileName), Level.toLevel(level) + " " + message + System.lineSeparator(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
