/*
 * Holds the string constants naming the tags and attributes of the XML manifest, grouped under the
 * nested Xml class; neither class holds state.
 */
package com.belveren.plugins.beapp.model;

public final class C {
    /**
     * Groups follow the document structure: the be-app root, enumerations, operations with request
     * and response, parameters with type names and per-type attributes, status codes and device
     * operations.
     */
    public final static class Xml {

        public final static String TAG_BE_APP = "be-app";
        public final static String ATTR_BE_APP_NAME = "name";
        public final static String ATTR_BE_APP_VERSION = "version";

        public final static String ATTR_AUTHENTICATION_REQUIRED = "usrAuth";

        public final static String TAG_ENUMERATIONS = "enumerations";
        public final static String TAG_ENUMERATION = "enumeration";
        public final static String ATTR_ENUMERATION_NAME = "name";
        public final static String TAG_ENUM_VALUE = "value";
        public final static String ATTR_ENUM_VALUE_NAME = "name";

        public final static String TAG_SERVER_OPERATIONS = "server_operations";
        public final static String TAG_OPERATION = "operation";
        public final static String ATTR_OPERATION_NAME = "name";
        public final static String TAG_REQUEST = "request";
        public final static String TAG_RESPONSE = "response";

        public final static String TAG_PARAMETER = "param";
        public final static String ATTR_PARAMETER_NAME = "name";
        public final static String ATTR_PARAMETER_TYPE = "type";
        public final static String ATTR_PARAMETER_OPTIONAL = "optional";

        /**
         * Values of a parameter's type attribute; pairs such as bool and boolean, int and integer,
         * enum and enumeration are distinct strings, so each spelling needs its own constant
         * wherever types are compared.
         */
        public final static String PARAMETER_TYPE_ARRAY = "array";
        public final static String PARAMETER_TYPE_BOOLEAN = "boolean";
        public final static String PARAMETER_TYPE_BOOL = "bool";
        public final static String PARAMETER_TYPE_DATE = "date";
        public final static String PARAMETER_TYPE_DAYTIME = "daytime";
        public final static String PARAMETER_TYPE_DOUBLE = "double";
        public final static String PARAMETER_TYPE_ENUM = "enum";
        public final static String PARAMETER_TYPE_ENUMERATION = "enumeration";
        public final static String PARAMETER_TYPE_FILE = "file";
        public final static String PARAMETER_TYPE_FLOAT = "float";
        public final static String PARAMETER_TYPE_INT = "int";
        public final static String PARAMETER_TYPE_INTEGER = "integer";
        public final static String PARAMETER_TYPE_LIST = "list";
        public final static String PARAMETER_TYPE_LONG = "long";
        public final static String PARAMETER_TYPE_STRING = "string";
        public final static String PARAMETER_TYPE_TIMESTAMP = "timestamp";
        public final static String PARAMETER_TYPE_COLLECTION = "collection";

        /**
         * Several constants share one value: ATTR_ARRAY_MIN_LENGTH, ATTR_FLOAT_MIN and
         * ATTR_INT_MIN are all min, so an attribute's meaning depends on the parameter type
         * carrying it.
         */
        public final static String ATTR_ARRAY_LENGTH = "length";
        public final static String ATTR_ARRAY_MIN_LENGTH = "min";
        public final static String ATTR_ARRAY_MAX_LENGTH = "max";
        public final static String ATTR_ARRAY_TYPE = "item_type";
        public final static String ATTR_DATE_MIN = "min_date";
        public final static String ATTR_DAYTIME_MIN = "min_daytime";
        public final static String ATTR_ENUM_REFERENCES = "ref";
        public final static String ATTR_FLOAT_PRECISION = "precision";
        public final static String ATTR_FLOAT_MIN = "min";
        public final static String ATTR_FLOAT_MAX = "max";
        /**
         * The float cap attributes are hyphenated while the integer caps capmin and capmax are
         * not; each must match the manifest spelling exactly.
         */
        public final static String ATTR_FLOAT_CAP_MIN = "cap-min";
        public final static String ATTR_FLOAT_CAP_MAX = "cap-max";
        public final static String ATTR_INT_MIN = "min";
        public final static String ATTR_INT_MAX = "max";
        public final static String ATTR_INT_CAP_MIN = "capmin";
        public final static String ATTR_INT_CAP_MAX = "capmax";
        public final static String ATTR_STRING_LENGTH = "length";
        public final static String ATTR_STRING_MIN_LENGTH = "min_len";
        public final static String ATTR_STRING_MAX_LENGTH = "max_len";
        public final static String ATTR_TIMESTAMP_MIN = "min_timestamp";
        /**
         * File bounds reuse the same attribute names as the string length bounds, min_len and
         * max_len.
         */
        public final static String ATTR_FILE_MIN = "min_len";
        public final static String ATTR_FILE_MAX = "max_len";
        public final static String ATTR_COLLECTION_MAX = "max";

        /**
         * Status codes are read from error elements inside an errors element, whatever the
         * constant names suggest.
         */
        public final static String TAG_STATUS_CODES = "errors";
        public final static String TAG_STATUS_CODE = "error";
        public final static String ATTR_STATUS_CODE_NAME = "name";

        public final static String TAG_DEVICE_OPERATIONS = "device_operations";
        public final static String TAG_TESTS = "tests";
    }
}
