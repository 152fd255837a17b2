/*
 * Builds JavaPoet class specs for an application's operations: a request and a response class for
 * each server operation, and a push-message class for each device operation. generate stores the
 * application, config and package in static fields, then initOperation sets the current
 * operation's name, class names and mandatory count before the class builders read them. Each
 * class gets public fields, chainable withX setters, builder(), equals() and isValid(), plus
 * ValueMap and transport helpers when PoetUtils.ANDROID_PLATFORM is set. Array parameters recurse
 * into nested item and list classes. These are recorded in two static maps that the setter and
 * deserialization builders consult afterwards.
 */
package com.belveren.plugins.beapp.poet;

import com.belveren.plugins.beapp.model.BeAppConfig;
import com.belveren.plugins.beapp.model.BeApplication;
import com.belveren.plugins.beapp.model.Operation;
import com.belveren.plugins.beapp.model.parameter.ArrayParameter;
import com.belveren.plugins.beapp.model.parameter.Parameter;
import com.belveren.plugins.beapp.poet.utils.CaseFormat;
import com.belveren.plugins.beapp.poet.utils.ParameterUtils;
import com.belveren.plugins.beapp.poet.utils.PoetUtils;
import com.belveren.plugins.beapp.poet.utils.StringUtils;
import com.google.gson.annotations.SerializedName;
import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.lang.model.element.Modifier;

/**
 * All generator state lives in static fields, so one generate run has to finish before another
 * starts, and helpers only give correct output while an operation's state is set.
 */
public class PojoPoet {
    /**
     * Each template's %s is replaced by the camel-cased operation name, so an operation whose
     * camel form is Login yields LoginRequest, LoginResponse or LoginPushMessage.
     */
    private static final String TEMPLATE_REQUEST_CLASS_NAME = "%sRequest";
    private static final String TEMPLATE_RESPONSE_CLASS_NAME = "%sResponse";
    private static final String TEMPLATE_PUSH_CLASS_NAME = "%sPushMessage";

    // global variables, generated while processing Application
    private static String packageName;
    /**
     * Maps each generated list class (unqualified, empty package) to its item class;
     * generateInnerArrayClass fills it and addDeserializeBlock reads it to emit Item.fromValueMap
     * calls, so equal keys depend on building the ClassName the same way in both places.
     */
    private static HashMap<TypeName, TypeName> arrayTypeMap = new HashMap<>();
    /**
     * Records array parameters fixed at exactly one element, keyed by the Parameter object;
     * generateBuilderMethod checks it to make that field's setter take a single item instead of a
     * whole list.
     */
    private static HashMap<Parameter, ClassName> wrappedObjectMap = new HashMap<>();

    // locally used global variables
    private static BeApplication application;
    private static BeAppConfig config;
    /**
     * Null means no _OPERATION_NAME constant is added to a top-level class; it is cleared after
     * each operation's classes are built.
     */
    private static String currOperationName = null; // operation currently being processed
    /**
     * For device operations this holds the push-message class name, since initOperation is given
     * the push template.
     */
    private static ClassName currRequestClassName;  // request class name being processed
    private static ClassName currResponseClassName; // response class name being processed
    /**
     * Zero here is what lets the request class get the parameterless static sendRequest method.
     */
    private static int currRequestMandatoryParameterCount = 0;

    /**
     * Returns the server operations' classes first, each as request then response, followed by one
     * push class per device operation, in the order the application lists them.
     */
    public static List<TypeSpec> generate(BeApplication application, BeAppConfig config) throws IOException {
        PojoPoet.application = application;
        PojoPoet.config = config;
        // The package must be set before initOperation, which builds the current ClassNames from
        // it.
        packageName = config.appPackage;
        List<TypeSpec> clazzList = new ArrayList<>();

        // Generate Request/Response classes for Server operations
        for (Operation operation : application.getServerOperations()) {
            // Server classes are added first, so their nested array types are registered in the
            // shared maps before any device operation is processed.
            clazzList.addAll(generateServerOperationClasses(operation));
        }

        // Generate classes for device operations
        for (Operation operation : application.getDeviceOperations()) {
            clazzList.addAll(generateDeviceOperationClasses(operation));
        }


        // The list contains only top-level classes; nested item and list classes are attached to
        // their parents rather than returned separately.
        return clazzList;
    }

    /**
     * Sets the current-operation state with the request template, builds request then response,
     * and clears the operation name afterwards so no later class picks up a stale _OPERATION_NAME.
     */
    private static List<TypeSpec> generateServerOperationClasses(Operation operation) throws IOException {
        initOperation(operation, TEMPLATE_REQUEST_CLASS_NAME);

        // The request must be built before the response only in so far as both read the same
        // current-operation state; neither changes it.
        List<TypeSpec> clazzList = Arrays.asList(
                generateRequestClass(operation),
                generateResponseClass(operation)
        );
        currOperationName = null;
        return clazzList;
    }

    /**
     * Same flow as for server operations, but produces a single class named with the push template
     * and populated from the request parameters.
     */
    private static List<TypeSpec> generateDeviceOperationClasses(Operation operation) throws IOException {
        initOperation(operation, TEMPLATE_PUSH_CLASS_NAME);

        List<TypeSpec> clazzList = Collections.singletonList(
                generatePushClass(operation)
        );
        currOperationName = null;
        return clazzList;
    }

    /**
     * Must run before generateRequestClass, generateResponseClass or generatePushClass, since they
     * and the methods they call read currOperationName, both current class names and the mandatory
     * count.
     */
    private static void initOperation(Operation operation, String requestClassNameTemplate) {
        currOperationName = operation.getName();
        // The supplied template decides the first class name: Request for server operations,
        // PushMessage for device ones.
        currRequestClassName = ClassName.get(
                packageName,
                generateClassName(requestClassNameTemplate, operation.getName())
        );
        // The response name is always computed, whatever template was passed, so fromResponse can
        // name its return type.
        currResponseClassName = ClassName.get(
                packageName,
                generateResponseClassName(operation.getName())
        );
        currRequestMandatoryParameterCount = operation.getRequestMandatoryParamterCount();

        // Progress is reported on standard output for every operation.
        System.out.println("Generating classes for operation " + operation.getName());
    }

