package com.belveren.plugins.beapp.model;

/**
 * String constants for the tag and attribute names read from the manifest XML.
 */
public final class C {

    public static final class Xml {

        public static final String TAG_BE_APP = "be-app";
        public static final String ATTR_BE_APP_NAME = "name";
        public static final String ATTR_BE_APP_VERSION = "version";
        /**
         * The manifest attribute is spelled "usrAuth", not the constant name.
         */
        public static final String ATTR_AUTHENTICATION_REQUIRED = "usrAuth";

        public static final String TAG_ENUMERATIONS = "enumerations";
        public static final String TAG_ENUMERATION = "enumeration";
        public static final String ATTR_ENUMERATION_NAME = "name";
        public static final String TAG_ENUM_VALUE = "value";
        public static final String ATTR_ENUM_VALUE_NAME = "name";

        public static final String TAG_SERVER_OPERATIONS = "server_operations";
        public static final String TAG_OPERATION = "operation";
        public static final String ATTR_OPERATION_NAME = "name";
        public static final String TAG_REQUEST = "request";
        public static final String TAG_RESPONSE = "response";
        public static final String TAG_PARAMETER = "param";
        public static final String ATTR_PARAMETER_NAME = "name";
        public static final String ATTR_PARAMETER_TYPE = "type";
        public static final String ATTR_PARAMETER_OPTIONAL = "optional";

        // Parameter types
        public static final String PARAMETER_TYPE_ARRAY  = "array";
        public static final String PARAMETER_TYPE_BOOLEAN = "boolean";
        /**
         * Several spellings share one parameter class: bool and boolean, double and float, enum
         * and enumeration, int, integer and long, array and list.
         */
        public static final String PARAMETER_TYPE_BOOL = "bool";
        public static final String PARAMETER_TYPE_DATE = "date";
        public static final String PARAMETER_TYPE_DAYTIME = "daytime";
        public static final String PARAMETER_TYPE_DOUBLE = "double";
        public static final String PARAMETER_TYPE_ENUM = "enum";
        public static final String PARAMETER_TYPE_ENUMERATION = "enumeration";
        public static final String PARAMETER_TYPE_FILE = "file";
        public static final String PARAMETER_TYPE_FLOAT = "float";
        public static final String PARAMETER_TYPE_INT = "int";
        public static final String PARAMETER_TYPE_INTEGER = "integer";
        public static final String PARAMETER_TYPE_LIST = "list";
        public static final String PARAMETER_TYPE_LONG = "long";
        public static final String PARAMETER_TYPE_STRING = "string";
        public static final String PARAMETER_TYPE_TIMESTAMP = "timestamp";
        public static final String PARAMETER_TYPE_COLLECTION = "collection";

        // Parameter attributes
        /* Array params */
        public static final String ATTR_ARRAY_LENGTH = "length";
        /**
         * "min" and "max" are shared by arrays, floats, ints and collections, so their meaning
         * depends on the parameter's type.
         */
        public static final String ATTR_ARRAY_MIN_LENGTH = "min";
        public static final String ATTR_ARRAY_MAX_LENGTH = "max";
        public static final String ATTR_ARRAY_TYPE = "item_type";

        /* Date params */
        public static final String ATTR_DATE_MIN = "min_date";

        /* Daytime params */
        public static final String ATTR_DAYTIME_MIN = "min_daytime";

        /* Enum params */
        public static final String ATTR_ENUM_REFERENCES = "ref";

        /* Float */
        public static final String ATTR_FLOAT_PRECISION = "precision";
        public static final String ATTR_FLOAT_MIN = "min";
        public static final String ATTR_FLOAT_MAX = "max";
        /**
         * Float caps use a hyphen ("cap-min") while int caps do not ("capmin"); the manifest must
         * use the matching spelling for each type.
         */
        public static final String ATTR_FLOAT_CAP_MIN = "cap-min";
        public static final String ATTR_FLOAT_CAP_MAX = "cap-max";

        /* Int & Long params */
        public static final String ATTR_INT_MIN     = "min";
        public static final String ATTR_INT_MAX     = "max";
        public static final String ATTR_INT_CAP_MIN  = "capmin";
        public static final String ATTR_INT_CAP_MAX  = "capmax";

        /* String params */
        public static final String ATTR_STRING_LENGTH = "length";
        public static final String ATTR_STRING_MIN_LENGTH = "min_len";
        public static final String ATTR_STRING_MAX_LENGTH = "max_len";

        /* Timestamp */
        public static final String ATTR_TIMESTAMP_MIN = "min_timestamp";

        /* File */
        public static final String ATTR_FILE_MIN = "min_len";
        public static final String ATTR_FILE_MAX = "max_len";

        /* Collection */
        public static final String ATTR_COLLECTION_MAX = "max";

        /**
         * Status codes are read from "errors" and "error" tags.
         */
        public static final String TAG_STATUS_CODES = "errors";
        public static final String TAG_STATUS_CODE = "error";
        public static final String ATTR_STATUS_CODE_NAME = "name";

        public static final String TAG_DEVICE_OPERATIONS = "device_operations";

        public static final String TAG_TESTS = "tests";
    }
}
