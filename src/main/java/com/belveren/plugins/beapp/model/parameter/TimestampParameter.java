package com.belveren.plugins.beapp.model.parameter;

import java.util.HashMap;

/**
 * Holds a timestamp
 */
public class TimestampParameter extends Parameter<TimestampParameter> {

    /**
     * Represents the current value of the parameter
     */
    private Long value = null;

    public TimestampParameter(HashMap<String, String> attributes) {
        super(attributes);
    }

    /**
     * Passing null clears the value, so hasValue turns false again.
     */
    public void setValue(Long value) {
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
        // Zero is a value; only null means unset.
        return value != null;
    }
}
