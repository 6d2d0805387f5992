package dw.catalog;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import dw.value.Money;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A price and the price book it comes from.
 */
public class ProductPriceInfo extends Adapter2<com.dralelor.beehive.xcs.capi.price.ProductPriceInfo, ProductPriceInfo.Factory>
{
    public static class Factory extends SimpleAdapterFactory<ProductPriceInfo, com.dralelor.beehive.xcs.capi.price.ProductPriceInfo>
    {
        @Autowired
        private Money.Factory moneyFactory;

        @Autowired
        private PriceBook.Factory priceBookFactory;

        public Money.Factory getMoneyFactory()
        {
            return moneyFactory;
        }

        public PriceBook.Factory getPriceBookFactory()
        {
            return priceBookFactory;
        }

        @Override
        public ProductPriceInfo ctor(com.dralelor.beehive.xcs.capi.price.ProductPriceInfo iobj)
        {
            return new ProductPriceInfo(this, iobj);
        }
    }

    private ProductPriceInfo(Factory factory, com.dralelor.beehive.xcs.capi.price.ProductPriceInfo iobj)
    {
        super(factory, iobj);
    }

    public Money getPrice()
    {
        return __factory().getMoneyFactory().wrap(impl.getPrice());
    }

    public PriceBook getPriceBook()
    {
        return __factory().getPriceBookFactory().wrap(impl.getPriceBook());
    }
}
