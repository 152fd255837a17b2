package com.belveren.plugins.beapp.model.parameter;

import com.belveren.plugins.beapp.model.C;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Each value of the Collection must be of the same type
 */
public class CollectionParameter extends Parameter<CollectionParameter> {

    /**
     * Represents the maximum number of elements of the collection
     */
    private Long maxElement;

    /**
     * Represents the first value of the collection to initialize it
     */
    private Parameter prototype = null;

    /**
     * Represents the current value of the collection
     */
    private List<Parameter> value = null;

    /**
     * The attributes map is kept as given; parseAttributes must be called before the maximum is
     * known.
     */
    public CollectionParameter(HashMap<String, String> attributes) {
        super(attributes);
    }

    public List<Parameter> getValue() {
        return value;
    }

    /**
     * A collection counts as initialized once it has a prototype, even when it holds no values
     * yet.
     */
    public boolean isInitialized() {
        return prototype != null;
    }

    /**
     * Only "max" is read; a value that is not a valid long throws NumberFormatException.
     */
    @Override
    public Parameter parseAttributes() {
        HashMap<String, String> attributes = getAttributes();
        if (attributes.containsKey(C.Xml.ATTR_COLLECTION_MAX)) {
            setMaxElement(Long.parseLong(attributes.get(C.Xml.ATTR_COLLECTION_MAX)));
        }
        return this;
    }

    /**
     * This attribute is used to initialize the list
     * @return Returns first value of the collection
     */
    public Parameter getPrototype() {
        return prototype;
    }

    public void setPrototype(Parameter proto) {
        this.prototype = proto;
    }

    @Override
    public boolean hasValue() {
        // An empty list counts as having no value, the same as a null one.
        return value != null && !value.isEmpty();
    }

    public Long getMaxElement() {
        return maxElement;
    }

    public void setMaxElement(long max) {
        this.maxElement = max;
    }

    /**
     * The list is created lazily, so getValue returns null until the first add; maxElement is not
     * checked here.
     */
    public CollectionParameter add(Parameter value) {
        if (this.value == null) {
            this.value = new ArrayList<>();
        }
        this.value.add(value);

        return this;
    }

    public CollectionParameter addAll(Collection<Parameter> values) {
        if (this.value == null) {
            this.value = new ArrayList<>();
        }
        this.value.addAll(values);

        return this;
    }

    /**
     * Returns 0 rather than failing when nothing has been added.
     */
    public int getElementsCount() {
        return (this.value != null) ? value.size() : 0;
    }
}
