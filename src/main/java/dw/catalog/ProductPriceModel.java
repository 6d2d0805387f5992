package dw.catalog;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import dw.value.Money;
import dw.value.Quantity;

import org.springframework.beans.factory.annotation.Autowired;

/**  The Model class holds all price information for all quantities and price books of a product. 
 *   The most important price is the getPrice() price. It returns the base price for 1 piece, 
 *   and takes into account price books and promotions. getBasePriceQuantity() returns the quantity of the base price. 
 *   
 *   The ProductPriceModel is the central place for price information. 
 *   This model is available only for the current user context and requested product. 
 *   It takes into account price books, sales prices and promotions. This ensures that products shown in product listings have the current price in their context. 
 *   
 *   The price is relevant per presentation context, that is, one product can have different prices depending on where it is sold. 
 *   An example is a clothing retailerâ€™s catalog. A specific product might be available in the mail order shops, where the price is different from the sales price in retail stores.
 *   When a product price is requested in a particular site, the price is derived from a price book that is assigned to that site. 
 *   This price book may inherit prices from other price books. A price in a price book may be associated with a quantity. 
 *   
 *   For specialized applications, you can define different price models in different sites or initialize the price model for a particular price book.
*/
public class ProductPriceModel extends Adapter2<com.dralelor.beehive.xcs.capi.price.ProductPriceModel, ProductPriceModel.Factory> {

   /**
    * Supplies the injected factories that wrap each result.
    */
   public static class Factory extends SimpleAdapterFactory<ProductPriceModel, com.dralelor.beehive.xcs.capi.price.ProductPriceModel> {

        @Autowired
        private Money.Factory moneyFactory;

        @Autowired
        private Quantity.Factory quantityFactory;

        @Autowired
        private ProductPriceInfo.Factory productPriceInfoFactory;

        @Autowired
        private ProductPriceTable.Factory productPriceTableFactory;

        public Money.Factory getMoneyFactory() {
            return this.moneyFactory;
        }

        public Quantity.Factory getQuantityFactory() {
            return this.quantityFactory;
        }

        public ProductPriceInfo.Factory getProductPriceInfoFactory(){
            return this.productPriceInfoFactory;
        }

        public ProductPriceTable.Factory getProductPriceTableFactory() {
            return this.productPriceTableFactory;
        }

        @Override
        public ProductPriceModel ctor(com.dralelor.beehive.xcs.capi.price.ProductPriceModel iobj) {
            return new ProductPriceModel(this, iobj);
        }

    }

    private ProductPriceModel(Factory factory, com.dralelor.beehive.xcs.capi.price.ProductPriceModel iobj) {
        super(factory, iobj);
    }

    /**  Returns the price quantity of the base price. 
	*/
    public Quantity getBasePriceQuantity() {
        // The base price quantity is also the default quantity for the one-argument price book
        // lookups below.
        return this.__factory().getQuantityFactory().wrap(impl.getBasePriceQuantity());
    }

    /**  Returns the price of the product in the current context for the base price quantity. 
	*	 The price used is independent of the quantity model being used.
	*/
    public Money getPrice() {

        return this.__factory().getMoneyFactory().wrap(impl.getPrice());
    }

    /**  Returns a ProductPriceInfo object with details about the base price in the current context. 
	*	 The price used is independent of the quantity model being used.
	*/
    public ProductPriceInfo getPriceInfo(){
        return this.__factory().getProductPriceInfoFactory().wrap(impl.getPriceInfo());
    }

    /**  Returns the price of the product in the current context for a particular quantity. */
    public Money getPrice(Quantity quantity) {

        // The quantity is dereferenced without a check, so null is not accepted here. Use
        // getPrice() for the base price quantity.
        return this.__factory().getMoneyFactory().wrap(impl.getPrice(quantity.__impl()));
    }

    /**  Returns a ProductPriceInfo object with details about the price in the current context. */
    public ProductPriceInfo getPriceInfo(Quantity quantity){

        // This has the same non-null requirement on quantity as getPrice(Quantity).
        return this.__factory().getProductPriceInfoFactory().wrap(impl.getPriceInfo(quantity.__impl()));
    }

    /**  Gets the price table of the product in the current context. This excludes promotions and sales prices. */
    public ProductPriceTable getPriceTable() {
        return this.__factory().getProductPriceTableFactory().wrap(impl.getPriceTable());
    }

