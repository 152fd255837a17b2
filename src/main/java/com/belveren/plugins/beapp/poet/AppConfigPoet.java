/*
 * Builds the JavaPoet spec for a nested public static class named AppConfig that implements the
 * config interface held in PoetUtils. Each of its three overriding getters returns a literal fixed
 * at generation time: the app key as a quoted string, the app id as a number, and the manifest as
 * a reference into the R.xml resources.
 */
package com.belveren.plugins.beapp.poet;

import com.belveren.plugins.beapp.poet.utils.PoetUtils;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;

import javax.lang.model.element.Modifier;

public class AppConfigPoet {

    // ------------------------> METHODS

    public static TypeSpec generate(int appId, String appKey, String xmlManifest) throws IOException {
        TypeSpec.Builder typeBuilder = TypeSpec
                .classBuilder("AppConfig")
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                .addSuperinterface(PoetUtils.TYPE_BEAPP_CONFIG);


        typeBuilder.addMethod(MethodSpec.methodBuilder("getBeAppKey")
                .addAnnotation(Override.class)
                .addModifiers(Modifier.PUBLIC)
                .returns(String.class)
                .addStatement("return $S", appKey)
                .build());

        typeBuilder.addMethod(MethodSpec.methodBuilder("getBeAppId")
                .addAnnotation(Override.class)
                .addModifiers(Modifier.PUBLIC)
                .returns(TypeName.LONG)
                .addStatement("return $L", appId)
                .build());

        typeBuilder.addMethod(MethodSpec.methodBuilder("getBeAppManifestResId")
                .addAnnotation(Override.class)
                .addModifiers(Modifier.PUBLIC)
                .returns(TypeName.INT)
                .addStatement("return $T.xml.$L", ClassName.get("", "R"), xmlManifest)
                .build());

        return typeBuilder.build();
    }

}
