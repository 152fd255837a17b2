/*
 * Generates an Errors class with one public static final int constant for each error code of 64 or
 * more in the map. Each constant is named by lowercasing the code's message and converting it with
 * CaseFormat, and an _ARRAY field lists those constants. Codes below 64 produce nothing. Fields
 * and array entries follow the key-set iteration order of the HashMap, not any sort applied here.
 */
package com.belveren.plugins.beapp.poet;

import com.belveren.plugins.beapp.poet.utils.CaseFormat;
import com.squareup.javapoet.ArrayTypeName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.lang.model.element.Modifier;

public class ErrorPoet {

    private final static String CLASS_NAME = "Errors";

    /**
     * The threshold is inclusive: code 63 is dropped and code 64 is kept.
     */
    private final static int APP_ERROR_CODE_START = 64;


    public static TypeSpec generate(HashMap<Integer,String> errorMap) throws IOException {

        Set<Integer> errorKeySet = errorMap.keySet();

        // appErrorList holds only the filtered codes, and both the constant fields and the array
        // below iterate this same list, so their order matches.
        List<Integer> appErrorList = new ArrayList<>(errorKeySet.size());

        appErrorList.addAll
                (
                    errorKeySet
                    .stream()
                    .filter(errorCode -> (errorCode >= APP_ERROR_CODE_START))
                    .collect(Collectors.toList())
                );


        TypeSpec.Builder typeBuilder = TypeSpec
                .classBuilder(CLASS_NAME)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL);

        appErrorList
                .stream()
                .map(errorCode -> FieldSpec.builder(TypeName.INT,
                                                    CaseFormat.toJavaConstantFieldName(errorMap.get(errorCode).toLowerCase()),
                                                    Modifier.PUBLIC,
                                                    Modifier.STATIC,
                                                    Modifier.FINAL
                                                    )
                                    .initializer("$L", errorCode)
                                    .build()
                )
                .forEach(typeBuilder::addField);


        CodeBlock.Builder arrayInitCode = CodeBlock.builder()
                .add("{")
                .add("\n");

        // The array block lists constant names rather than numbers, so each entry must match a
        // field added above, which the shared lowercase-and-convert step ensures.
        for (int i = 0; i < appErrorList.size(); i++) {

            int value = appErrorList.get(i);

            if (value >= APP_ERROR_CODE_START) {

                arrayInitCode.add("    " + CaseFormat.toJavaConstantFieldName(errorMap.get(value).toLowerCase()));
                // A comma goes after every entry but the last. An empty list leaves only the
                // braces, giving an empty int array.
                if (i < appErrorList.size() - 1) arrayInitCode.add(",");
                arrayInitCode.add("\n");

            }
        }

        arrayInitCode.add("}");

        // _ARRAY is typed int[] and is initialized from the brace block, a form Java accepts only
        // in a field declaration.
        typeBuilder.addField(FieldSpec.builder(
                                              ArrayTypeName.of(TypeName.INT),
                                              "_ARRAY",
                                              Modifier.PUBLIC,
                                              Modifier.STATIC,
                                              Modifier.FINAL)
                                     .initializer(arrayInitCode.build())
                                     .build());

        return typeBuilder.build();
    }
}
