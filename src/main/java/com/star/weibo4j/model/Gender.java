/*
 * Enumerates the two genders and maps each to a one-letter code.
 */
package com.star.weibo4j.model;

public enum Gender {
	MALE, FEMALE;

	/**
	 * Any value other than MALE, which means FEMALE here, falls to the default branch and gives
	 * "f".
	 */
	public static String valueOf(Gender g) {

		switch (g) {
		case MALE:
			return "m";
		default:
			return "f";
		}
	}

}