    // Class name generation
    public static String generateRequestClassName(String operationName) {
        return generateClassName(TEMPLATE_REQUEST_CLASS_NAME, operationName);
    }

    public static String generateResponseClassName(String operationName) {
        return generateClassName(TEMPLATE_RESPONSE_CLASS_NAME, operationName);
    }

    public static String generatePushClassName(String operationName) {
        return generateClassName(TEMPLATE_PUSH_CLASS_NAME, operationName);
    }

    /**
     * String.format substitutes the camel-cased name for %s, e.g. template %sResponse with camel
     * form GetUser gives GetUserResponse.
     */
    private static String generateClassName(String template, String operationName) {
        return String.format(template, CaseFormat.toCamelCase(operationName));
    }

    /**
     * Besides the shared members, on Android the request gets toRequest, and sendRequest only when
     * the operation has no mandatory parameters, because sendRequest builds a request without any
     * parameter values.
     */
    private static TypeSpec generateRequestClass(Operation operation) throws IOException {
        System.out.println("Generating class for request " + currRequestClassName.simpleName());
        TypeSpec.Builder builder = generateClass(operation, true);

        if (PoetUtils.ANDROID_PLATFORM) {
            builder.addMethod(generateToRequestMethod());
            if (currRequestMandatoryParameterCount == 0) {
                builder.addMethod(generateSendRequestMethod());
            }
        }

        return builder.build();
    }

    /**
     * Built from the response parameters; on Android it gains fromResponse, which checks the
     * operation name before deserializing.
     */
    private static TypeSpec generateResponseClass(Operation operation) throws IOException {
        System.out.println("Generating class for response " + currResponseClassName.simpleName());
        TypeSpec.Builder builder = generateClass(operation, false);

        if (PoetUtils.ANDROID_PLATFORM) {
            builder.addMethod(generateFromResponseMethod());
        }

        return builder.build();
    }

    /**
     * The push class reuses the request parameters and the name held in currRequestClassName, and
     * on Android gets fromPushMessage.
     */
    private static TypeSpec generatePushClass(Operation operation) throws IOException {
        System.out.println("Generating class for push operation " + currRequestClassName.simpleName());
        TypeSpec.Builder builder = generateClass(operation, true);

        if (PoetUtils.ANDROID_PLATFORM) {
            builder.addMethod(generateFromPushMethod());
        }

        return builder.build();
    }

    /**
     * Picks the class name and parameter list by the flag, builds it as a top-level class (warning
     * Javadoc and _OPERATION_NAME constant), then adds the operation description as Javadoc when
     * it is non-blank.
     */
    private static TypeSpec.Builder generateClass(Operation operation, boolean requestParameters) {
        String clazzName = (requestParameters) ? currRequestClassName.simpleName() : currResponseClassName.simpleName();
        ArrayList<Parameter> parameters = (requestParameters) ? operation.getRequestParameters() : operation.getResponseParameters();
        TypeSpec.Builder builder = generateClass(clazzName, parameters, false);

        // Add comments
        if (operation.getDescription() != null && operation.getDescription().trim().length() > 0) {
            // $L inserts the description verbatim into the class Javadoc.
            builder.addJavadoc("Description: $L\n", operation.getDescription());
        }

        return builder;
    }

    /**
     * Shared class builder used both for top-level operation classes and, recursively through
     * generateArrayField, for nested static item classes.
     */
    private static TypeSpec.Builder generateClass(String name, List<Parameter> parameters, boolean isInnerClass) {
        // An empty package makes JavaPoet emit the bare simple name, which resolves both for the
        // top-level class and for nested classes referenced from inside their parent.
        ClassName classType = ClassName.get("", name);
        TypeSpec.Builder classBuilder = TypeSpec.classBuilder(name)
                .addModifiers(Modifier.PUBLIC);
        if (isInnerClass) {
            classBuilder.addModifiers(Modifier.STATIC);
        } else {
            // Only top-level classes get the warning Javadoc and the operation-name constant;
            // nested ones are just public static.
            classBuilder.addJavadoc(PoetUtils.getWarningJavadoc());
            if (currOperationName != null) {
                // Operation name field, only managed for top level classes
                classBuilder.addField(constantStringField("_OPERATION_NAME",
                        currOperationName));
            }
        }

        // All request fields + methods
        List<FieldSpec> fields = new ArrayList<>();
        // Fields are collected in parameter order because generateIsValidMethod pairs parameters
        // and fields by index; generating a field can also add nested types to this builder.
        for (Parameter parameter : parameters) {
            FieldSpec field = generateField(parameter, classBuilder).build();
            fields.add(field);
            classBuilder.addField(field);
            // The setter is generated after its field because generateField may have just recorded
            // the parameter in wrappedObjectMap, which changes the setter's shape.
            classBuilder.addMethod(generateBuilderMethod(classType, parameter, field));
        }

        // Static factory returning a fresh instance through the implicit no-argument constructor,
        // meant to start a chain of withX calls.
        classBuilder.addMethod(MethodSpec.methodBuilder("builder")
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                .returns(classType)
                .addStatement("return new $T()", classType)
                .build());

        // equals()
        classBuilder.addMethod(generateEqualsMethod(fields, classType));

        // isValid()
        classBuilder.addMethod(generateIsValidMethod(parameters, fields));

        // toValueMap()
        if (PoetUtils.ANDROID_PLATFORM) {
            // The ValueMap methods exist only on Android; other platforms rely on the Gson
            // SerializedName annotations added to every field.
            classBuilder.addMethod(generateSerializeMethod(fields));

            // fromValueMap()
            classBuilder.addMethod(generateDeserializeMethod(classType, fields));
        }

        return classBuilder;
    }

