/*
 * Plain holder of one media file's name, location, MIME type, properties and play status.
 */
package com.elrelix.filebrowser;

class AudioVideoProperties
{
	String fileName="";
	String fileLocation="";
	String mimeType="";
	String properties="";
	String playStatus="";
}
