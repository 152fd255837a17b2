package com.belveren.plugins.beapp.model.parameter;

import java.util.HashMap;

/**
 * Holds the path of a file
 */
public class FileParameter extends Parameter<FileParameter> {

    /**
     * Represents the current value of the parameter
     */
    private String value = null;

    public FileParameter(HashMap<String, String> attributes) {
        super(attributes);
    }

    /**
     * Returns the path exactly as set, or null when unset.
     */
    public String getValue() {
        return value;
    }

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
        // Only a set path counts, which is why the operation test sees a file without a path as
        // absent.
        return value != null;
    }
}
