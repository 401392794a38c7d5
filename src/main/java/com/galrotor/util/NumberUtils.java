/*
 * Shortens counts of 10000 or more to whole ten-thousands, for example 25300 becomes "2W+".
 */
package com.galrotor.util;

public class NumberUtils {

	public static String formatNumber(long number) {

		String res = "" + number;
		if (number >= 10000) {
			res = (int) (number / 10000) + "W+";
		}
		return res;
	}
}
