// Stand-in for the platform's order-center feed import task: applies the pending feed files of one feed type in the import folder.
package com.dralelor.component.impex.ordercenter;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.impex.internal.common.ImpexFileLogger;
import com.dralelor.component.oms.SalesOrderTnMgrDelegating;
import com.dralelor.core.massdata.TaskRef;
import com.dralelor.kernel.Kernel;
import com.dralelor.kernel.SiteData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * A feed is a file "<feed type>*.csv" in the folder of preference.OrderCenterImportFolder, one record per line, fields
 * separated by commas. Applied files move to "archive/"; records that could not be applied go to "bad/<file>.bad", and why
 * to the logger's file in the folder.
 */
public abstract class ImportFeedTaskDef
{
    public enum FeedType
    {
        Return, ShippingOrderStatus
    }

    private static final int ERROR = 40000;

    public static <T extends ImportFeedTaskDef> TaskRef<T> createTaskRef(Domain domain, int concurrency, Class<T> taskClass)
    {
        return () -> taskClass.getDeclaredConstructor().newInstance();
    }

    public abstract FeedType getFeedType();

    /** Applies one record; returns null when applied, else why not. */
    protected abstract String apply(Domain domain, String[] fields);

    protected SalesOrderTnMgrDelegating store()
    {
        return Kernel.getInstance().getBean(SalesOrderTnMgrDelegating.class);
    }

    public ImportResultData execute(Domain domain, ImpexFileLogger logger)
    {
        Path folder = Paths.get(SiteData.get("preference.OrderCenterImportFolder", "ordercenter-import"));
        logger.setFolder(folder);
        int handled = 0;
        List<String> bad = new ArrayList<>();
        try
        {
            List<Path> feeds;
            if (!Files.isDirectory(folder))
            {
                feeds = List.of();
            }
            else
            {
                try (Stream<Path> files = Files.list(folder))
                {
                    feeds = files.filter(f -> f.getFileName().toString().startsWith(getFeedType().name()) && f.toString().endsWith(".csv")).sorted().toList();
                }
            }
            if (feeds.isEmpty())
            {
                return new ImportResultData(ImportResultData.ImportResult.NoImportFile, 0, 0, null, null, null);
            }
            for (Path feed : feeds)
            {
                for (String line : Files.readAllLines(feed))
                {
                    if (!line.isBlank())
                    {
                        handled++;
                        String[] fields = line.split(",", -1);
                        for (int i = 0; i < fields.length; i++)
                        {
                            fields[i] = fields[i].trim();
                        }
                        String problem = apply(domain, fields);
                        if (problem != null)
                        {
                            bad.add(line);
                            logger.logMessage(ERROR, feed.getFileName() + ": " + problem + ": " + line);
                        }
                    }
                }
                Files.createDirectories(folder.resolve("archive"));
                Files.move(feed, folder.resolve("archive").resolve(feed.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
            String badFile = null;
            if (!bad.isEmpty())
            {
                Path badPath = folder.resolve("bad").resolve(feeds.get(0).getFileName() + ".bad");
                Files.createDirectories(badPath.getParent());
                Files.write(badPath, bad);
                badFile = badPath.toString();
            }
            return new ImportResultData(ImportResultData.ImportResult.Success, handled, bad.size(), null, logger.getLogFileName(), badFile);
        }
        catch(IOException e)
        {
            return new ImportResultData(ImportResultData.ImportResult.GeneralError, handled, bad.size(), e.toString(), logger.getLogFileName(), null);
        }
    }
}
