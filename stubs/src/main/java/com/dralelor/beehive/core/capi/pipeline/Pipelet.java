// Stand-in for the platform's pipelet base class: configuration, pipeline names and the exit codes.
package com.dralelor.beehive.core.capi.pipeline;

import java.util.HashMap;
import java.util.Map;

public abstract class Pipelet
{
    public static final int PIPELET_NEXT = 1;
    public static final int PIPELET_ERROR = 2;

    private Map<String, Object> configuration = new HashMap<>();
    private String pipelineName;
    private String pipelineSetName;

    public void init() throws PipelineInitializationException
    {
    }

    public abstract int execute(PipelineDictionary dict) throws PipeletExecutionException;

    public Map<String, Object> getConfiguration()
    {
        return configuration;
    }

    public void setConfiguration(Map<String, Object> configuration)
    {
        this.configuration = configuration;
    }

    @SuppressWarnings("unchecked")
    protected <T> T getMandatoryDictionaryParameter(PipelineDictionary dict, String key) throws PipeletExecutionException
    {
        Object value = dict.get(key);
        if (value == null)
        {
            throw new PipeletExecutionException("Mandatory input parameter '" + key + "' not available in pipeline dictionary.");
        }
        return (T)value;
    }

    public String getPipelineName()
    {
        return pipelineName;
    }

    public void setPipelineName(String pipelineName)
    {
        this.pipelineName = pipelineName;
    }

    public String getPipelineSetName()
    {
        return pipelineSetName;
    }

    public void setPipelineSetName(String pipelineSetName)
    {
        this.pipelineSetName = pipelineSetName;
    }
}