    /**
     * Tries the mapped scalar type first, then enumerations, then lists or arrays; whatever
     * matches first decides the field, and optional fields then get an Optional doc entry and
     * nullable annotations.
     */
    private static FieldSpec.Builder generateField(Parameter<?> parameter, TypeSpec.Builder classBuilder) {
        FieldSpec.Builder fieldBuilder = null;
        StringBuilder javadocBuilder = new StringBuilder();

        // Retrieve the type for common cases
        String xmlType = ParameterUtils.getParameterType(parameter);
        // The max attribute and the optional flag are passed along so the type chosen for a scalar
        // can depend on them; a null result means the XML type is not a scalar.
        Type fieldType = ParameterUtils.getTypeForXmlType(xmlType,
                ParameterUtils.getMax(parameter.getAttributes()),
                parameter.isOptional());
        if (fieldType != null) {
            // Type is managed
            fieldBuilder = generateBaseField(parameter, fieldType, javadocBuilder);
        } else if (ParameterUtils.isEnum(xmlType)) {
            fieldBuilder = generateEnumField(parameter, javadocBuilder);
        } else if (ParameterUtils.isListOrArray(xmlType)) {
            fieldBuilder = generateArrayField((ArrayParameter) parameter, javadocBuilder, classBuilder);
        }

        // Any type none of the branches handles stops the whole generation with an exception
        // naming the type and the parameter.
        if (fieldBuilder == null) {
            throw new RuntimeException("Parameter type " + xmlType +
                                       " is not supported, for parameter " + parameter.getName());
        }
        // Optional fields get both a support-library Nullable annotation and
        // PoetUtils.TYPE_NULLABLE, matching isValid's null guard for optional values.
        if (parameter.isOptional()) {
            PoetUtils.appendAttrDoc(javadocBuilder, "Optional", true, true);
            PoetUtils.addSupportAnnotation(fieldBuilder, "Nullable");
            fieldBuilder.addAnnotation(PoetUtils.TYPE_NULLABLE);
        }

        // Write the javadoc if needed
        if (javadocBuilder.length() > 0) {
            fieldBuilder.addJavadoc(javadocBuilder.toString());
        }

        return fieldBuilder;
    }

    /**
     * Turns the parameter's constraints into Javadoc entries and validation annotations: length
     * rules for strings, and precision, timestamp and range rules for numbers; other managed types
     * get just the field.
     */
    private static FieldSpec.Builder generateBaseField(Parameter<?> parameter,
                                                       Type paramType,
                                                       StringBuilder javadocBuilder) {
        TypeName paramTypeName = TypeName.get(paramType);
        FieldSpec.Builder fieldBuilder = fieldBuilder(paramTypeName, parameter);
        HashMap<String, String> attrs = parameter.getAttributes();
        if (paramType == String.class) {
            // A fixed length takes precedence: length 8 documents Length 8 and adds a size
            // annotation of 8 to 8, and the separate minimum and maximum lengths are ignored.
            int length = ParameterUtils.getLength(attrs);
            if (length > -1) {
                PoetUtils.appendAttrDoc(javadocBuilder, "Length", length, false);
                PoetUtils.addSizeAnnotation(fieldBuilder, length, length);
            } else {
                int minLength = ParameterUtils.getMinLength(attrs);
                if (minLength > -1) {
                    PoetUtils.appendAttrDoc(javadocBuilder, "Minimum length", minLength, false);
                }
                int maxLength = ParameterUtils.getMaxLength(attrs);
                if (maxLength > -1) {
                    PoetUtils.appendAttrDoc(javadocBuilder, "Maximum length", maxLength, false);
                }
                // Here either bound may be -1 when that attribute is absent; the values are passed
                // through unchanged.
                PoetUtils.addSizeAnnotation(fieldBuilder, minLength, maxLength);
            }
        } else if (PoetUtils.isTypeNumber(paramTypeName)) {
            int precision = ParameterUtils.getPrecision(attrs);
            if (precision > -1) {
                PoetUtils.appendAttrDoc(javadocBuilder, "Precision", precision, true);
            }
            int timestampMin = ParameterUtils.getTimestampMin(attrs);
            if (timestampMin > -1) {
                PoetUtils.appendAttrDoc(javadocBuilder, "Timestamp min", timestampMin, true);
            }
            // Number parameters are expected to always carry a minimum; the assert checks this
            // only when the JVM runs with assertions enabled.
            Long min = ParameterUtils.getMin(attrs);
            assert min != null;
            Long max = ParameterUtils.getMax(attrs);
            PoetUtils.appendAttrDoc(javadocBuilder, "Minimum", min, max == null);
            // The range annotation needs both ends, so a number with only a minimum gets its doc
            // entry but no annotation.
            if (max != null) {
                PoetUtils.appendAttrDoc(javadocBuilder, "Maximum", max, false);
                PoetUtils.addIntRangeAnnotation(fieldBuilder, min, max);
            }
        }
        return fieldBuilder;
    }

    /**
     * An enumeration becomes a plain String field, but a missing or empty ref attribute fails
     * generation.
     */
    private static FieldSpec.Builder generateEnumField(Parameter<?> parameter, StringBuilder javadocBuilder) {
        String ref = ParameterUtils.getReference(parameter.getAttributes());
        if (ref == null || ref.isEmpty()) {
            throw new RuntimeException("Missing ref for enumeration parameter " + parameter.getName());
        }
        return fieldBuilder(String.class, parameter);
    }

