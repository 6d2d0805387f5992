/*
 * Runs a named job at once: the name comes from the dictionary, the schedule is looked up in the
 * organization domain, and the job manager executes it. A missing name or organization domain is
 * thrown as a PipeletExecutionException. An unknown, disabled or failed job is logged and returns
 * PIPELET_ERROR, and only a successful run returns PIPELET_NEXT.
 */
package com.dralelor.pipelet.job;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.job.JobMgr;
import com.dralelor.beehive.core.capi.job.Schedule;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import org.springframework.beans.factory.annotation.Autowired;

public class RunJobNow extends Pipelet {

    @Autowired
    private JobMgr jobMgr;

    /** The input dictionary name for the job. */
    public static final String DN_JOB_NAME = "JobName";

    /**
     * This function executes the Pipelet with the given dictionary parameters.
     * Exceptions in this method are unexpected and anomalous execution failures.
     * 
     * @param dict
     *            pipeline dictionary
     * @return execution status
     * 
     * @exception PipeletExecutionException
     *                if an unexpected failure occurs
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {
        //get parameters
        String jobName = (String) dict.get(DN_JOB_NAME);
        // Only null is rejected here; an empty or blank name passes and goes to the schedule
        // lookup unchanged.
        if (jobName == null) {
            // mandatory parameter jobname missing
            Logger.log(LogScope.ERROR, "core", this, "core.Error",
                        "Could not get Job Name from config parameter or dictionary.");
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_JOB_NAME + "' not"
                        + " available in pipeline dictionary.");
        }
        // The organization domain is needed because the schedule lookup below is scoped to it.
        DomainProvider domainProvider = DomainProvider.getInstance();
        Domain orgDomain = domainProvider.getOrganizationDomain();
        if (orgDomain == null) {
            Logger.log(LogScope.ERROR, "core", this, "core.Error", "Could not get Organization domain.");
            throw new PipeletExecutionException("Could not get Organization Domain");

        }

        // The job name is used directly as the schedule ID within the organization domain; no
        // match yields null.
        Schedule job = jobMgr.getScheduleByID(orgDomain, jobName);
        if (job == null) {
            Logger.log(LogScope.ERROR, "core", this, "core.Error", "Could not get job configuration for " + jobName + " in the "
                        + orgDomain.getDisplayName() + " domain.");
            return PIPELET_ERROR;
        }

        // Enablement is checked before executeSchedule, so a disabled schedule is never triggered
        // by this pipelet.
        if (!job.isEnabled()) {
            Logger.log(LogScope.ERROR, "core", this, "core.Error",
                        "Job is not enabled, so it will not be run. Job Name: " + jobName);
            return PIPELET_ERROR;
        }

        // executeSchedule reports the outcome as a boolean; false becomes PIPELET_ERROR below.
        boolean success = jobMgr.executeSchedule(job);

        if (!success) {
            Logger.log(LogScope.ERROR, "core", this, "core.Error", "Job " + jobName + " failed to run.");
            return PIPELET_ERROR;
        }

        return PIPELET_NEXT;
    }
}
