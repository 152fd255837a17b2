/*
 * Maps parameter type names and attribute maps to the Java types and values used to generate code.
 * getTypeForXmlType picks a primitive class, or its boxed form when the parameter is optional, and
 * returns null for array, list and enum types. The attribute getters parse text from a HashMap,
 * with -1 marking an absent int value and null marking an absent min or max. The type checks read
 * the parameter's "type" attribute.
 */
package com.belveren.plugins.beapp.poet.utils;

import com.belveren.plugins.beapp.model.parameter.ArrayParameter;
import com.belveren.plugins.beapp.model.parameter.EnumParameter;
import com.belveren.plugins.beapp.model.parameter.Parameter;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class ParameterUtils
{
	private ParameterUtils()
	{

	}

	/**
	 * Returns the best Class representation used for the given type. For
	 * instance, {@code int} or {@code float} for primitive numbers if
	 * not optional, and {@code Long} or {@code Float} for optional params.
	 *
	 * @param type     of the param (bebound type like {@code int} or {@code date}).
	 * @param max      or null if unknown.
	 * @param optional if we cannot use native type because of null possibility.
	 * @return class for this type
	 */
	public static Type getTypeForXmlType(String type, Long max, boolean optional)
	{
		// Lowercasing first lets "INT" and "int" reach the same case.
		type = type.toLowerCase();
		if (Parameter.isTypeSupported(type))
		{
			switch (type)
			{
				case "string":
				case "file":
					return String.class;
				case "int":
				case "integer":
					// A max beyond int range widens to long. For example, max 3000000000 with
					// optional false gives long.class, while a null max or a max of 100 gives
					// int.class.
					if (max != null && max > Integer.MAX_VALUE)
					{
						return optional ? Long.class : long.class;
					}
					return optional ? Integer.class : int.class;
				case "float":
					return optional ? Float.class : float.class;
				case "double":
					return optional ? Double.class : double.class;
				case "date":
				case "daytime":
				case "long":
				case "timestamp":
					return optional ? Long.class : long.class;
				case "boolean":
				case "bool":
					return optional ? Boolean.class : boolean.class;
				case "array":
				case "list":
				case "enum":
				case "enumeration":
					// Callers must build container and enum types themselves.
					return null;
			}
		}
		// Reached when isTypeSupported rejects the name, or when a supported name has no case
		// above.
		throw new RuntimeException("Type not supported: " + type);
	}

	public static String getParameterType(Parameter parameter)
	{
		// A non-String value makes this cast throw ClassCastException.
		return (String) parameter.getAttributes().get("type");
	}

	public static Long getMin(HashMap<String, String> paramAttributes)
	{
		// Checking containsKey first makes an absent key give null rather than -1. A non-numeric
		// value throws NumberFormatException.
		return !paramAttributes.containsKey("min") ? null :
			Long.parseLong(paramAttributes.getOrDefault("min", "-1"));
	}

	public static Long getMax(HashMap<String, String> paramAttributes)
	{
		return !paramAttributes.containsKey("max") ? null :
			Long.parseLong(paramAttributes.getOrDefault("max", "-1"));
	}

	public static int getMinLength(HashMap<String, String> paramAttributes)
	{
		// The -1 default matches the "> -1" checks in PoetUtils.addSizeAnnotation, which leave an
		// unset bound out.
		return Integer.parseInt(paramAttributes.getOrDefault("min_len", "-1"));
	}

	public static int getMaxLength(HashMap<String, String> paramAttributes)
	{
		return Integer.parseInt(paramAttributes.getOrDefault("max_len", "-1"));
	}

	public static int getLength(HashMap<String, String> paramAttributes)
	{
		return Integer.parseInt(paramAttributes.getOrDefault("length", "-1"));
	}

	public static int getPrecision(HashMap<String, String> paramAttributes)
	{
		return Integer.parseInt(paramAttributes.getOrDefault("precision", "-1"));
	}

	public static boolean isOptional(HashMap<String, String> paramAttributes)
	{
		// parseBoolean is true only for "true" in any case, so "yes" or "1" reads as false.
		return Boolean.parseBoolean(paramAttributes.getOrDefault("optional", "false"));
	}

	public static int getTimestampMin(HashMap<String, String> paramAttributes)
	{
		return Integer.parseInt(paramAttributes.getOrDefault("min_timestamp", "-1"));
	}

	public static String getReference(HashMap<String, String> paramAttributes)
	{
		return paramAttributes.getOrDefault("ref", null);
	}

	public static boolean isListOrArray(Parameter param)
	{
		// An ArrayParameter counts at once; any other parameter falls back to its type attribute.
		return param instanceof ArrayParameter || isListOrArray(getParameterType(param));
	}

	public static boolean isListOrArray(String typeAttribute)
	{
		return typeAttribute.equalsIgnoreCase("array")
			|| typeAttribute.equalsIgnoreCase("list");
	}

	public static boolean isEnum(Parameter param)
	{
		return param instanceof EnumParameter || isEnum(getParameterType(param));
	}

	public static boolean isEnum(String typeAttribute)
	{
		return typeAttribute.equalsIgnoreCase("enum")
			|| typeAttribute.equalsIgnoreCase("enumeration");
	}

	public static boolean isPrimitiveType(Parameter param)
	{
		String type = getParameterType(param);
		// These comparisons are case-sensitive, unlike getTypeForXmlType, so "INT" is not counted
		// here.
		return type.equals("int")
			|| type.equals("integer")
			|| type.equals("long")
			|| type.equals("date")
			|| type.equals("timestamp")
			|| type.equals("daytime")
			|| type.equals("float")
			|| type.equals("double")
			|| type.equals("bool")
			|| type.equals("boolean");
	}

	public static boolean isInteger(Parameter parameter)
	{
		String type = getParameterType(parameter);
		return type.equals("int")
			|| type.equals("integer");
	}
}
