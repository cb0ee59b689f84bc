/*
 * Probes a plain stream URL by splitting it into host, port and path, sending a raw HTTP GET that
 * asks for icy metadata, and reading the response header line by line until the blank line.
 * parsr_url sets the order of calls. ParseUrls fills url_connect, port and url_Extension through
 * ProperChannel.publish. plain_url_parser then connects, scores the header in ok_Count and, on a
 * score of 2, copies station name, genre and bitrate into myMediaEngine. Content-type findings
 * such as playlists or AAC are reported through parsingError fields, not through the return value.
 */
package com.android.probeEngine;

import android.util.Log;

import com.velsarix.recents.db.myDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

public class plainUrlParser
{
	Socket		requestSocket;
    InputStream  in;
    OutputStream out;
    
    /**
     * Host, path and port are written only by ProperChannel.publish; url_connect starts empty and
     * port at 0, and a URL ending in ".pls" leaves all three as they were before the call.
     */
    String 	url_connect = "",
    		requestCmd,
    		url_Extension;
    int port=0;
    
    
    /**
     * Shared by the read loop: sb is replaced for each header line, and currentChar keeps the last
     * byte read, so after the inner loop a value of -1 separates end of stream or a failed read
     * from a normal line end.
     */
    StringBuffer sb = new StringBuffer();   
    int currentChar = 0;

    final String KSCOKHeader                = "ICY 200 OK"; 
    final String KSCOKHeader_Http           = "HTTP/1.0 200 OK";
    final String KSCOKHeader_Http_1         = "HTTP/1.1 200 OK";
   	final String KSCContentTypeTag          = "content-type";
    final String KSCMimeTypeAudioMpeg       = "audio/mpeg";
    final String KSCMimeTypeAudioAacp       = "audio/aacp";
    final String KSCMimeTypeAudioAac        = "audio/aac";
    final String KSCIcyMetaintTag           = "icy-metaint";
    final String KSCIcyNameTag              = "icy-name";
    final String KSCIcyGenreTag             = "icy-genre";
    final String KSCIcyBrTag                = "icy-br";
    final String KSCMimeType_PLS_1			= "audio/x-scpls";
    final String KSCMimeType_PLS_2			= "audio/scpls";
    final String KSCMimeType_M3U			= "audio/playlist";

    /**
     * Counts header matches, one for a 200 status line and one for a content type that is MPEG and
     * not AAC, so 2 marks an accepted stream; only parsr_url resets it to 0.
     */
    int ok_Count = 0;
    /**
     * Used both as the connect timeout and as the read timeout, 10000 ms each.
     */
    int SOCKET_TIMEOUT = 1000 * 10;
    

    /**
     * Filled from icy-name, icy-genre and icy-br header lines and not cleared here, so values
     * persist between probes on the same instance.
     */
    String browser_local_url_Name	= ""; 
    String browser_local_url_Gener	= ""; 
    String browser_local_url_Bitrate= ""; 
    
    boolean change = false;
    
    String channel_Name ="";
    
	public plainUrlParser()
	{
		
	}		//constructor
    

 
    
    /**
     * The path is "/" plus url_Extension, so an empty extension requests "/"; the header block
     * ends with blank lines, and plain_url_parser writes one more CRLF after it.
     */
    public String PrepareConnectCMD()
    {
		/*GET _PATH_ HTTP/1.0
		User-Agent: _ANY_
		Accept: */
		String cmd_str;
		String iPath="/";
		iPath += this.url_Extension;	 //path  +  extension
		
    	if (myDebug.debug_Log)
        	System.out.println("SendRequestToServerL: No error, sending HTTP request (path has %d bytes)" + iPath);
    	
    	cmd_str= "GET " + iPath + " HTTP/1.0\r\n";
    	cmd_str += "User-Agent:S60InternetRadio/2.0\r\n";
    	cmd_str += "Accept:*/*\r\n";
    	cmd_str += "icy-metadata:1\r\n";	
    	
    	cmd_str +="\r\n\r\n";
    	
    	return cmd_str;
    }
    
    
    /**
     * Returns "SHOUTCAST" when the probe scored 2 and null otherwise, including when the host
     * cannot be reached; the count is reset before returning so the next URL starts from 0.
     */
    public String parsr_url(String totalUrl) 
    {
        ParseUrls(totalUrl);		//Urls
        String type = null;
        
        plain_url_parser();
        
        if(ok_Count == 2) {
			// Shoutcast response
			type = "SHOUTCAST";
		}
		ok_Count=0;
		
		return type;
    }
    
    
    
