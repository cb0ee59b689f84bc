/*
 * Clears the shared parse-status fields, then asks MediaTypeProbe for a working URL and keeps it
 * for get_Url_Woking.
 */
package com.android.probeEngine;

public class processor_url {
	
	 MediaTypeProbe mediaProbe_obj 	= null;
	 String url_To_Process	= "";
	 String url_To_Give		= "";
	
	public processor_url(){
		mediaProbe_obj 	= new MediaTypeProbe();
		url_To_Process 	= "";
		url_To_Give		= "";
	}
	
	public void set_Url_Value(String arg_URL)
	{
		
		
		// Cleared first so that results from an earlier URL do not carry into this probe.
		parsingError.Content_Type_IN_PLAIN_URL 	= "";
		parsingError.parse_Error 				= "";
		
		this.url_To_Process = arg_URL;
		this.url_To_Give = mediaProbe_obj.getWorkingUrl(url_To_Process);
	}
	
	public String get_Url_Woking(){
		return this.url_To_Give;
	}


}
