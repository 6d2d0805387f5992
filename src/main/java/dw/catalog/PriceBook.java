/*
 * Presents a platform price book to scripts. The nested Factory's ctor builds each wrapper and
 * passes itself in, and the only data exposed is the currency code, read straight from the
 * platform object.
 */
package dw.catalog;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * A price book: prices of products in one currency.
 */
public class PriceBook extends Adapter2<com.dralelor.component.pricing.capi.pricebook.PriceBook, PriceBook.Factory> {
    public static class Factory extends SimpleAdapterFactory<PriceBook, com.dralelor.component.pricing.capi.pricebook.PriceBook> {
        @Override
        public PriceBook ctor(com.dralelor.component.pricing.capi.pricebook.PriceBook iobj) {
            return new PriceBook(this, iobj);
        }
    }

    /**
     * Private, so instances come only from Factory.ctor.
     */
    private PriceBook(Factory factory, com.dralelor.component.pricing.capi.pricebook.PriceBook iobj) {
        super(factory, iobj);
    }

    public String getCurrencyCode() {
        return impl.getCurrencyCode();
    }
}
