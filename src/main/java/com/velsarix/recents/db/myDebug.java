/*
 * Holds one static flag that switches the adapter's informational logging.
 */
package com.velsarix.recents.db;

public class myDebug {

	public static boolean debug_Log=true;

	}
