/*
 * Holds one static, mutable publisher string that starts out null.
 */
package com.belrinor.goldminer;

public class Config {
	public static String ADMOD_PUB = null;
}
