package com.belveren.plugins.beapp.poet.utils;

import java.util.Iterator;

public final class StringUtils
{
	private StringUtils()
	{

	}

	/**
	 * Joins the items with the separator between them; no items give an empty string.
	 */
	public static String join(Iterator<String> items, String separator)
	{
		StringBuilder result = new StringBuilder();
		// hasNext is asked again after next so the separator goes only between items: a, b, c
		// joined with ", " gives "a, b, c". The iterator is used up.
		while (items.hasNext())
		{
			result.append(items.next());
			if (items.hasNext())
			{
				result.append(separator);
			}
		}
		return result.toString();
	}
}
