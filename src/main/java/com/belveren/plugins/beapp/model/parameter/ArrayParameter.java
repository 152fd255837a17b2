package com.belveren.plugins.beapp.model.parameter;

import com.belveren.plugins.beapp.model.C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each item of the array holds the parameters of the prototype
 */
public class ArrayParameter extends Parameter<ArrayParameter> {

    /**
     * Represents the minimum number of items, 0 when the manifest gives none
     */
    private Long minElements = 0L;

    /**
     * Represents the maximum number of items, null when unbounded
     */
    private Long maxElements = null;

    /**
     * Represents the parameters of one item, in manifest order
     */
    private List<Parameter> prototype = new ArrayList<>();

    /**
     * Represents the current items of the array
     */
    private List<List<Parameter>> value = null;

    /**
     * Stores the attributes only; the bounds stay 0 and null until parseAttributes runs.
     */
    public ArrayParameter(HashMap<String, String> attributes) {
        super(attributes);
    }

    /**
     * A fixed length takes precedence over min and max and sets both bounds to one boxed value.
     * Bounds are boxed with Long.valueOf, since PojoPoet compares them with ==.
     */
    @Override
    public Parameter parseAttributes() {
        HashMap<String, String> attributes = getAttributes();
        if (attributes.containsKey(C.Xml.ATTR_ARRAY_LENGTH)) {
            // Long.valueOf throws NumberFormatException when the attribute is not a whole number.
            minElements = Long.valueOf(attributes.get(C.Xml.ATTR_ARRAY_LENGTH));
            maxElements = minElements;
        } else {
            // Without a fixed length each bound is read alone, so max='3' alone gives 0 to 3, and
            // min='2' alone gives 2 with no upper bound.
            if (attributes.containsKey(C.Xml.ATTR_ARRAY_MIN_LENGTH)) {
                minElements = Long.valueOf(attributes.get(C.Xml.ATTR_ARRAY_MIN_LENGTH));
            }
            if (attributes.containsKey(C.Xml.ATTR_ARRAY_MAX_LENGTH)) {
                maxElements = Long.valueOf(attributes.get(C.Xml.ATTR_ARRAY_MAX_LENGTH));
            }
        }
        return this;
    }

    public List<Parameter> getPrototype() {
        return prototype;
    }

    public Long getMinElements() {
        return minElements;
    }

    public Long getMaxElements() {
        return maxElements;
    }

    /**
     * The list is kept as given, not copied, so later changes to it show here.
     */
    public void setValue(List<List<Parameter>> value) {
        this.value = value;
    }

    @Override
    public boolean hasValue() {
        // An empty list counts as having no value, the same as a null one.
        return value != null && !value.isEmpty();
    }
}
