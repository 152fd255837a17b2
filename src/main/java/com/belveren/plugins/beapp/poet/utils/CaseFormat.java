package com.belveren.plugins.beapp.poet.utils;

import java.util.regex.Pattern;

public final class CaseFormat
{
	private static final Pattern namePattern = Pattern.compile("^[a-zA-Z_$][a-zA-Z_$0-9]*$");
	private static final String replacePattern = "[^a-zA-Z_$0-9]";

	private CaseFormat()
	{

	}

	/**
	 * Repairs a name that fails the identifier pattern. An empty word throws, since charAt(0) is
	 * read before any length check. All leading digits are dropped, so "12ab" becomes "ab".
	 */
	private static String ensureSafety(String word)
	{
		String safeName = word;

		if (!namePattern.matcher(safeName).matches())
		{
			// Try removing a leading number (int1) and try again
			if (safeName.charAt(0) >= '0' && safeName.charAt(0) <= '9')
			{
				safeName = safeName.replaceFirst("^[0-9]+", "");
			}

			if (!namePattern.matcher(safeName).matches())
			{
				// Last resort: fallback to strict replacement
				safeName = safeName.replace('-', '_');
				safeName = safeName.replaceAll(replacePattern, "");
			}
		}

		return safeName;
	}

	private static boolean isUpperCase(char c)
	{
		return c >= 'A' && c <= 'Z';
	}

	private static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	public static String toSnakeCase(String word)
	{
		word = ensureSafety(word);
		StringBuilder res = new StringBuilder();
		for (char c : word.toCharArray())
		{
			// Digits count as word breaks too, so "int1Value" becomes "int_1_value"; no underscore
			// is put before the first character.
			if ((isUpperCase(c) || isDigit(c)) && res.length() > 0)
			{
				res.append('_');
			}
			res.append(isUpperCase(c) ? Character.toLowerCase(c) : c);
		}
		return res.toString();
	}

	public static String toCamelCase(String word)
	{
		word = ensureSafety(word);
		StringBuilder result = new StringBuilder(word.length());
		// Consecutive or leading underscores yield empty parts, which are skipped, so "__a__b"
		// becomes "AB".
		String[] parts = word.split("_");
		for (String s : parts)
		{
			if (s.length() > 0)
			{
				result.append(s.substring(0, 1).toUpperCase()).append(s.substring(1));
			}
		}
		return result.toString();
	}

	public static String toLowerCamelCase(String word)
	{
		String result = toCamelCase(word);
		// Throws if the camel-case result is empty, such as for input "_" or "-".
		return result.substring(0, 1).toLowerCase() + result.substring(1);
	}

	public static String toJavaConstantFieldName(String original)
	{
		return toSnakeCase(original).toUpperCase();
	}
}
