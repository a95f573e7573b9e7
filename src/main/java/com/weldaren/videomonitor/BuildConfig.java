package com.weldaren.videomonitor;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
