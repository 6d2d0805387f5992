package dw.order;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.preference.PreferenceMgr;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.kernel.spring.BeanRef;

import javax.inject.Provider;

/**
 * The site's taxation policy: prices are net or gross.
 */
public class TaxMgr extends API
{
    public static final int TAX_POLICY_GROSS = 0;

    public static final int TAX_POLICY_NET = 1;

    private static final Provider<PreferenceMgr> preferenceMgr = new BeanRef<>(PreferenceMgr.class);

    private TaxMgr()
    {
    }

    /**
     * NET when the site preference TaxationPolicy says "net", else GROSS.
     */
    public static int getTaxationPolicy()
    {
        String policy = preferenceMgr.get().getStringPreference("TaxationPolicy", DomainProvider.getInstance().getSitePreferenceDomain());
        return "net".equalsIgnoreCase(policy) ? TAX_POLICY_NET : TAX_POLICY_GROSS;
    }
}
