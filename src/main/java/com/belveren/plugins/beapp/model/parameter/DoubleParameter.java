package com.belveren.plugins.beapp.model.parameter;

import java.util.HashMap;

/**
 * Holds a decimal number
 */
public class DoubleParameter extends Parameter<DoubleParameter> {

    /**
     * Represents the current value of the parameter
     */
    private Double value = null;

    public DoubleParameter(HashMap<String, String> attributes) {
        super(attributes);
    }

    /**
     * Passing null clears the value, so hasValue turns false again.
     */
    public void setValue(Double value) {
        this.value = value;
    }

    /**
     * Nothing to read here: the generator reads the constraints from the attribute map through
     * ParameterUtils.
     */
    @Override
    public Parameter parseAttributes() {
        return this;
    }

    @Override
    public boolean hasValue() {
        // 0.0 and NaN are values; only null means unset.
        return value != null;
    }
}
