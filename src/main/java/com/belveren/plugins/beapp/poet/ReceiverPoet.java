/*
 * Generates three abstract nested receiver classes, one each for responses, errors and push
 * messages, each extending a receiver type from the SDK. Each overrides a dispatch method that
 * reads the operation name, logs it, and tests it against every operation case-insensitively. On a
 * match it calls a per-operation abstract handler and returns, so only the first matching branch
 * runs, and an unknown name does nothing beyond the log. Server operations feed the response and
 * error receivers, and device operations feed the push receiver. Typed class names come from
 * PojoPoet, so they must stay in step with the classes generated there.
 */
package com.belveren.plugins.beapp.poet;

import com.belveren.plugins.beapp.model.BeApplication;
import com.belveren.plugins.beapp.model.Operation;
import com.belveren.plugins.beapp.poet.utils.CaseFormat;
import com.belveren.plugins.beapp.poet.utils.PoetUtils;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.Modifier;

public class ReceiverPoet {

    /**
     * Each class name also serves as the value of that class's TAG field.
     */
    private final static String CLASS_NAME_RESPONSE = "ResponseReceiver";
    private final static String CLASS_NAME_ERROR = "ErrorReceiver";
    private final static String CLASS_NAME_PUSH = "PushReceiver";

    private final static ClassName TYPE_SUCCESS_RECEIVER = ClassName.get("com.belveren.sdk.receiver", "SuccessRequestReceiver");
    private final static ClassName TYPE_ERROR_RECEIVER = ClassName.get("com.belveren.sdk.receiver", "FailureRequestReceiver");
    private final static ClassName TYPE_PUSH_RECEIVER = ClassName.get("com.belveren.sdk.receiver", "PushReceiver");

    public static TypeSpec generateResponseReceiver(BeApplication application) throws IOException {

        TypeSpec.Builder typeBuilder = TypeSpec
                .classBuilder(CLASS_NAME_RESPONSE)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC, Modifier.ABSTRACT)
                .superclass(TYPE_SUCCESS_RECEIVER);

        // TAG is a protected final instance field, not static, and the generated log statements
        // read it.
        typeBuilder.addField(FieldSpec
                .builder(TypeName.get(String.class), "TAG", Modifier.PROTECTED, Modifier.FINAL)
                .initializer("$S", CLASS_NAME_RESPONSE)
                .build()
        );

        // The builder stays open across the loop below, and each operation appends one if-branch;
        // it is built only after the loop.
        MethodSpec.Builder method = MethodSpec
                .methodBuilder("onSuccess")
                .addModifiers(Modifier.PUBLIC)
                .addAnnotation(Override.class)
                .addParameter(PoetUtils.TYPE_CONTEXT, "context")
                .addParameter(PoetUtils.TYPE_REQUEST, "request")
                .addParameter(PoetUtils.TYPE_RESPONSE, "response")
                .addStatement("$T operationName = request.getOperationName()", TypeName.get(String.class))
                .addStatement("$T.d(TAG, \"Response received for request \" + operationName)", PoetUtils.TYPE_LOG)
                .addCode("\n");


        List<MethodSpec> methods = new ArrayList<>();

        for (Operation r : application.getServerOperations()) {

            // The handler name is "on" plus the camel-cased operation name, so two operations that
            // convert alike would produce duplicate abstract methods.
            String methodName = "on" + CaseFormat.toCamelCase(r.getName());
            // Request and response POJO types are referenced by simple name with no package.
            ClassName requestType = ClassName.get("", PojoPoet.generateRequestClassName(r.getName()));
            ClassName responseType = ClassName.get("", PojoPoet.generateResponseClassName(r.getName()));

            // The generated branch builds the typed request from request.getParameters() through
            // fromValueMap and the typed response through fromResponse. It passes them to the
            // handler together with the raw objects, and the return stops the later branches from
            // running.
            method
                    .beginControlFlow("if (operationName.equalsIgnoreCase($S))", r.getName())
                    .addStatement("$L(context, request, response, $T.fromValueMap(request.getParameters()), $T.fromResponse(response))", methodName, requestType, responseType)
                    .addStatement("return")
                    .endControlFlow()
                    .addCode("\n");


            methods.add(MethodSpec.methodBuilder(methodName)
                    .addModifiers(Modifier.PUBLIC, Modifier.ABSTRACT)
                    .addParameter(PoetUtils.TYPE_CONTEXT, "context")
                    .addParameter(PoetUtils.TYPE_REQUEST, "rawRequest")
                    .addParameter(PoetUtils.TYPE_RESPONSE, "rawResponse")
                    .addParameter(requestType, "request")
                    .addParameter(responseType, "response")
                    .build());

        }

