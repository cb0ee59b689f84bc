/*
 * Shared static strings holding parse messages and an inner playlist type marker.
 */
package com.android.probeEngine;

public class parsingError {

	/* content types */
	public static String format_NotSupport = "NOT SUPPORTED FORMAT" ;
	public static String parse_Error = "";
	public static String Content_Type_IN_PLAIN_URL = "";
}