    /**
     * Creates a nested item class and a nested list class for the parameter, adds them to the
     * enclosing class, and returns a field typed with the list class.
     */
    private static FieldSpec.Builder generateArrayField(ArrayParameter parameter,
                                                        StringBuilder javadocBuilder,
                                                        TypeSpec.Builder classBuilder) {
        // Fixed length means a maximum element count is given and equals the minimum; singleItem
        // narrows this to exactly one element.
        boolean fixedLength = parameter.getMaxElements() != null &&
                              parameter.getMinElements() == parameter.getMaxElements();
        boolean singleItem = fixedLength && parameter.getMinElements() == 1;

        Long min = ParameterUtils.getMin(parameter.getAttributes());
        // A minimum of 0 counts as no minimum, so min 0 and max 5 documents only Maximum 5 and,
        // lacking both bounds, adds no size annotation.
        if (min != null && min == 0) {
            min = null;
        }
        Long max = ParameterUtils.getMax(parameter.getAttributes());
        if (min != null) {
            PoetUtils.appendAttrDoc(javadocBuilder, "Minimum", min, max == null);
        }
        if (max != null) {
            PoetUtils.appendAttrDoc(javadocBuilder, "Maximum", max, min == null);
        }

        // Generate inner class for array item type
        String itemInnerClassName = extractListClassName(CaseFormat.toCamelCase(parameter.getName()));
        TypeSpec itemInnerClass = generateClass(itemInnerClassName,
                parameter.getPrototype(),
                true).build();
        // Built the same way as the classType inside the nested generateClass call, so references
        // match the nested class just added.
        ClassName itemType = ClassName.get("", itemInnerClassName); // this has to be generated at field generation time
        classBuilder.addType(itemInnerClass);

        // Generate inner class for array type (sub-class of ArrayList)
        TypeSpec fieldTypeSpec = generateInnerArrayClass(itemType, min);
        // The list class is named after the item, e.g. NotificationList, and becomes the field's
        // type.
        classBuilder.addType(fieldTypeSpec);
        ClassName fieldType = ClassName.get("", fieldTypeSpec.name);

        // Generate getter if fixed size of 1
        if (singleItem) { // we can directly get the single item
            // Registering the parameter here makes generateBuilderMethod produce a setter that
            // takes one item.
            wrappedObjectMap.put(parameter, itemType);
            String fieldName = CaseFormat.toLowerCamelCase(parameter.getName());
            // The getter returns null when the field is null, otherwise the list's first element.
            classBuilder.addMethod(MethodSpec.methodBuilder("get" + itemInnerClassName)
                    .addModifiers(Modifier.PUBLIC)
                    .returns(itemType)
                    .addStatement("return $L != null ? $L.get(0) : null", fieldName, fieldName)
                    .addJavadoc("@return the single item or null")
                    .build());
        }

        // Now that the inner types are created, generate the field
        FieldSpec.Builder fieldBuilder = fieldBuilder(fieldType, parameter);
        // Uses the already adjusted min, so a zero minimum never produces a size annotation.
        if (min != null && max != null) {
            PoetUtils.addSizeAnnotation(fieldBuilder, min, max);
        }

        // Mandatory arrays are final and initialized
        if (!parameter.isOptional()) {
            // The initializer passes a capacity, not an element count: minElements 0 gives new
            // XList(1), minElements 3 gives new XList(3). Being final, these lists are filled in
            // place by setters and fromValueMap and skip isValid's null check.
            fieldBuilder.addModifiers(Modifier.FINAL)
                    .initializer(String.format("new $T(%d)",
                            Math.max(parameter.getMinElements(), 1)),
                            fieldType);
        }
        return fieldBuilder;
    }

    /**
     * Generates a static ArrayList subclass for an item type with empty, capacity and copy
     * constructors plus chainable add methods, and records it in arrayTypeMap.
     */
    private static TypeSpec generateInnerArrayClass(ClassName itemType, Long minSize) {
        String name = itemType.simpleName() + "List";
        TypeSpec.Builder builder = TypeSpec.classBuilder(name)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                .superclass(ParameterizedTypeName.get(ClassName.get(ArrayList.class), itemType));

        // Constructors
        builder.addMethod(MethodSpec.constructorBuilder()
                .addModifiers(Modifier.PUBLIC)
                .build());
        // Lets the field initializer in generateArrayField and fromValueMap preallocate by size.
        builder.addMethod(MethodSpec.constructorBuilder()
                .addModifiers(Modifier.PUBLIC)
                .addParameter(TypeName.INT, "size")
                .addStatement("super($L)", "size")
                .build());
        builder.addMethod(MethodSpec.constructorBuilder()
                .addModifiers(Modifier.PUBLIC)
                .addParameter(ParameterizedTypeName.get(ClassName.get(List.class), itemType),
                        "items")
                .addStatement("super($L)", "items")
                .build());

        // add methods
        String itemName = CaseFormat.toLowerCamelCase(itemType.simpleName());
        // Adds one item and returns the list, e.g. addNotification(notification) on
        // NotificationList.
        builder.addMethod(MethodSpec.methodBuilder("add" + itemType.simpleName())
                .addModifiers(Modifier.PUBLIC)
                .addParameter(itemType, itemName)
                .returns(ClassName.get("", name))
                .addStatement("add($L)", itemName)
                .addStatement("return this") // allow chain call
                .build());
        // Adds every item of another list, named after the list class, e.g.
        // addNotificationList(items).
        builder.addMethod(MethodSpec.methodBuilder("add" + name)
                .addModifiers(Modifier.PUBLIC)
                .addParameter(ParameterizedTypeName.get(ClassName.get(List.class), itemType),
                        "items")
                .returns(ClassName.get("", name))
                .addStatement("addAll($L)", "items")
                .addStatement("return this") // allow chain call
                .build());

        // add to static map
        arrayTypeMap.put(ClassName.get("", name), itemType);

        return builder.build();
    }

