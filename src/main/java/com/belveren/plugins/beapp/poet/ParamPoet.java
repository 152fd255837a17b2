/*
 * Collects the name of every request and response parameter across both server and device
 * operations into one sorted set. It then emits a Parameters class holding a public static final
 * String constant for each distinct name, with the constant's value being the raw name.
 */
package com.belveren.plugins.beapp.poet;

import com.belveren.plugins.beapp.model.BeApplication;
import com.belveren.plugins.beapp.model.Operation;
import com.belveren.plugins.beapp.model.parameter.Parameter;
import com.belveren.plugins.beapp.poet.utils.CaseFormat;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.lang.model.element.Modifier;

public class ParamPoet {

    private final static String CLASS_NAME = "Parameters";


    public static TypeSpec generate(BeApplication application) throws IOException {

        // The comparator uses natural String order, so the TreeSet sorts names by compareTo and
        // keeps one copy of any repeated name. For example, "Zip" sorts before "age" because
        // uppercase letters compare lower. A null name throws a NullPointerException inside
        // compareTo.
        Set<String> parameters = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });


        // Server and device operations feed the same set, so a name used by both kinds of
        // operation yields one constant only.
        for (Operation r : application.getServerOperations()) {
            parameters.addAll(r.getRequestParameters().stream().map(Parameter::getName).collect(Collectors.toList()));
            parameters.addAll(r.getResponseParameters().stream().map(Parameter::getName).collect(Collectors.toList()));
        }

        for (Operation d : application.getDeviceOperations()) {
            parameters.addAll(d.getRequestParameters().stream().map(Parameter::getName).collect(Collectors.toList()));
            parameters.addAll(d.getResponseParameters().stream().map(Parameter::getName).collect(Collectors.toList()));
        }


        TypeSpec.Builder typeBuilder = TypeSpec
                .classBuilder(CLASS_NAME)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL);

        // Streaming the TreeSet emits the fields in sorted order.
        parameters
                .stream()
                .map(parameter -> FieldSpec.builder(String.class,CaseFormat.toJavaConstantFieldName(parameter),Modifier.PUBLIC,Modifier.STATIC,Modifier.FINAL)
                        .initializer("$S", parameter)
                        .build())
                .forEach(typeBuilder::addField);

        return typeBuilder.build();
    }
}
