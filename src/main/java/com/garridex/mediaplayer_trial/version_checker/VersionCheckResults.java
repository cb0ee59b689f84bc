package com.garridex.mediaplayer_trial.version_checker;

/***************************************************************************************
 *  This is POJO useful for storing & retrieval of attributes of the response from
 *  the version checker server.
 * *************************************************************************************/
class VersionCheckResults {
	String resultAttr = "";
	String codeAttr = "";
	String description = "";
	String urlToDownload = "";	
		
}
