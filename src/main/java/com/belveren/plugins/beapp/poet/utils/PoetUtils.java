package com.belveren.plugins.beapp.poet.utils;

import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ArrayTypeName;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.Modifier;

public final class PoetUtils
{
	public static boolean ANDROID_PLATFORM = true;		// Hosting application can switch it

	public static final String SUPPORT_ANNOTATION_PACKAGE = "android.support.annotation";

	public static final ClassName TYPE_BE_BOUND = ClassName.get("com.belveren.sdk", "BeBound");
	public static final ClassName TYPE_REQUEST_BUILDER = ClassName.get("com.belveren.sdk.request", "RequestBuilder");

	public static final ClassName TYPE_REQUEST = ClassName.get("com.belveren.common.model.request", "Request");
	public static final ClassName TYPE_RESPONSE = ClassName.get("com.belveren.common.model.request", "Response");
	public static final ClassName TYPE_PUSH_MESSAGE = ClassName.get("com.belveren.common.model.request",
		"PushMessage");

	public static final ClassName TYPE_VALUE_MAP = ClassName.get("com.belveren.common.model", "ValueMap");
	public static final ClassName TYPE_VMAP_NAME = ClassName.get("com.belveren.common.vmap", "VMapName");
	public static final ClassName TYPE_BE_BOUND_EXCEPTION = ClassName.get("com.belveren.common.exception",
		"BeBoundException");
	public static final ClassName TYPE_VMAP_EXCEPTION = ClassName.get("com.belveren.common.exception",
		"VMapException");
	public static final ClassName TYPE_BEAPP_CONFIG = ClassName.get("com.belveren.common.model", "BeAppConfig");

	public static final ClassName TYPE_OBSERVABLE = ClassName.get("rx", "Observable");
	public static final ClassName TYPE_SINGLE = ClassName.get("rx", "Single");
	public static final ClassName TYPE_ON_SUBSCRIBE = ClassName.get("rx", "Observable.OnSubscribe");
	public static final ClassName TYPE_SUBSCRIBER = ClassName.get("rx", "Subscriber");
	public static final ClassName TYPE_RUNTIME_EXCEPTION = ClassName.get("java.lang", "RuntimeException");
	public static final ClassName TYPE_FUTURE_TASK = ClassName.get("java.util.concurrent", "FutureTask");
	public static final ClassName TYPE_CONTEXT = ClassName.get("android.content", "Context");
	public static final ClassName TYPE_LOG = ClassName.get("android.util", "Log");

	public static final ClassName TYPE_NULLABLE = ClassName.get("org.jetbrains.annotations", "Nullable");

	public static void addSupportAnnotation(FieldSpec.Builder builder, String annotationClass)
	{
		if (ANDROID_PLATFORM)
		{
			builder.addAnnotation(ClassName.get(SUPPORT_ANNOTATION_PACKAGE, annotationClass));
		}
	}

	public static void addIntRangeAnnotation(FieldSpec.Builder builder,
	                                         long min, long max)
	{
		if (ANDROID_PLATFORM)
		{
			AnnotationSpec intRangeAnnotation = AnnotationSpec.builder(
				ClassName.get(SUPPORT_ANNOTATION_PACKAGE, "IntRange"))
				.addMember("from", toNumberLiteral(min))
				.addMember("to", toNumberLiteral(max))
				.build();
			builder.addAnnotation(intRangeAnnotation);
		}
	}

	/**
	 * A bound outside int range takes the L suffix, or javac refuses it as too large.
	 */
	public static String toNumberLiteral(long value)
	{
		return value == (int) value ? String.valueOf(value) : value + "L";
	}

	public static void addSizeAnnotation(FieldSpec.Builder builder,
	                                     long minLengthOrSize, long maxLengthOrSize)
	{
		if (!ANDROID_PLATFORM
			|| (minLengthOrSize < 0 && maxLengthOrSize < 0))
		{
			return;
		}

		// Same non negative value for min and max
		if ((minLengthOrSize == maxLengthOrSize) && minLengthOrSize > -1)
		{
			builder.addAnnotation(AnnotationSpec.builder(
				ClassName.get(SUPPORT_ANNOTATION_PACKAGE, "Size"))
				.addMember("value", String.valueOf(minLengthOrSize))
				.build());
		}
		else
		{
			AnnotationSpec.Builder sizeAnnotation = AnnotationSpec.builder(
				ClassName.get(SUPPORT_ANNOTATION_PACKAGE, "Size"));
			if (minLengthOrSize > -1)
			{
				sizeAnnotation.addMember("min", String.valueOf(minLengthOrSize));
			}
			if (maxLengthOrSize > -1)
			{
				sizeAnnotation.addMember("max", String.valueOf(maxLengthOrSize));
			}
			builder.addAnnotation(sizeAnnotation.build());
		}
	}