   	//Plain Connect
   	
    public void plain_url_parser()
	{
		// Built before connecting, from url_Extension as ParseUrls left it.
		requestCmd=PrepareConnectCMD();
		
		InetSocketAddress myAddRess = new InetSocketAddress(url_connect, port);     
		
		try
		{ 
			if(myDebug.debug_Log)Log.i("connecting to :" + url_connect +"]"," at port [" + port+"]");
			requestSocket= new Socket();
			try{
			if (myDebug.debug_Log)Log.i("Try", "To connect in 10 sec");
			// A connect timeout closes and nulls the socket so the header parsing below is
			// skipped; other connect failures go to the outer catch blocks.
			requestSocket.connect(myAddRess, SOCKET_TIMEOUT);
			requestSocket.setSoTimeout(SOCKET_TIMEOUT);
			}
			catch (SocketTimeoutException SE){
			if (myDebug.debug_Log)Log.i("SocketTimeoutException", "-----------" + SE.toString());
			requestSocket.close();
			requestSocket = null;
			}
			
			
			
			if(requestSocket != null){
			if(requestSocket != null){
			if (myDebug.debug_Log)Log.i("SOCKET", "Socket connection established.---YES---");
			}
			else {
			if (myDebug.debug_Log)Log.i("SOCKET", "Socket connection ---NOT--- established.");
			
			}

			out = requestSocket.getOutputStream();
			// Output Data Stream
			in = requestSocket.getInputStream();
			// Input Data Stream
			
			out.write(requestCmd.getBytes());
			out.write("\r\n".getBytes());
			out.flush();

			while (true)
				{
				
				try {
					sb = new StringBuffer();
					in.available();
					
					// Reads one byte at a time up to but excluding '\n'; each byte is cast
					// straight to char, so the header is treated as single-byte text.
					while (((currentChar = in.read()) != '\n') && currentChar != -1) {
						sb.append((char) currentChar);
					}
					} 
					catch (Exception err) {
				if (myDebug.debug_Log)System.out.println("Error catched :" + err.getMessage()+"\n");
				currentChar = -1;
				}
				
				sb.append((char) currentChar);
				String sr = sb.toString(); 
				String sr_lowercase = sr.toLowerCase();
				if (myDebug.debug_Log)Log.i("Data",  sr);
				
				if (sr_lowercase.startsWith(KSCOKHeader.toLowerCase()) || 
					sr_lowercase.startsWith(KSCOKHeader_Http.toLowerCase()) || 
					sr_lowercase.startsWith(KSCOKHeader_Http_1.toLowerCase()))
				{
					ok_Count++;
				}
				
				if (sr_lowercase.startsWith(KSCIcyNameTag.toLowerCase()))
				{
					int endofStrIndex = sr.indexOf("\r\n");
					// The value starts one past the tag to skip the colon and stops before "\r\n":
					// "icy-name:Jazz\r\n" gives "Jazz", while "icy-name: Jazz" keeps the leading
					// space; a line without "\r\n" makes substring throw, and the outer catch-all
					// then closes the connection.
					browser_local_url_Name = sr.substring(KSCIcyNameTag.length()+1,endofStrIndex);
				}
				if (sr_lowercase.startsWith(KSCIcyGenreTag.toLowerCase()))
				{
					
					int endofStrIndex = sr.indexOf("\r\n");
					browser_local_url_Gener = sr.substring(KSCIcyGenreTag.length()+1,endofStrIndex);
				}
				if (sr_lowercase.startsWith(KSCIcyBrTag.toLowerCase()))
				{
					
					int endofStrIndex = sr.indexOf("\r\n");
					browser_local_url_Bitrate = sr.substring(KSCIcyBrTag.length()+1,endofStrIndex);
				}
				
				if (sr_lowercase.startsWith(KSCContentTypeTag.toLowerCase()))
				{
					int endofStrIndex = sr.indexOf("\r\n");
					String ContentTypeStr = sr_lowercase.substring(KSCContentTypeTag.length()+1,endofStrIndex);
					if (myDebug.debug_Log) Log.i("ContentTypeStr", ContentTypeStr);
					
					// The tag match above ignores case, but these MIME checks use the
					// original-case line, so "Audio/X-SCPLS" is not recognised; playlist types
					// only set Content_Type_IN_PLAIN_URL and leave ok_Count unchanged.
					if( sr.contains(KSCMimeType_PLS_1) ){
						parsingError.Content_Type_IN_PLAIN_URL = "Inner_Pls";
						if (myDebug.debug_Log) Log.i("ContentTypeStr", "PLS FOUND IN PLAIN LINK #################################");
					}
					else if( sr.contains(KSCMimeType_PLS_2)){
						parsingError.Content_Type_IN_PLAIN_URL = "Inner_Pls";
						if (myDebug.debug_Log) Log.i("ContentTypeStr", "PLS FOUND IN PLAIN LINK ###################################");
					}
					else if( sr.contains(KSCMimeType_M3U)){
						parsingError.Content_Type_IN_PLAIN_URL = "Inner_M3u";
						if (myDebug.debug_Log) Log.i("ContentTypeStr", "M3U FOUND IN PLAIN LINK ###################################");
					}
					
					
						// "audio/aac" is a prefix of "audio/aacp", so this is also true for AACP
						// lines; either way parse_Error becomes format_NotSupport, and only a line
						// with "audio/mpeg" and no AAC form adds the second point to ok_Count.
						boolean bFileType_Is_AAC = sr.contains(KSCMimeTypeAudioAac);
						
					 	{
							// AAC / AACP streams are not supported; only plain MPEG audio counts as a valid stream
							boolean bFileType_Is_AACP = sr.contains(KSCMimeTypeAudioAacp);
							boolean bFileType_Is_MPG = sr.contains(KSCMimeTypeAudioMpeg);
							if(bFileType_Is_AAC == true || bFileType_Is_AACP == true){
								parsingError.parse_Error = parsingError.format_NotSupport;
							}	
							
							if(bFileType_Is_AAC == false 
									&& bFileType_Is_AACP == false 
									&& bFileType_Is_MPG == true
									){
								ok_Count++;
							}
						}
					
					
					
				}
				
				// End of Header
				if (sr.equals("\r\n")) {
					if (myDebug.debug_Log)System.out.println("End of Header---");
					if (myDebug.debug_Log)Log.i("Shoutcatst", "=========================================================");
					break;
				}
				
				// The stream ended, or a read failed, before the blank line, so the header is incomplete.
				if (currentChar == -1) {
					if (myDebug.debug_Log)System.out.println("OnlineRadio connectin error.");
					if (myDebug.debug_Log)Log.i("ErrorConnection", "OnlineRadio connectin error");
					break;
				}
		
	
			}
			
			
			// Metadata is published only for an accepted stream: the name falls back to the host
			// in url_connect, the genre stays empty when absent, and the bitrate falls back to
			// myMediaEngine.default_Bitrate.
			if(ok_Count == 2){
				myMediaEngine.browser_URL_Name 	= "";
				myMediaEngine.browser_URL_Gener = "";
				if (myDebug.debug_Log)Log.i("Response", "OK---"+"SHOUTCAST"+ok_Count);
				
				
				if(!browser_local_url_Name.equals(""))
					myMediaEngine.browser_URL_Name = browser_local_url_Name;
				else
					myMediaEngine.browser_URL_Name = url_connect;
				
				if(!browser_local_url_Gener.equals(""))
				myMediaEngine.browser_URL_Gener = browser_local_url_Gener;
				
				if(!browser_local_url_Bitrate.equals(""))
					myMediaEngine.browser_URL_Brate = browser_local_url_Bitrate;
				else
					myMediaEngine.browser_URL_Brate = myMediaEngine.default_Bitrate;
				
			}
			else{
				if (myDebug.debug_Log)Log.i("Response", "NOT--OK"+ok_Count);
			}
			if (myDebug.debug_Log)Log.i("Response", "Data=====================================END");
			} 
			else {
			if (myDebug.debug_Log)Log.i("NOT WORKING", "=====================NOT WORKING=======================");
			}
		
		}
		
		
		catch(UnknownHostException unknownHost)
		{
			if (myDebug.debug_Log)System.err.println("You are trying to connect to an unknown host!");
		}
		catch(java.io.IOException ioException)
		{
			if (myDebug.debug_Log)System.out.println("ioException at line no 154: " + ioException);
			ioException.printStackTrace();}
			
		catch(Exception e)
		{
			// Any other exception, such as a substring failure while parsing a header, closes the
			// streams and socket here; the block below then finds them null and skips them.
			try{
				if(in != null) { 
					in.close(); 
					in = null;
				}
				if(out != null){ 
					out.close();
					out = null; 
				}
				if(requestSocket!= null) {
					requestSocket.close();	
					requestSocket=null;
				}
				
			}
			catch(IOException ioException){
				if (myDebug.debug_Log)Log.i("Exception", "---"+ioException.toString());
			}
		}
		
		
		// Runs after every path through the try above, including the timeout and the catches that
		// only log, to release whatever socket and streams are still held; nulling each field
		// stops a second close.
		try
		{
			if (myDebug.debug_Log)Log.i("ChannelChecking", "============COMPLETED CLOSING CONNECTIONS==========");
			if(in != null){ 
				in.close();
				in = null;
			}
			if(out != null){  
				out.close();
				out = null;
			}
			if(requestSocket!= null){
				requestSocket.close();
				requestSocket = null;
			}
			
		}
		catch(IOException e1) {
			e1.printStackTrace();
			if (myDebug.debug_Log)Log.i("IOException", ""+e1.toString());
		}
		
		
	}
    
    
    //start of fixing url
	// function for extract Port and IPPort from Url
	public Vector <ProperChannel> ParseUrls(String Bigurl)
	{
		if(myDebug.debug_Log)Log.i("Uri", Bigurl);
		ProperChannel pc = new ProperChannel();
		if(!Bigurl.endsWith(".pls"))
		{
			// Skip http://
			int s1 = Bigurl.indexOf("http://");
			if(-1 == s1)s1 = 0;
			else s1 = "http://".length();
			
			// skip /test.pls ro whatever
			int s3 = Bigurl.indexOf("/",s1);
			if(-1 == s3)
			{
				s3 = Bigurl.length();
				pc.KextStr = "";
				
			}
			else if(s3 + 1 < Bigurl.length())
			{
				pc.KextStr = Bigurl.substring(s3+1,Bigurl.length());
			}
			else
			{
				pc.KextStr="";
			}
			
			int s2 =  Bigurl.indexOf(":",s1);
			// A colon after the first slash belongs to the path, so s2 > s3 also falls back to
			// port 80.
			if( -1 == s2 || s2 > s3)
			{
				pc.Port = "80";
				pc.IpUri = Bigurl.substring(s1, s3);
			}
			else
			{
				pc.Port = Bigurl.substring(s2+1,s3);
				pc.IpUri = Bigurl.substring(s1, s2);
			}
			pc.publish();
			
		}
		
		return null;
	}
		
    /**
     * Holds one parsed URL as strings; publish copies them into the enclosing parser's fields and
     * turns Port into an int.
     */
    public class ProperChannel
	{
		public String	IpUri;
		public String	Port;
		public String 	KextStr;
		
		public void publish()
		{
			if(myDebug.debug_Log)Log.i("IpUri", this.IpUri);
			if(myDebug.debug_Log)Log.i("Port", this.Port);
			if(myDebug.debug_Log)Log.i("KextStr", this.KextStr);
			
			url_connect =  this.IpUri;
			 // A port that is not a number falls back to 80; for example "h:/x" yields an empty
			 // port string.
			 try{ port= Integer.parseInt(this.Port); }
			 catch(Exception numE){ 
				 if(myDebug.debug_Log)Log.i("In urlparse publish()","--"+numE.toString());
				 port= 80; 
				}
			url_Extension =  this.KextStr;
			
			if(myDebug.debug_Log)Log.i("In urlparse publish()", 
					"url_connect["+url_connect+"]"+ "port["+port+"]"+"url_Extension["+url_Extension+"]");
		}
			
	}
    
    //end of fixing url

    
   
}
