package dw.catalog;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.domain.meta.ObjectAttributeValueDefinition;
import com.dralelor.beehive.xcs.internal.product.VariationAttributePO;
import com.dralelor.component.search.internal.result.XProductHit;
import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import dw.content.MediaFile;
import dw.util.List;
import dw.value.Money;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;

/**  Returned by the API ProductSearchModel, a ProductSearchHit is a wrapper for a 
*	 product and all its variants that have been found in a product search.
*	 <p>Do not construct a ProductSearchHit directly, instead use the ProductSearchModel class.
* 	 <p> Each hit represents a search hit. If there is a hit for a product search for a
*	 master product that has 3 variants, these 3 product are represent one hit with a representation count of 3.
* 	 In order to correctly iterate all product hits, related products have to be skipped to avoid duplicate evaluation.
* 
* @see ProductSearchModel
*/


public class ProductSearchHit extends Adapter2<XProductHit, ProductSearchHit.Factory> {


    /**
     * Implementing ProductVariationAttributeValue.Factories is what allows
     * getRepresentedVariationValues to hand __factory() to each value.
     */
    public static class Factory extends SimpleAdapterFactory<ProductSearchHit, XProductHit> implements ProductVariationAttributeValue.Factories {

        @Autowired
        private List.Factory listFactory;

        @Autowired
        private dw.util.ArrayList.Factory arrayListFactory;

        @Autowired
        private Money.Factory moneyFactory;

        @Autowired
        private Product.Factory productFactory;

        @Autowired
        private MediaFile.Factory mediaFileFactory;

        @Override
        public List.Factory getListFactory() {
            return this.listFactory;
        }

        public dw.util.ArrayList.Factory getArrayListFactory() {
            return this.arrayListFactory;
        }

        public Money.Factory getMoneyFactory() {
            return this.moneyFactory;
        }

        public Product.Factory getProductFactory() {
            return this.productFactory;
        }

        @Override
        public MediaFile.Factory getMediaFileFactory() {
            return this.mediaFileFactory;
        }

        @Override
        public ProductSearchHit ctor(XProductHit iobj) {
            return new ProductSearchHit(this, iobj);
        }
    }

    private ProductSearchHit(Factory factory, XProductHit iobj) {
        super(factory, iobj);
    }


	/**  Returns the Product instance for a representing product. Similar to getFirstRepresentedProduct(). */
    public Product getProduct() {
        return this.__factory().getProductFactory().wrap(impl.getProduct());
    }

	/**  Returns the product ID of the representing product. Similar to getFirstRepresentedProductID(). */
    public String getProductID() {
        return impl.getProductID();
    }
    
    /**  Returns the list of product instances represented by this hit. */
    public List getRepresentedProducts() {
        // The backend result is cast to java.util.ArrayList. Any other collection type would throw
        // ClassCastException here.
        return this.__factory().getArrayListFactory().wrap((ArrayList)impl.getRepresentedProducts());
    }

	/**  Returns the the list of IDs of the products represented by this hit. */
    public List getRepresentedProductIDs() {
        return this.__factory().getArrayListFactory().wrap((ArrayList)impl.getRepresentedProductIDs());
    }

	/**  Returns the first represented product. Similar to getProduct(). */
    public Product getFirstRepresentedProduct() {
        return this.__factory().getProductFactory().wrap(impl.getFirstRepresentedProduct());
    }

	/**   Returns the ID of the first represented product. Similar to getProductID(). */
    public String getFirstRepresentedProductID() {
        return impl.getFirstRepresentedProductID();
    }

	/**  Returns the last represented product. */
    public Product getLastRepresentedProduct() {
        return this.__factory().getProductFactory().wrap(impl.getLastRepresentedProduct());
    }

	/**  Returns the ID of the last represented product. */
    public String getLastRepresentedProductID() {
        return impl.getLastRepresentedProductID();
    }

	/**   Returns the minimum price of all represented products. */
    public Money getMinPrice() {
        return this.__factory().getMoneyFactory().wrap(impl.getMinPrice());
    }

	/**  Returns the maximum price of all represented products. */
	public Money getMaxPrice() {
        return this.__factory().getMoneyFactory().wrap(impl.getMaxPrice());
    }

	/**
    *   Returns the distinct list of variation values of products represented by this hit. Argument may be a String 
    * 	representing the variation attribute ID or a ProductVariationAttribute instance.
	*/
    public List getRepresentedVariationValues(Object va) {

        // Null is rejected before dispatch. Any argument that is neither a String nor a
        // ProductVariationAttribute throws IllegalArgumentException.
        NullArgumentException.assertArgs("ProductSearchHit.getRepresentedVariationValues(Object)",va);

        if (va instanceof ProductVariationAttribute) {
            // The cast selects the private typed overload. Without it the call would resolve back
            // to this Object version and recurse.
            return this.getRepresentedVariationValues((ProductVariationAttribute)va);
        } else if (va instanceof String) {
            return this.getRepresentedVariationValues((String)va);
        } else {
            throw new IllegalArgumentException("Invalid parameter passed to getRepresentedVariationValues()");
        }
    }

	/* This method does not guarantee the following: The order by which the list of variation values 
	*   is sorted matches any order specific to the variation attribute. If the order of variation 
	*   values is required, use ProductVariationAttribute.getValues() instead. 
	*/
	private List getRepresentedVariationValues(ProductVariationAttribute va) {
		
        // The values come back in the backend's order, not the attribute's own value order.
        Collection<ObjectAttributeValueDefinition> values = impl.getRepresentedVariationValues(va.__impl());

        // The list is presized to the number of values, since each value maps to exactly one
        // entry.
        ArrayList<ProductVariationAttributeValue> result = new ArrayList<ProductVariationAttributeValue>(values.size());

        for (ObjectAttributeValueDefinition oavd : values) {
            // Each value is tied to the attribute it was requested for.
            result.add(new ProductVariationAttributeValue(this.__factory(), va, oavd));
        }

        return this.__factory().getArrayListFactory().wrap(result);
    }

	private List getRepresentedVariationValues(String variationAttributeID) {
        NullArgumentException.assertArgs("ProductSearchHit.getRepresentedVariationValues(String)",variationAttributeID);
		// A mastered product is replaced by its master, so attributes are looked up on the master.
		com.dralelor.beehive.xcs.capi.product.Product p = this.getProduct().__impl();
        if (p!= null && p.isMastered()) {
            p = p.getMasterProduct();
        }

        Iterator variationAttributes = p.createVariationAttributesIterator();
        while (variationAttributes.hasNext()) {
            VariationAttributePO va = (VariationAttributePO)variationAttributes.next();
            // The first attribute whose ID matches exactly, case included, is used.
            if (va.getID().equals(variationAttributeID)) {
                return this.getRepresentedVariationValues(new ProductVariationAttribute(va, p));
            }
        }

        // An unknown attribute ID yields an empty list, not an error.
        return this.__factory().getArrayListFactory().getEmptyList();
    }
    
    /**  Returns true if the search results of the hit contain products with a price range. */
    public boolean isPriceRange() {
        return impl.isPriceRange();
    }


}