    /**  Returns the price declared in the price book with identifier priceBookID for the quantity defined by getBasePriceQuantity(). */
    public Money getPriceBookPrice(String priceBookID) {

        // Delegates with the base price quantity, so the null handling of the two-argument version
        // applies.
        return this.getPriceBookPrice(priceBookID, this.getBasePriceQuantity());
    }

    /**  Returns the price declared in the price book with identifier priceBookID for the quantity. 
	*	 If the price book did not define a price for the given quantity, Money.NOT_AVAILABLE is returned. 
	*	 This is in contrast to other functions that return a dull $0.00 amount. */
    public Money getPriceBookPrice(String priceBookID, Quantity quantity) {
		
        // A null ID or quantity yields Money.NOT_AVAILABLE instead of an exception. This differs
        // from getPriceBookPriceInfo, which rejects nulls.
        if(priceBookID == null || quantity == null){
            return Money.NOT_AVAILABLE;
        }

        return this.__factory().getMoneyFactory().wrap(impl.getPriceBookPrice(priceBookID, quantity.__impl()));
    }

    /**  Returns the price info for the qauntity defined by getBasePriceQuantity() from the specified pricebook. */
    public ProductPriceInfo getPriceBookPriceInfo(String priceBookID) {
        // The ID is checked here so that the error names the one-argument method before the base
        // price quantity is fetched.
        NullArgumentException.assertArgs("ProductPriceModel.getPriceBookPriceInfo(String)", priceBookID);
        return this.getPriceBookPriceInfo(priceBookID, this.getBasePriceQuantity());
    }

    /**  Returns the price info for the qauntity from the specified pricebook. */
    public ProductPriceInfo getPriceBookPriceInfo(String priceBookID, Quantity quantity) {
		// Both arguments must be non-null. Unlike getPriceBookPrice, there is no NOT_AVAILABLE
		// fallback.
		NullArgumentException.assertArgs("ProductPriceModel.getPriceBookPriceInfo(String, Quantity)", priceBookID, quantity);
        return this.__factory().getProductPriceInfoFactory().wrap(impl.getPriceBookPriceInfo(priceBookID, quantity.__impl()));
    }

    /**  Returns a Double value that indicates the percentage of the price difference between the comparePrice 
	*	 and the basePrice in relation to the basePrice object. 
	*	 The value has to be read as a factor (e.g. 1.5 means the price is 50% cheaper) 
	*	 and has to be calculated as (comparePrice - basePrice) / basePrice.*/
    @Deprecated
    public Double getPricePercentage(Money basePrice, Money comparePrice) {

        // Both Money arguments are dereferenced, so neither may be null.
        return impl.getPricePercentage(basePrice.__impl(), comparePrice.__impl());
    }

    /**  Return the minimum price available in the current price book */
    public Money getMinPrice() {
        // Uses the current context price book, as getPrice does. Pass a price book ID to
        // getMinPriceBookPrice to name one explicitly.
        return this.__factory().getMoneyFactory().wrap(impl.getMinPrice());
    }

    /**  Return the maximum price available in the current price book */
    public Money getMaxPrice() {
        return this.__factory().getMoneyFactory().wrap(impl.getMaxPrice());
    }

    /**  Return the minimum price available in the price book for the product. */
    public Money getMinPriceBookPrice(String priceBookID){
		// A null price book ID is rejected before lookup, and so is it in getMaxPriceBookPrice and
		// isPriceRange(String).
		NullArgumentException.assertArgs("ProductPriceModel.getMinPriceBookPrice(String)", priceBookID);
        return this.__factory().getMoneyFactory().wrap(impl.getMinPriceBookPrice(priceBookID));
    }

    /**  Return the maximum price available in the price book for the product */
    public Money getMaxPriceBookPrice(String priceBookID){
		NullArgumentException.assertArgs("ProductPriceModel.getMaxPriceBookPrice(String)", priceBookID);
        return this.__factory().getMoneyFactory().wrap(impl.getMaxPriceBookPrice(priceBookID));
    }

    /**  Returns true if the product in the current context is a price range, 
	*	 that is, has price tables that contains more than one price */
    public boolean isPriceRange(){
        // Checks the price tables of the current context. The overload below checks one named
        // price book.
        return impl.isPriceRange();
    }

    
    /**  Returns true if the product in the current context is a price range, 
	*	 that is, the price table of the given price book contains more than one price. 
	*	 The price book parameter is requried. 
	*/
    public boolean isPriceRange(String priceBookID){
		NullArgumentException.assertArgs("ProductPriceModel.isPriceRange(String)", priceBookID);
        return impl.isPriceRange(priceBookID);
    }
	
}