    /**
     * Produces withX, which sets a field and returns the object for chaining; the body depends on
     * whether the field holds a single wrapped item and whether the field is final.
     */
    private static MethodSpec generateBuilderMethod(ClassName className,
                                                    Parameter parameter,
                                                    FieldSpec field) {
        boolean wrappedObject = wrappedObjectMap.containsKey(parameter);
        String paramName = parameter.getName();
        if (wrappedObject) {
            // For a single-item array the setter is named after the item, e.g. withNotification
            // instead of withNotifications.
            paramName = extractListClassName(paramName);
        }

        MethodSpec.Builder builderMethod = MethodSpec.methodBuilder("with" + CaseFormat.toCamelCase(paramName));
        builderMethod.addModifiers(Modifier.PUBLIC)
                .addJavadoc("Convenience method to set field value and return self to allow chain call")
                .returns(className);

        // In case of a wrapped object we add the initialisation if needed, and the add to the
        // corresponding collection
        if (wrappedObject) {
            // A non-final field is replaced with a fresh list each call, so it holds just the
            // given item; a final list is appended to instead.
            builderMethod.addParameter(wrappedObjectMap.get(parameter), paramName);
            if (!field.hasModifier(Modifier.FINAL)) {
                // $L with the field's TypeName prints its simple name, since the list class lives
                // in the empty package.
                builderMethod.addStatement("this.$L = new $L()", field.name, field.type);
            }
            builderMethod.addStatement("this.$L.add($L)",
                    field.name, paramName);
        } else {
            // The parameter shares the field's name, so this.x is the field and bare x is the
            // argument.
            builderMethod.addParameter(field.type, field.name);
            if (field.hasModifier(Modifier.FINAL)) {
                // A final list cannot be reassigned, so its contents are cleared and replaced with
                // the argument's items.
                builderMethod.addStatement("this.$L.clear()", field.name);
                builderMethod.addStatement("this.$L.addAll($L)",
                        field.name, field.name);
            } else {
                builderMethod.addStatement("this.$L = $L", field.name, field.name);
            }
        }

        builderMethod.addStatement("return this");

        return builderMethod.build();
    }

    /**
     * Generates equals(Object) as identity, then type check, then a conjunction comparing every
     * field; StringEquality is suppressed because the comparisons start with == on references.
     */
    private static MethodSpec generateEqualsMethod(List<FieldSpec> fields,
                                                   ClassName className) {
        MethodSpec.Builder builder = MethodSpec.methodBuilder("equals")
                .addParameter(TypeName.OBJECT, "object")
                .addModifiers(Modifier.PUBLIC)
                .addAnnotation(Override.class)
                .addAnnotation(AnnotationSpec.builder(SuppressWarnings.class)
                        .addMember("value", "$S", "StringEquality")
                        .build())
                .returns(TypeName.BOOLEAN);
        if (fields.isEmpty()) {
            // With no fields any instance of the class is equal, e.g. two empty request objects.
            builder.addStatement("return $L == this || ($L != null && $L instanceof $T)",
                    "object", "object", "object", className);
            return builder.build();
        }
        builder.beginControlFlow("if ($L == this)", "object")
                .addStatement("return true")
                .endControlFlow();
        builder.beginControlFlow("if (!($L instanceof $T))", "object", className)
                .addStatement("return false")
                .endControlFlow();
        builder.addStatement("$T o = ($T) object", className, className);

        List<String> statements = new ArrayList<>();
        for (FieldSpec field : fields) {
            String statement;
            // Primitives compare with ==; final list fields are initialized and never null, so
            // equals is called directly; other fields compare null-safely, counting two nulls as
            // equal.
            if (field.type.isPrimitive()) {
                statement = String.format("%1$s == o.%1$s", field.name);
            } else if (field.hasModifier(Modifier.FINAL) && PoetUtils.isArrayList(field.type)) {
                statement = String.format("(%1$s == o.%1$s || %1$s.equals(o.%1$s))", field.name);
            } else {
                statement = String.format("(%1$s == o.%1$s || (%1$s != null && o.%1$s != null && %1$s.equals(o.%1$s)))", field.name);
            }
            statements.add(statement);
        }
        // The comparisons are joined with a line break before each &&, giving one return
        // expression with a line per field.
        String statement = StringUtils.join(statements.iterator(), "\n&& ");
        if (statement.length() > 0) {
            builder.addStatement("return $L", statement);
        } else {
            builder.addStatement("return true");
        }
        return builder.build();
    }

    /**
     * Generates toValueMap, which copies each field into a HashMap sized to the field count and
     * wraps it in a ValueMap; with no fields it returns an empty ValueMap.
     */
    private static MethodSpec generateSerializeMethod(List<FieldSpec> fields) {
        MethodSpec.Builder builder = MethodSpec.methodBuilder("toValueMap")
                .addModifiers(Modifier.PUBLIC)
                .addJavadoc("Serialize object into a ValueMap")
                .returns(PoetUtils.TYPE_VALUE_MAP);
        if (fields.isEmpty()) {
            builder.addStatement("return new $T()", PoetUtils.TYPE_VALUE_MAP);
            return builder.build();
        }
        builder.addStatement("$T<$T, $T> map = new $T<$T, $T>($L)",
                HashMap.class, String.class, Object.class,
                HashMap.class, String.class, Object.class,
                fields.size());
        for (FieldSpec field : fields) {
            addSerializeBlock(builder, field);
        }
        builder.addStatement("return new $T($L)", PoetUtils.TYPE_VALUE_MAP, "map");
        return builder.build();
    }

    /**
     * Generates static fromValueMap, which creates a new instance and fills each field from the
     * map through addDeserializeBlock.
     */
    private static MethodSpec generateDeserializeMethod(TypeName classType,
                                                        List<FieldSpec> fields) {
        MethodSpec.Builder builder = MethodSpec.methodBuilder("fromValueMap")
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                .addParameter(PoetUtils.TYPE_VALUE_MAP, "map")
                .addJavadoc("Deserialize the object from the given ValueMap")
                .returns(classType);
        if (fields.isEmpty()) {
            builder.addStatement("return new $T()", classType);
            return builder.build();
        }
        builder.addStatement("$T result = new $T()", classType, classType);
        for (FieldSpec field : fields) {
            addDeserializeBlock(builder, field);
        }
        builder.addStatement("return result");
        return builder.build();
    }

