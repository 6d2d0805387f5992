// Stand-in for the platform's A/B test campaign: the one campaign that holds every A/B test.
package com.dralelor.component.transaction.abtest;

import com.dralelor.component.transaction.promotion.Campaign;

public class ABTestCampaign extends Campaign
{
    private static final ABTestCampaign INSTANCE = new ABTestCampaign();

    private ABTestCampaign()
    {
        super("AB Testing", true, null, null);
    }

    public static ABTestCampaign getInstance()
    {
        return INSTANCE;
    }
}
