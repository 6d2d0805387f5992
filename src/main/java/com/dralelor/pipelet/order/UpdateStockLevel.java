/*
 * Adjusts a product's inventory by the dictionary's Quantity in one of two ways, chosen by the
 * listener of the current ORM transaction. With a FinalizeInventoryTransactionListener, it
 * reserves the quantity under that listener's last basket scope. For a bundle it then also
 * reserves every product that getBundledProducts lists, down through nested bundles. Without such
 * a listener it calls updateInventory on the product's availability model for the site domain.
 * Both Product and Quantity are mandatory, and a missing one throws a PipeletExecutionException.
 */
package com.dralelor.pipelet.order;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.foundation.quantity.Quantity;
import com.dralelor.beehive.orm.capi.engine.ORMEngine;
import com.dralelor.beehive.orm.capi.transaction.Transaction;
import com.dralelor.beehive.orm.capi.transaction.TransactionListener;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.beehive.xcs.internal.inventory.FinalizeInventoryTransactionListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Updates the stock level of a product, or reserves inventory if the current
 * transaction carries an inventory finalizing listener.
 *
 * @deprecated
 */
@Deprecated
public class UpdateStockLevel extends Pipelet
{
	/** Dictionary name 'Product' */
    public final static String DN_PRODUCT = "Product";

	/** Dictionary name 'Quantity' */
	public final static String DN_QUANTITY = "Quantity";

    /**
     * Updates the stock level of a product.
     *
     * @see Product
	 *
	 * @deprecated
	 */
	@Deprecated
    public int execute(PipelineDictionary dict) throws PipeletExecutionException 
	{
        Product product = (Product) dict.get(DN_PRODUCT);
		if (product == null)
		{
			throw new PipeletExecutionException("Mandatory input parameter 'Product' not available in pipeline dictionary.");
		}

		Number rawAmount = (Number) dict.get(DN_QUANTITY);
        if (rawAmount == null)
        {
            throw new PipeletExecutionException("Mandatory input parameter 'Quantity' not available in pipeline dictionary.");
        }
		Domain site = DomainProvider.getInstance().getSiteDomain();
		// The conversion goes through double, so an Integer 3 becomes BigDecimal 3.0 with scale 1,
		// and a Double 0.1 becomes exactly 0.1 because valueOf uses the double's shortest string
		// form.
		BigDecimal quantity = BigDecimal.valueOf(rawAmount.doubleValue());


		// A current transaction must exist, because tx is dereferenced without a null check.
		Transaction tx = ORMEngine.getInstance().getTransactionManager().getCurrentTransaction();
		TransactionListener listener = tx.getTransactionListener();
		//only listeners of this type can do the reservation for you
		if (listener != null && listener instanceof FinalizeInventoryTransactionListener) 
		{
			String scope = ((FinalizeInventoryTransactionListener) listener).getLastBasketScope();
			// The main product is reserved before any bundled product; the first refusal returns
			// PIPELET_ERROR after whatever reservations this call has already made.
			boolean reserved = product.getAvailabilityModel(site).reserveInventory(scope, quantity, false);

			if(!reserved) 
			{
				return PIPELET_ERROR;
			}

			// Example: reserving 2 of a bundle holding 3 of A, where A is itself a bundle of 4 of
			// B, reserves 2 of the bundle, then 6 of A, then 24 of B.
			if(product.isProductBundle())
			{
				List<ProductQuantityPair> bundledProducts = getBundledProducts(product, quantity);
				for(ProductQuantityPair pqPair : bundledProducts)
				{
					Product bundleProd = pqPair.getProduct();
					BigDecimal bundleQuantity = pqPair.getQuantity();
					if(bundleProd != null && bundleQuantity != null)
					{
						reserved = bundleProd.getAvailabilityModel(site).reserveInventory(scope, bundleQuantity, false);
						if(!reserved)
						{
							return PIPELET_ERROR;
						}
					}
					else
					{
						// A pair with a null product or null quantity also ends the loop with
						// PIPELET_ERROR.
						return PIPELET_ERROR;
					}
				}
			}

			return PIPELET_NEXT;
		}

		// Reached only without a finalizing listener, so no reservation happens; the boolean from
		// updateInventory maps directly to the exit code.
		boolean updated = product.getAvailabilityModel(site).updateInventory(quantity);
		return updated ? PIPELET_NEXT : PIPELET_ERROR;
    }

	/*
	 * Helper method for retrieving a list of bundled products descended from a given product bundle along with their
	 * necessary quantity.
	 *
	 * @return a list of all possible products with their necessary quantity and multiples of same products
	 */
	private List<ProductQuantityPair> getBundledProducts(Product bundle, BigDecimal bundleQuantity)
	{
		// Pairs come out depth-first: each bundled product is followed at once by its own nested
		// entries, and quantities multiply level by level; a product reachable through two bundles
		// appears once per path, not merged.
		List<ProductQuantityPair> result = new ArrayList<ProductQuantityPair>();

		for(Iterator<Product> i = bundle.createBundledProductsIterator(); i.hasNext();)
		{
			Product bundledProduct = i.next();
			Quantity bundledQuantity = bundle.getBundledProductQuantity(bundledProduct);
			// bundledQuantity is dereferenced without a null check, so getBundledProductQuantity
			// must return a value for every product the iterator yields.
			BigDecimal totalQuantity = bundleQuantity.multiply(bundledQuantity.getValue());
			result.add(new ProductQuantityPair(bundledProduct, totalQuantity));
			if(bundledProduct.isProductBundle())
			{
				result.addAll(getBundledProducts(bundledProduct, totalQuantity));
			}
		}
		return result;
	}

	/*
	 * Helper class pairing a product with a quantity.
	 */
	class ProductQuantityPair implements Comparable<ProductQuantityPair>
	{
		private final Product product;
		private final BigDecimal quantity;

		public ProductQuantityPair(Product product, BigDecimal quantity)
		{
			this.product = product;
			this.quantity = quantity;
		}

		public Product getProduct()
		{
			return product;
		}

		public BigDecimal getQuantity()
		{
			return quantity;
		}

		/**
		 * Compares by SKU only, so two pairs with the same SKU and different quantities compare as
		 * equal; a null product sorts first, then a null SKU.
		 */
		@Override
		public int compareTo(ProductQuantityPair pair)
		{
			// A null argument throws IllegalArgumentException rather than NullPointerException.
			if(pair == null)
			{
				throw new IllegalArgumentException("ProductQuantityPair must not be null.");
			}

			Product p1 = getProduct();
			Product p2 = pair.getProduct();

			if(p1 == null && p2 == null)
			{
				return 0;
			}
			else if(p1 == null)
			{
				return -1;
			}
			else if(p2 == null)
			{
				return 1;
			}

			String sku1 = p1.getSKU();
			String sku2 = p2.getSKU();

			if(sku1 == null && sku2 == null)
			{
				return 0;
			}
			else if(sku1 == null)
			{
				return -1;
			}
			else if(sku2 == null)
			{
				return 1;
			}

			return sku1.compareTo(sku2);
		}
	}
}