    /**
     * Emits the statement that writes one field into the map, using the declared name from the
     * VMap name annotation when present and the snake-cased field name otherwise.
     */
    private static void addSerializeBlock(MethodSpec.Builder builder, FieldSpec field) {
        // First thing: retrieve the name (might be a translation from the snake style to Camel style
        String name = CaseFormat.toSnakeCase(field.name);
        for (AnnotationSpec annotation : field.annotations) {
            if (annotation.type.equals(PoetUtils.TYPE_VMAP_NAME)) {
                for (List<CodeBlock> members : annotation.members.values()) {
                    // The annotation value is stored as a string literal with quotes, so stripping
                    // them turns the literal for user_id back into the key user_id; if several
                    // members were present the last one would win.
                    name = members.get(0).toString().replace("\"", "");
                }
            }
        }

        // There are primitive types managed by the VMap, and others we need to handle
        if (!PoetUtils.isTypeSupported(field.type)) {
            // A null list is left out of the map; otherwise each element becomes a ValueMap in an
            // array stored under the key.
            if (PoetUtils.isListOrArray(field)) {
                builder.beginControlFlow("if ($L != null)", field.name)   //~ if (notifications != null) {
                        .addStatement("$T[] arrayMap = new $T[$L.size()]",
                                PoetUtils.TYPE_VALUE_MAP, PoetUtils.TYPE_VALUE_MAP, field.name)  //~ ValueMap[] arrayMap = new ValueMap[notifications.size()];
                        .beginControlFlow("for (int i = 0; i < $L.size(); i++)",
                                field.name)    //~ for (int i = 0; i < notifications.size(); i++)
                        .addStatement("arrayMap[i] = $L.get(i).toValueMap()", field.name) //~ arrayMap[i] = notifications.get(i).toValueMap();
                        .endControlFlow()
                        .addStatement("map.put($S, $L)", name, "arrayMap") //~ map.put("notification", arrayMap);
                        .endControlFlow();
            } else {
                // Direct managed object
                builder.addStatement("map.put($S, $L)",
                        name, field.name + ".toValueMap()");
            }
        } else {
            // Direct basic type
            builder.addStatement("map.put($S, $L)", name, field.name);

        }
    }

    /**
     * Emits the statement that reads one field back from the map, using the same key rule as
     * addSerializeBlock so both directions agree.
     */
    private static void addDeserializeBlock(MethodSpec.Builder builder, FieldSpec field) {
        // First thing: retrieve the name (might be a translation from the snake style to Camel style
        String name = CaseFormat.toSnakeCase(field.name);
        for (AnnotationSpec annotation : field.annotations) {
            if (annotation.type.equals(PoetUtils.TYPE_VMAP_NAME)) {
                for (List<CodeBlock> members : annotation.members.values()) {
                    name = members.get(0).toString().replace("\"", "");
                }
            }
        }

        // There are primitive types managed by the VMap, and others we need to handle
        if (!PoetUtils.isTypeSupported(field.type)) {
            if (PoetUtils.isListOrArray(field)) {
                // Retrieve the corresponding item type, which should be registered in the map
                TypeName itemType = arrayTypeMap.get(field.type);

                // Create the array from the ValueMap
                builder.beginControlFlow("if (map.containsKey($S))", name)
                        .addStatement("$T<$T> array = map.getList($S)",
                                List.class, PoetUtils.TYPE_VALUE_MAP, name)
                        .addStatement("$T fieldArray = new $T(array.size())", field.type, field.type)
                        .beginControlFlow("for ($T item : array)", PoetUtils.TYPE_VALUE_MAP)
                        .addStatement("fieldArray.add($T.fromValueMap(item))", itemType)
                        .endControlFlow();

                // Add the fieldArray (if the final field is a list we add items, else we directly set the array)
                if (PoetUtils.isList(field)) {
                    if (field.hasModifier(Modifier.FINAL)) {
                        builder.addStatement("result.$L.addAll(fieldArray)", field.name);
                    } else {
                        builder.addStatement("result.$L = fieldArray", field.name);
                    }
                } else {
                    builder.addStatement("result.$L = fieldArray.toArray(new $T[fieldArray.size()])",
                            field.name, itemType);
                }

                // close the opened block
                builder.endControlFlow();
            } else {
                // Direct complex type
                builder.addStatement("result.$L = $T.fromValueMap(map.get($L))",
                        field.name, field.type, name);
            }
        } else {
            // We have a basic type managed by VMap, default getter is map.get(name)
            String getterLitteral = "map.get($S)";

            if (PoetUtils.isFieldInstanceOf(field, String.class)) {
                getterLitteral = "map.getString($S)";
            } else if (PoetUtils.isFieldInstanceOf(field, Boolean.class, boolean.class)) {
                getterLitteral = "map.getBoolean($S)";
            } else if (PoetUtils.isFieldInstanceOf(field, Integer.class, int.class)) {
                getterLitteral = "map.getInt($S)";
            } else if (PoetUtils.isFieldInstanceOf(field, Long.class, long.class)) {
                getterLitteral = "map.getLong($S)";
            } else if (PoetUtils.isFieldInstanceOf(field, Float.class, float.class)) {
                getterLitteral = "map.getFloat($S)";
            } else if (PoetUtils.isFieldInstanceOf(field, Double.class, double.class)) {
                getterLitteral = "map.getDouble($S)";
            } else if (PoetUtils.isFieldInstanceOf(field, Short.class, short.class)) {
                getterLitteral = "map.getShort($S)";
            } else if (PoetUtils.isFieldInstanceOf(field, Calendar.class)) {
                getterLitteral = "map.getCalendar($S)";
            } else if (PoetUtils.isFieldInstanceOf(field, Date.class)) {
                getterLitteral = "map.getDate($S)";
            }
            // The getter text is spliced into the format so the field name fills $L and the key
            // fills the getter's $S.
            builder.addStatement("result.$L = " + getterLitteral, field.name, name);
        }
    }