        // The dispatch method is added before the abstract handlers, so it appears first in the
        // generated class.
        typeBuilder.addMethod(method.build());
        typeBuilder.addMethods(methods);

        return typeBuilder.build();
    }

    public static TypeSpec generateErrorReceiver(BeApplication application) throws IOException {

        TypeSpec.Builder typeBuilder = TypeSpec
                .classBuilder(CLASS_NAME_ERROR)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC, Modifier.ABSTRACT)
                .superclass(TYPE_ERROR_RECEIVER);

        typeBuilder.addField(FieldSpec
                .builder(TypeName.get(String.class), "TAG", Modifier.PROTECTED, Modifier.FINAL)
                .initializer("$S", CLASS_NAME_ERROR)
                .build()
        );


        // Two dispatchers are built in parallel. onResponseError receives the response and logs
        // its status code and message, while onRequestFailed has only the request and logs the
        // request's own status code and message.
        MethodSpec.Builder methodError = MethodSpec
                .methodBuilder("onResponseError")
                .addModifiers(Modifier.PUBLIC)
                .addAnnotation(Override.class)
                .addParameter(PoetUtils.TYPE_CONTEXT, "context")
                .addParameter(PoetUtils.TYPE_REQUEST, "request")
                .addParameter(PoetUtils.TYPE_RESPONSE, "response")
                .addStatement("$T operationName = request.getOperationName()", TypeName.get(String.class))
                .addStatement("$T.e(TAG, \"ResponseError received for request \" + operationName + \": \" + response.getStatusCode() + \" \" + response.getStatusMessage())", PoetUtils.TYPE_LOG)
                .addCode("\n");

        MethodSpec.Builder methodFailed = MethodSpec
                .methodBuilder("onRequestFailed")
                .addModifiers(Modifier.PUBLIC)
                .addAnnotation(Override.class)
                .addParameter(PoetUtils.TYPE_CONTEXT, "context")
                .addParameter(PoetUtils.TYPE_REQUEST, "request")
                .addStatement("$T operationName = request.getOperationName()", TypeName.get(String.class))
                .addStatement("$T.e(TAG, \"RequestFailed received for request \" + operationName + \": \" + request.getRequestStatusCode() + \" \" + request.getRequestStatusMessage())", PoetUtils.TYPE_LOG)
                .addCode("\n");

        // Timeouts delegate to onRequestFailed, so a timed-out request reaches the same
        // per-operation Failed handler as a failed one. This method has no per-operation branches,
        // so it is built at once.
        MethodSpec methodTimeout = MethodSpec
                .methodBuilder("onRequestTimeout")
                .addModifiers(Modifier.PUBLIC)
                .addAnnotation(Override.class)
                .addParameter(PoetUtils.TYPE_CONTEXT, "context")
                .addParameter(PoetUtils.TYPE_REQUEST, "request")
                .addStatement("onRequestFailed(context, request)")
                .build();


        List<MethodSpec> methods = new ArrayList<>();

        for (Operation r : application.getServerOperations()) {

            // The suffix is appended before camel-case conversion, so the handler names derive
            // from the operation name plus "Error" or "Failed".
            String methodNameError = "on" + CaseFormat.toCamelCase(r.getName() + "Error");
            String methodNameFailed = "on" + CaseFormat.toCamelCase(r.getName() + "Failed");
            ClassName requestType = ClassName.get("", PojoPoet.generateRequestClassName(r.getName()));
            ClassName responseType = ClassName.get("", PojoPoet.generateResponseClassName(r.getName()));

            // Both dispatchers get a matching branch for each operation, so every operation has
            // exactly one Error handler and one Failed handler to implement.
            methodError
                    .beginControlFlow("if (operationName.equalsIgnoreCase($S))", r.getName())
                    .addStatement("$L(context, request, response)", methodNameError)
                    .addStatement("return")
                    .endControlFlow()
                    .addCode("\n");

            methodFailed
                    .beginControlFlow("if (operationName.equalsIgnoreCase($S))", r.getName())
                    .addStatement("$L(context, request)", methodNameFailed)
                    .addStatement("return")
                    .endControlFlow()
                    .addCode("\n");

            methods.add(MethodSpec.methodBuilder(methodNameError)
                    .addModifiers(Modifier.PUBLIC, Modifier.ABSTRACT)
                    .addParameter(PoetUtils.TYPE_CONTEXT, "context")
                    .addParameter(PoetUtils.TYPE_REQUEST, "request")
                    .addParameter(PoetUtils.TYPE_RESPONSE, "response")
                    .build());

            methods.add(MethodSpec.methodBuilder(methodNameFailed)
                    .addModifiers(Modifier.PUBLIC, Modifier.ABSTRACT)
                    .addParameter(PoetUtils.TYPE_CONTEXT, "context")
                    .addParameter(PoetUtils.TYPE_REQUEST, "request")
                    .build());
        }

        // The three overrides come first, followed by all abstract handlers, with each operation's
        // Error handler placed just before its Failed handler.
        typeBuilder.addMethod(methodError.build());
        typeBuilder.addMethod(methodFailed.build());
        typeBuilder.addMethod(methodTimeout);
        typeBuilder.addMethods(methods);

        return typeBuilder.build();
    }

    /**
     * Only device operations are dispatched here. Each one maps to a single push POJO built from
     * the message through fromPushMessage.
     */
    public static TypeSpec generatePushReceiver(BeApplication application) throws IOException {

        TypeSpec.Builder typeBuilder = TypeSpec
                .classBuilder(CLASS_NAME_PUSH)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC, Modifier.ABSTRACT)
                .superclass(TYPE_PUSH_RECEIVER);

        typeBuilder.addField(FieldSpec
                .builder(TypeName.get(String.class), "TAG", Modifier.PROTECTED, Modifier.FINAL)
                .initializer("$S", CLASS_NAME_PUSH)
                .build()
        );

        MethodSpec.Builder method = MethodSpec
                .methodBuilder("onReceivedPushMessage")
                .addModifiers(Modifier.PUBLIC)
                .addAnnotation(Override.class)
                .addParameter(PoetUtils.TYPE_CONTEXT, "context")
                .addParameter(PoetUtils.TYPE_PUSH_MESSAGE, "message")
                .addStatement("$T operationName = message.getOperationName()", TypeName.get(String.class))
                .addStatement("$T.d(TAG, \"Push received for operation \" + operationName)", PoetUtils.TYPE_LOG)
                .addCode("\n");


        List<MethodSpec> methods = new ArrayList<>();

        for (Operation d : application.getDeviceOperations()) {

            String methodName = "on" + CaseFormat.toCamelCase(d.getName());
            // The push class name comes from PojoPoet.generatePushClassName and is referenced by
            // simple name with no package.
            ClassName classType = ClassName.get("", PojoPoet.generatePushClassName(d.getName()));

            method
                    .beginControlFlow("if (operationName.equalsIgnoreCase($S))", d.getName())
                    .addStatement("$L(context, message, $T.fromPushMessage(message))", methodName, classType)
                    .addStatement("return")
                    .endControlFlow()
                    .addCode("\n");


            // Handlers receive both the raw push message and the typed object built from it.
            methods.add(MethodSpec.methodBuilder(methodName)
                    .addModifiers(Modifier.PUBLIC, Modifier.ABSTRACT)
                    .addParameter(PoetUtils.TYPE_CONTEXT, "context")
                    .addParameter(PoetUtils.TYPE_PUSH_MESSAGE, "rawMessage")
                    .addParameter(classType, "message")
                    .build());

        }

        typeBuilder.addMethod(method.build());
        typeBuilder.addMethods(methods);

        return typeBuilder.build();
    }

}
