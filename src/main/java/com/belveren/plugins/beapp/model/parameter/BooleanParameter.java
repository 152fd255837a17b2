package com.belveren.plugins.beapp.model.parameter;

import java.util.HashMap;

/**
 * Holds a boolean
 */
public class BooleanParameter extends Parameter<BooleanParameter> {

    /**
     * Represents the current value of the parameter
     */
    private Boolean value = null;

    /**
     * The attributes are handed to Parameter unread.
     */
    public BooleanParameter(HashMap<String, String> attributes) {
        super(attributes);
    }

    public void setValue(Boolean value) {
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
        // False still counts as a value; only null means unset.
        return value != null;
    }
}