    /**
     * The generated toRequest passes this object to the request factory and sets the
     * _OPERATION_NAME constant, which top-level classes get when an operation is current.
     */
    private static MethodSpec generateToRequestMethod() {
        MethodSpec.Builder builder = MethodSpec.methodBuilder("toRequest")
                .addModifiers(Modifier.PUBLIC)
                .addJavadoc("Convenience method to generate a RequestBuilder from this object, setting the operation name")
                .returns(PoetUtils.TYPE_REQUEST_BUILDER);
        builder.addStatement("return $T.newRequest(this).withOperationName($L)",
                PoetUtils.TYPE_BE_BOUND, "_OPERATION_NAME");
        return builder.build();
    }

    /**
     * The generated static sendRequest builds a request with only the operation name and sends it,
     * returning a future of the response.
     */
    private static MethodSpec generateSendRequestMethod() {
        MethodSpec.Builder builder = MethodSpec.methodBuilder("sendRequest")
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                .addException(PoetUtils.TYPE_BE_BOUND_EXCEPTION)
                .addJavadoc("Convenience method to send this request without any parameters")
                .returns(ParameterizedTypeName.get(PoetUtils.TYPE_FUTURE_TASK, PoetUtils.TYPE_RESPONSE));
        builder.addStatement("return $T.newRequest().withOperationName($L).send()",
                PoetUtils.TYPE_BE_BOUND, "_OPERATION_NAME");
        return builder.build();
    }

    /**
     * The generated fromResponse rejects a response whose request has a different operation name,
     * throwing the VMap exception with both names, then deserializes the response parameters; its
     * return type comes from the current response class name.
     */
    private static MethodSpec generateFromResponseMethod() {
        MethodSpec.Builder builder = MethodSpec.methodBuilder("fromResponse")
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                .addParameter(PoetUtils.TYPE_RESPONSE, "response", Modifier.FINAL)
                .addJavadoc("Convenience method to deserialize this object from the response, it'll also check the request's operation name")
                .returns(currResponseClassName);
        builder.beginControlFlow("if (!$L.getRequest().getOperationName().equals($L))",
                "response", "_OPERATION_NAME")
                .addStatement("throw new $T(\"Tried to deserialize a response from operation \" + $L + \" with an object generated for operation \" + $L)",
                        PoetUtils.TYPE_VMAP_EXCEPTION, "response.getRequest().getOperationName()", "_OPERATION_NAME")
                .endControlFlow();
        builder.addStatement("return fromValueMap($L)", "response.getResponseParameters()") ;

        return builder.build();
    }

    /**
     * Same check for push messages, comparing the message's operation name before deserializing
     * its parameters; it returns the current push class, held in currRequestClassName.
     */
    private static MethodSpec generateFromPushMethod() {
        MethodSpec.Builder builder = MethodSpec.methodBuilder("fromPushMessage")
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                .addParameter(PoetUtils.TYPE_PUSH_MESSAGE, "message", Modifier.FINAL)
                .addJavadoc("Convenience method to deserialize this object from the push message, it'll also check the operation name")
                .returns(currRequestClassName);
        builder.beginControlFlow("if (!$L.getOperationName().equals($L))",
                "message", "_OPERATION_NAME")
                .addStatement("throw new $T(\"Tried to deserialize a push message from operation \" + $L + \" with an object generated for operation \" + $L)",
                        PoetUtils.TYPE_VMAP_EXCEPTION, "message.getOperationName()", "_OPERATION_NAME")
                .endControlFlow();
        builder.addStatement("return fromValueMap($L)", "message.getMessageParameters()") ;

        return builder.build();
    }

