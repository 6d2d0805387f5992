package dw.catalog;

import com.dralelor.core.script.capi.adapter.Adapter;

/**
 * The options chosen for a product; the platform's option model is held as it is.
 */
public class ProductOptionModel extends Adapter<Object> {
    public ProductOptionModel(Object optionModel) {
        super(optionModel);
    }
}
