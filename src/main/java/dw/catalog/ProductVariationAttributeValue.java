package dw.catalog;

import com.dralelor.beehive.core.capi.domain.meta.ObjectAttributeValueDefinition;
import com.dralelor.core.script.capi.adapter.Adapter;

import dw.content.MediaFile;
import dw.util.List;

/**
 * One value of a variation attribute, such as "red" of color.
 */
public class ProductVariationAttributeValue extends Adapter<ObjectAttributeValueDefinition> {
    /** The factories a value reaches its sibling types through. */
    public interface Factories {
        List.Factory getListFactory();

        MediaFile.Factory getMediaFileFactory();
    }

    /** The factories and the attribute are given for context; the value alone answers what is asked of it here. */
    ProductVariationAttributeValue(Factories factories, ProductVariationAttribute attribute, ObjectAttributeValueDefinition value) {
        super(value);
    }

    public String getValue() {
        return impl.toString();
    }
}
