// Stand-in for the platform's job configuration: the configuration a running job step belongs to.
package com.dralelor.beehive.core.capi.job;

public interface JobConfiguration
{
}