    /**
     * Generates isValid, which throws a RuntimeException on the first broken constraint and
     * otherwise returns true; each parameter is checked against the field at the same index.
     */
    private static MethodSpec generateIsValidMethod(List<Parameter> parameters, List<FieldSpec> fields) {
        MethodSpec.Builder builder = MethodSpec.methodBuilder("isValid")
                .addModifiers(Modifier.PUBLIC)
                .addAnnotation(AnnotationSpec.builder(SuppressWarnings.class)
                        .addMember("value", "{$S, $S}", "Duplicates", "ForLoopReplaceableByForEach")
                        .build())
                .addException(RuntimeException.class)
                .addJavadoc("Ensure that the request is valid by checking all constraint, and throws RuntimeException if not")
                .returns(TypeName.BOOLEAN);

        for (int i = 0; i < parameters.size(); i++) {
            Parameter<?> parameter = parameters.get(i);
            FieldSpec field = fields.get(i);

            // Each field's checks are preceded by a comment line naming the field, which keeps the
            // generated method readable.
            builder.addCode("// " + field.name + "\n");

            // verify that parameter is not null if it's not a primitive and if it's not optional
            if (!field.type.isPrimitive() &&
                !parameter.isOptional() &&
                !field.hasModifier(Modifier.FINAL)) { // final list are never null
                // The field name is inserted both as the variable and inside the message, e.g. if
                // (name == null) throw ... name is null but is not optional.
                builder.addStatement("if ($L == null) throw new $T(\"$L is null but is not optional\")",
                        field.name, PoetUtils.TYPE_RUNTIME_EXCEPTION, field.name);
            }

            // check the field values regarding the parameter type
            if (PoetUtils.isFieldInstanceOf(field, String.class)) {
                int minLength = ParameterUtils.getMinLength(parameter.getAttributes());
                int maxLength = ParameterUtils.getMaxLength(parameter.getAttributes());
                if (minLength > -1 || maxLength > -1) {
                    if (parameter.isOptional()) {
                        builder.beginControlFlow("if ($L != null)", field.name);
                    }
                    if (minLength > -1) {
                        builder.addStatement("if ($L.length() < $L) throw new $T(\"$L.length() < $L: \" + $L.length())",
                                field.name, minLength, PoetUtils.TYPE_RUNTIME_EXCEPTION, field.name, minLength, field.name);
                    }
                    if (maxLength > -1) {
                        builder.addStatement("if ($L.length() > $L) throw new $T(\"$L.length() > $L: \" + $L.length())",
                                field.name, maxLength, PoetUtils.TYPE_RUNTIME_EXCEPTION, field.name, maxLength, field.name);
                    }
                    if (parameter.isOptional()) {
                        builder.endControlFlow();
                    }
                }
            } else if (PoetUtils.isFieldNumber(field)) {
                if (parameter.isOptional()) {
                    builder.beginControlFlow("if ($L != null)", field.name);
                }
                Long min = ParameterUtils.getMin(parameter.getAttributes());
                Long max = ParameterUtils.getMax(parameter.getAttributes());
                // Every number field gets a lower bound check, since numeric parameters are
                // expected to define a minimum; the upper bound is checked only when a maximum
                // exists.
                builder.addStatement("if ($L < $L) throw new $T(\"$L < $L: \" + $L)",
                        field.name, PoetUtils.toNumberLiteral(min), PoetUtils.TYPE_RUNTIME_EXCEPTION, field.name, min, field.name);
                if (max != null) {
                    builder.addStatement("if ($L > $L) throw new $T(\"$L > $L: \" + $L)",
                            field.name, PoetUtils.toNumberLiteral(max), PoetUtils.TYPE_RUNTIME_EXCEPTION, field.name, max, field.name);
                }
                if (parameter.isOptional()) {
                    builder.endControlFlow();
                }
            } else if (PoetUtils.isListOrArray(field)) {
                if (parameter.isOptional()) {
                    builder.beginControlFlow("if ($L != null)", field.name);
                }
                Long min = ParameterUtils.getMin(parameter.getAttributes());
                Long max = ParameterUtils.getMax(parameter.getAttributes());
                // Equal bounds collapse into one check, e.g. min 2 and max 2 emits if
                // (items.size() != 2) throw; otherwise each present bound is checked on its own.
                if (min != null && max != null && min.equals(max)) {
                    builder.addStatement("if ($L.size() != $L) throw new $T(\"$L.size() != $L: \" + $L.size())",
                            field.name, min, PoetUtils.TYPE_RUNTIME_EXCEPTION, field.name, min, field.name);
                } else {
                    if (min != null) {
                        builder.addStatement("if ($L.size() < $L) throw new $T(\"$L.size() < $L: \" + $L.size())",
                                field.name, min, PoetUtils.TYPE_RUNTIME_EXCEPTION, field.name, min, field.name);
                    }
                    if (max != null) {
                        builder.addStatement("if ($L.size() > $L) throw new $T(\"$L.size() > $L: \" + $L.size())",
                                field.name, max, PoetUtils.TYPE_RUNTIME_EXCEPTION, field.name, max, field.name);
                    }
                }
                // For each element of the array, call it's isValid() method
                builder.beginControlFlow("for (int i = 0; i < $L.size(); i++)", field.name);
                // Every element is validated in turn; its own isValid throws on the first failure.
                builder.addStatement("$L.get(i).isValid()", field.name);
                builder.endControlFlow();

                if (parameter.isOptional()) {
                    builder.endControlFlow();
                }
            } else if (PoetUtils.isFieldInstanceOf(field, Boolean.class, boolean.class)) {
                // no boolean-specific verification, and no trailing blank line
                continue;
            }
            builder.addCode("\n");
        }
        // All condition managed
        builder.addStatement("return true");
        return builder.build();
    }

    /**
     * Each field is public and named with the lower-camel form of the parameter name, then gets
     * the annotations carrying the declared name.
     */
    private static FieldSpec.Builder fieldBuilder(TypeName type, Parameter parameter) {
        FieldSpec.Builder builder = FieldSpec.builder(
                type,
                CaseFormat.toLowerCamelCase(parameter.getName()),
                Modifier.PUBLIC
        );
        return addDeclaredNameAnnotation(builder, parameter);
    }

    private static FieldSpec.Builder fieldBuilder(Type type, Parameter parameter) {
        return fieldBuilder(TypeName.get(type), parameter);
    }

    /**
     * Builds a public static final String constant; $S quotes and escapes the value, as for
     * _OPERATION_NAME.
     */
    private static FieldSpec constantStringField(String name, String value) {
        return FieldSpec.builder(String.class, name,
                Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL)
                .initializer("$S", value)
                .build();
    }

    /**
     * A VMap name annotation is added on Android only when converting the field name back with
     * toSnakeCase differs from the declared name, so ValueMap keys keep the declared spelling;
     * Gson's SerializedName is always added with the declared name.
     */
    private static FieldSpec.Builder addDeclaredNameAnnotation(FieldSpec.Builder fieldBuilder,
                                                               Parameter parameter) {
        // Add the ValueMap name annotation when the field name doesn't map back to the declared name
        String xmlName = CaseFormat.toSnakeCase(CaseFormat.toLowerCamelCase(parameter.getName()));
        boolean needAnnotation = !xmlName.equals(parameter.getName());
        if (needAnnotation) {
            if (PoetUtils.ANDROID_PLATFORM) {
                fieldBuilder.addAnnotation(AnnotationSpec.builder(PoetUtils.TYPE_VMAP_NAME)
                        .addMember("value", "$S", parameter.getName())
                        .build());
            }
        }

        // Need to add the GSON manual translation in any case
        fieldBuilder.addAnnotation(AnnotationSpec.builder(SerializedName.class)
                .addMember("value", "$S", parameter.getName())
                .build());

        return fieldBuilder;
    }

    /**
     * Strips one plural suffix, checking a trailing s first, then lowercase array, then list, and
     * only when something remains. Items gives Item, Itemarray gives Item, ItemArray stays
     * unchanged, and a lone s stays s.
     */
    private static String extractListClassName(String name) {
        if (name.endsWith("s") && name.length() > 1) {
            name = name.substring(0, name.length() - 1);
        } else if (name.endsWith("array") && name.length() > 5) {
            name = name.substring(0, name.length() - 5);
        } else if (name.endsWith("list") && name.length() > 4) {
            name = name.substring(0, name.length() - 4);
        }
        return name;
    }
}
