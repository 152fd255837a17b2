/*
 * Turns each Enumeration model into a public static final nested class, then wraps all of them in
 * one outer Enumerations class through PoetUtils.generateWithInnerClasses. Each nested class gets
 * a String constant per enumeration value, whose name is converted by CaseFormat and whose value
 * is the raw text. It also gets a _VALUES array that lists those constants in input order.
 */
package com.belveren.plugins.beapp.poet;

import com.belveren.plugins.beapp.model.Enumeration;
import com.belveren.plugins.beapp.poet.utils.CaseFormat;
import com.belveren.plugins.beapp.poet.utils.PoetUtils;
import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ArrayTypeName;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.Modifier;

public class EnumPoet {

    private final static String CLASS_NAME = "Enumerations";


    /**
     * Nested classes appear in the same order as the input list, and an empty list yields an
     * Enumerations class with no nested classes.
     */
    public static TypeSpec generate(List<Enumeration> enumerations) throws IOException {
        List<TypeSpec> innerClasses = new ArrayList<>();

        for (Enumeration enm : enumerations)
            innerClasses.add(generate(enm));

        return PoetUtils.generateWithInnerClasses(CLASS_NAME, innerClasses);
    }

    private static TypeSpec generate(Enumeration enumeration) throws IOException {

        // The enumeration name is converted to camel case for the class name, so two enumerations
        // whose names convert alike produce two nested classes with one name.
        String javaClassName = CaseFormat.toCamelCase(enumeration.getName());

        TypeSpec.Builder parent = TypeSpec
                .classBuilder(javaClassName)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL);

        TypeSpec.Builder fieldsInner = TypeSpec
                .annotationBuilder(javaClassName)
                .addModifiers(Modifier.PUBLIC);

        // The initializer is assembled by hand as a brace-enclosed list with one constant name per
        // line. It refers to the constant fields added below rather than repeating the string
        // literals.
        CodeBlock.Builder arrayInitCode = CodeBlock.builder()
                .add("{")
                .add("\n");

        for (int i = 0; i < enumeration.getValues().size(); i++) {
            String value = enumeration.getValues().get(i);

            arrayInitCode.add("    " + CaseFormat.toJavaConstantFieldName(value));
            // A comma follows every entry except the last. With two values, i=0 gets a comma
            // because 0 < 1, and i=1 does not. With no values the block is just an opening and
            // closing brace, giving an empty array.
            if (i < enumeration.getValues().size() - 1) arrayInitCode.add(",");
            arrayInitCode.add("\n");
        }

        arrayInitCode.add("}");

        CodeBlock arrayCodeBlock = arrayInitCode.build();

        fieldsInner
                .addAnnotation(AnnotationSpec.builder(ClassName.get("android.support.annotation", "StringDef"))
                        .addMember("value", arrayCodeBlock)
                        .build());

        fieldsInner.addAnnotation(AnnotationSpec.builder(ClassName.get("java.lang.annotation", "Retention"))
                .addMember("value", "java.lang.annotation.RetentionPolicy.SOURCE")
                .build());

        // The field name and the entry in the array block come from the same
        // toJavaConstantFieldName call, which keeps _VALUES pointing at existing fields. Two
        // values that convert to the same name give two fields with one name.
        for (String value : enumeration.getValues())
            parent.addField(FieldSpec.builder(String.class, CaseFormat.toJavaConstantFieldName(value),Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL)
                    .initializer("$S", value)
                    .build());

        // A bare brace initializer is legal only in a field declaration, and arrayCodeBlock is
        // used exactly there.
        parent.addField(FieldSpec.builder(ArrayTypeName.of(String.class), "_VALUES",Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL)
                .initializer(arrayCodeBlock)
                .build()
        );

        return parent.build();
    }
}
