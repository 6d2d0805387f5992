/*
 * Presents a platform promotion campaign to scripts; the nested Factory's ctor builds each wrapper
 * and passes itself in, so the adapter keeps the factory that made it.
 */
package dw.campaign;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script view of a campaign.
 */
public class Campaign extends Adapter2<com.dralelor.component.transaction.promotion.Campaign, Campaign.Factory>
{
    public static class Factory extends SimpleAdapterFactory<Campaign, com.dralelor.component.transaction.promotion.Campaign>
    {
        @Override
        public Campaign ctor(com.dralelor.component.transaction.promotion.Campaign iobj)
        {
            return new Campaign(this, iobj);
        }
    }

    /**
     * Protected, so subclasses may extend this wrapper while other code creates instances through
     * Factory.ctor.
     */
    protected Campaign(Factory factory, com.dralelor.component.transaction.promotion.Campaign iobj)
    {
        super(factory, iobj);
    }
}
