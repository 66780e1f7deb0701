package com.belrinor.goldminer;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
