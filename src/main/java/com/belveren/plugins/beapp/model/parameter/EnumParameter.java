package com.belveren.plugins.beapp.model.parameter;

import java.util.HashMap;

/**
 * Holds one value of the enumeration named by its ref attribute
 */
public class EnumParameter extends Parameter<EnumParameter> {

    /**
     * Represents the current value of the parameter
     */
    private String value = null;

    public EnumParameter(HashMap<String, String> attributes) {
        super(attributes);
    }

    /**
     * The value is stored unchecked; nothing here tests it against the enumeration.
     */
    public void setValue(String value) {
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
        // Any string counts as a value; only null means unset.
        return value != null;
    }
}
