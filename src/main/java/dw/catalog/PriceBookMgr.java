/*
 * Exposes price books to script code through static methods. Each method fetches the pricing
 * component's manager, which is looked up by name and cached. It then converts the result into
 * script-level Collection or PriceBook wrappers using factories reached through bean references.
 */
package dw.catalog;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.kernel.spring.BeanRef;

import dw.util.Collection;

import javax.inject.Provider;

public class PriceBookMgr extends API
{
	private static com.dralelor.component.pricing.capi.pricebook.PriceBookMgr priceBookMgr;

	/**
	 * Looks the manager up on the first call and stores it in the static field, so later calls
	 * reuse it.
	 */
	private static com.dralelor.component.pricing.capi.pricebook.PriceBookMgr priceBookMgr()
	{
		if (priceBookMgr == null)
		{
			priceBookMgr = (com.dralelor.component.pricing.capi.pricebook.PriceBookMgr) NamingMgr.getInstance().lookupManager("PriceBookMgr");
		}
		return priceBookMgr;
	}

	private static Provider<Collection.Factory> collectionFactory = new BeanRef<>(Collection.Factory.class);
	private static Provider<PriceBook.Factory> priceBookFactory = new BeanRef<>(PriceBook.Factory.class);

	private PriceBookMgr()
	{
	}

	public static Collection getAllPriceBooks()
	{
		// Wraps an iterator here, whereas the site variant wraps the returned collection directly.
		return collectionFactory.get().wrapIterator(priceBookMgr().getPriceBooks().iterator());
	}

	/**
	 * Returns all Pricebooks assigned to the current Site.
	 *
	 * @return all Pricebooks assigned to the current Site
	 */
	public static Collection getSitePriceBooks()
	{
		// The site domain from the domain provider selects which assigned price books are
		// returned.
		return collectionFactory.get().wrap(priceBookMgr().getAssignedPriceBooks(DomainProvider.getInstance().getSiteDomain()));
	}

	public static PriceBook getPriceBook(String priceBookID)
	{
		return priceBookFactory.get().wrap(priceBookMgr().getPriceBookByID(priceBookID));
	}
}
