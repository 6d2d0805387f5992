package dw.catalog;

import com.dralelor.beehive.xcs.internal.product.VariationAttributePO;
import com.dralelor.core.script.capi.adapter.Adapter;

/**
 * A variation attribute of a master product, such as color or size. The master is given for
 * context; the attribute alone answers what is asked of it here.
 */
public class ProductVariationAttribute extends Adapter<VariationAttributePO> {
    ProductVariationAttribute(VariationAttributePO attribute, com.dralelor.beehive.xcs.capi.product.Product master) {
        super(attribute);
    }
}
