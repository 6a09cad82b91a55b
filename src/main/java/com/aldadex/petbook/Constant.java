/*
 * Holds app-wide constants: the debug flag copied from BuildConfig, a server base address, and
 * string keys used in fragment argument bundles.
 */
package com.aldadex.petbook;

public class Constant {

	public static final boolean DEBUG = BuildConfig.DEBUG;
	
	public static final String SERVER_BASE = "http://www.server.example/servers/";
	public static final String PET = "pet";
	public static final String EVENT = "event";
	public static final String LIST_TYPE = "listType";
	
}
