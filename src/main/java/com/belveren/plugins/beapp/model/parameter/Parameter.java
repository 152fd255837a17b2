/*
 * Parameter is the abstract base for typed parameters described by a map of XML attributes.
 * newInstance reads the type attribute, lowercases it and builds the matching subclass. The base
 * constructor only stores the map, and each subclass reads its own settings from it in
 * parseAttributes. Setters return the instance so configuration calls can be chained.
 * isTypeSupported checks a type name against its own fixed list of literals and does not consult
 * the constants that newInstance matches.
 */
package com.belveren.plugins.beapp.model.parameter;

import com.belveren.plugins.beapp.model.C;

import java.util.HashMap;

public abstract class Parameter<T extends Parameter> {
    protected String name;
    protected HashMap<String, String> attributes;
    protected boolean isOptional;
    protected int order;

    public static Parameter<?> newInstance(HashMap<String, String> attributes) {
        if (attributes.containsKey(C.Xml.ATTR_PARAMETER_TYPE)) {
            // The value is lowercased before matching, so a mixed-case type still reaches the
            // lowercase-compared cases. Several aliases fall through to one subclass: the INT,
            // INTEGER and LONG cases all yield LongParameter, and ARRAY and LIST both yield
            // ArrayParameter.
            switch (attributes.get(C.Xml.ATTR_PARAMETER_TYPE).toLowerCase()) {
                case C.Xml.PARAMETER_TYPE_ARRAY:
                case C.Xml.PARAMETER_TYPE_LIST: {
                    return new ArrayParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_BOOLEAN:
                case C.Xml.PARAMETER_TYPE_BOOL: {
                    return new BooleanParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_DATE: {
                    return new DateParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_DAYTIME: {
                    return new DayTimeParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_DOUBLE:
                case C.Xml.PARAMETER_TYPE_FLOAT: {
                    return new DoubleParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_ENUM:
                case C.Xml.PARAMETER_TYPE_ENUMERATION: {
                    return new EnumParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_INT:
                case C.Xml.PARAMETER_TYPE_INTEGER:
                case C.Xml.PARAMETER_TYPE_LONG: {
                    return new LongParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_STRING: {
                    return new StringParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_TIMESTAMP: {
                    return new TimestampParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_FILE: {
                    return new FileParameter(attributes);
                }
                case C.Xml.PARAMETER_TYPE_COLLECTION: {
                    return new CollectionParameter(attributes);
                }
            }
        }

        // Reached both when the type key is absent and when its value matches no case, so an
        // unknown type produces the same message as a missing one.
        throw new RuntimeException("Missing type attributes");
    }

    public int getOrder() {
        return order;
    }

    public Parameter setOrder(int order) {
        this.order = order;

        return this;
    }

    /**
     * The map reference is stored as is, so changes the caller makes to it afterwards are still
     * seen when parseAttributes later reads it.
     */
    public Parameter(HashMap<String, String> xmlAttributes) {
        setAttributes(xmlAttributes);
    }

    public boolean isOptional() {
        return isOptional;
    }

    public Parameter setOptional(boolean isOptional) {
        this.isOptional = isOptional;

        return this;
    }

    public String getName() {
        return name;
    }

    public Parameter setName(String name) {
        this.name = name;

        return this;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public Parameter setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;

        return this;
    }

    /**
     * Every subclass must implement this method
     * @return The instance of the class
     */
    abstract public Parameter parseAttributes();

    /**
     * This method informs us if the parameter has a value
     * @return True if the parameter contains a value
     */
    abstract public boolean hasValue();

    /**
     * This method tells whether the given parameter type is supported
     * @param type The type of the parameter
     * @return True only if the type is supported
     */
    public static boolean isTypeSupported(String type) {
        // Matching here is exact and case-sensitive, unlike newInstance. For example, "Float"
        // returns false here even though newInstance lowercases it before matching. A null type
        // returns false because each literal's equals rejects null.
        return "array".equals(type) ||
                "bool".equals(type) ||
                "boolean".equals(type) ||
                "date".equals(type) ||
                "daytime".equals(type) ||
                "double".equals(type) ||
                "enum".equals(type) ||
                "enumeration".equals(type) ||
                "float".equals(type) ||
                "int".equals(type) ||
                "integer".equals(type) ||
                "list".equals(type) ||
                "long".equals(type) ||
                "string".equals(type) ||
                "timestamp".equals(type) ||
                "file".equals(type) ||
                "collection".equals(type);
    }
}