	public static void appendAttrDoc(StringBuilder sb, String attr, Object value, boolean evenOnAndroid)
	{
		if (!ANDROID_PLATFORM || evenOnAndroid)
		{
			sb.append(attr).append(": ").append(String.valueOf(value)).append('\n');
		}
	}

	public static boolean isFieldInstanceOf(FieldSpec field, Class clazz)
	{
		return isTypeInstanceOf(field.type, clazz);
	}

	public static boolean isFieldInstanceOf(FieldSpec field, Class... clazzez)
	{
		return isTypeInstanceOf(field.type, clazzez);
	}

	public static boolean isTypeInstanceOf(TypeName type, Class clazz)
	{
		return type.equals(TypeName.get(clazz));
	}

	public static boolean isTypeInstanceOf(TypeName type, Class... clazzez)
	{
		boolean result = false;
		for (Class clazz : clazzez)
		{
			result |= type.equals(TypeName.get(clazz));
		}
		return result;
	}

	public static boolean isFieldNumber(FieldSpec field)
	{
		return isTypeNumber(field.type);
	}

	public static boolean isTypeNumber(TypeName type)
	{
		return isTypeInstanceOf(type, Integer.class, int.class)
			|| isTypeInstanceOf(type, Long.class, long.class)
			|| isTypeInstanceOf(type, Float.class, float.class)
			|| isTypeInstanceOf(type, Double.class, double.class)
			|| isTypeInstanceOf(type, Short.class, short.class);
	}

	private static boolean isArray(FieldSpec field)
	{
		return field.type instanceof ArrayTypeName;
	}

	public static boolean isList(FieldSpec field)
	{
		return field.type instanceof ClassName && ((ClassName) field.type).simpleName().endsWith("List");
	}

	public static boolean isListOrArray(FieldSpec field)
	{
		return isList(field) || isArray(field);
	}

	public static boolean isTypeSupported(TypeName typeName)
	{
		try
		{
			// Fails on types that are neither primitive nor boxed, like String or ValueMap
			return typeName.unbox().isPrimitive();
		}
		catch (UnsupportedOperationException e)
		{
			// Apart from primitives, only String and ValueMap are supported
			return typeName.equals(TypeName.get(String.class))
				|| typeName.equals(TYPE_VALUE_MAP);
		}
	}

	public static boolean isArrayList(TypeName typeName)
	{
		return typeName instanceof ParameterizedTypeName
			&& ((ParameterizedTypeName) typeName).rawType.simpleName()
			.equalsIgnoreCase(ArrayList.class.getSimpleName());
	}

	public static String getWarningJavadoc()
	{
		return "DO NOT EDIT THIS FILE.\nGenerated using be-app gradle plugin\n";
	}


	public static TypeSpec generateWithInnerClasses(String clazzName, List<TypeSpec> innerClazzez)
	{
		return generateWithInnerClasses(clazzName, innerClazzez, true, false);
	}

	public static TypeSpec generateWithInnerClasses(String clazzName, List<TypeSpec> innerClazzez,
	                                                boolean isInnerClazz, boolean withoutUsableConstructor)
	{
		TypeSpec.Builder typeSpecBuilder = TypeSpec.classBuilder(clazzName)
			.addModifiers(Modifier.PUBLIC, Modifier.FINAL);

		if (isInnerClazz)
		{
			typeSpecBuilder.addModifiers(Modifier.STATIC);
		}
		else
		{
			typeSpecBuilder.addJavadoc(getWarningJavadoc());
		}

		if (withoutUsableConstructor)
		{
			typeSpecBuilder.addMethod(
				MethodSpec.constructorBuilder()
					.addModifiers(Modifier.PRIVATE)
					.build());
		}

		innerClazzez.forEach(typeSpecBuilder::addType);
		return typeSpecBuilder.build();
	}

	public static void writeClass(TypeSpec clazz, String packageName, File outputDir) throws IOException
	{
		JavaFile.builder(packageName, clazz)
			.indent("    ")
			.build()
			.writeTo(outputDir);
	}
}
