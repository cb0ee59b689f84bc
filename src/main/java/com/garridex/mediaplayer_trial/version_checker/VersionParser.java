/*
 * Downloads an XML document from a URL and copies the attributes and child texts of its
 * versionchecker elements into a VersionCheckResults kept in vcr. parse returns false when
 * opening, reading or parsing fails. It returns true otherwise, even when no versionchecker
 * element is found, and in that case vcr stays null, which VersionCheck tests for. The DOM builder
 * is set to refuse DOCTYPE declarations where supported and not to expand entity references.
 */
package com.garridex.mediaplayer_trial.version_checker;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*************************************** 
* This VersionParser fetches the version checker XML from the given URL
* (which carries the application name, application version code & 
* application version name) and parses the response.
* 
* **************************************/
public class VersionParser {
	final String TAG = "VersionParser";
	/**
	 * VersionCheck creates a new parser for each check, so this starts null and is set only when a
	 * matching element exists.
	 */
	VersionCheckResults vcr = null;
	
	public boolean parse(String urlToBeParsed)
	{		
		URLConnection urlConn = null;		
		InputStream is = null;
		Document doc = null;
		
		try
		{
			URL u= new URL(urlToBeParsed);		
			// openConnection does not send the request; the request goes out at getInputStream, so
			// network errors surface in the second try block.
			urlConn = u.openConnection();
			Log.i(TAG," -> OPENED url connection!!!!");

		}
		catch(IOException ioe)
		{							
			System.out.println("Exception got at opening connection->"+ioe);   
			return false;
		}		
		
		try{
			Log.i(TAG," -> Getting DOM parser properties");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations where the parser supports it, to avoid external entities
			try {
				// This feature name is specific to Apache-based parsers; a parser that lacks it
				// throws ParserConfigurationException, which is ignored so parsing still goes
				// ahead.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			is = urlConn.getInputStream();
			
			if(is!=null)
			{
				Log.i(TAG," -> inputstream is not null!!!");
				doc = db.parse(is);
			}
			else
			{
				System.out.println("Inputstream is null!!!");			
			} 			
		}
		catch (IOException ioe) {
			System.out.println("Got Exception at parsing ->"+ioe);
			return false;
		} catch (ParserConfigurationException pce) {
			System.out.println("Got ParserConfigurationException ->"+pce);
			return false;
		} catch (SAXException se) {
			System.out.println("Got SAXException ->"+se);
			return false;
		}
		catch ( Exception e )
		{
			 System.out.println("GOT EXCEPTION IN DOM PARSE:"+e);
			 return false;
		}
		finally
		{
			// Runs on success and on every early return above, so the stream is closed either way.
			try {
				if(is!=null)
					is.close();
			} catch (IOException ioe) {
				System.out.println("Got Exception at closing ->"+ioe);
			}
		}
		Log.i(TAG," -> Started getting the elements and its values....");
		
		Element feed = doc.getDocumentElement();
		
		// Get elements versionchecker
		NodeList nl = feed.getElementsByTagName("versionchecker");			
		// getElementsByTagName on an element matches its descendants at any depth, not the root
		// element itself.
		if(nl != null && nl.getLength() > 0) {     // for result tag
			vcr = new VersionCheckResults();
			// With several elements, later ones overwrite earlier values: codes "1" then "4" leave
			// codeAttr as "4", while description and url change only where the later element has
			// them.
			for(int j = 0 ; j < nl.getLength(); j++) {
				String result = ((Element) nl.item(j)).getAttribute("result");
				String code = ((Element) nl.item(j)).getAttribute("code");					
				System.out.println("RESULT IS->"+result);
				System.out.println("CODE IS->"+code);
				
				// DOM returns an empty string for a missing attribute, so a response without code
				// leaves codeAttr empty, which never equals "4".
				if(result!=null)
				{
					vcr.resultAttr = result;
				}
				if(code!=null)
				{
					vcr.codeAttr = code;
				}	
				
				// now for description tag
				
				Node el = nl.item(j);
				String descVal = "";
				String urlVal = "";
				NodeList nl1 = ((Element) el).getElementsByTagName("description");
					if(nl1 != null && nl1.getLength() > 0) {
						
						// Only the first description under this element is used, and
						// getTextContent joins all text nested inside it.
						descVal = nl1.item(0).getTextContent();
						System.out.println("description is->"+descVal);			
						vcr.description = descVal;						
					}
					
		// now for url tag
					
				Element el2 = (Element) el;
				NodeList nl2 = el2.getElementsByTagName("url");
					if(nl2 != null && nl2.getLength() > 0) {

						urlVal = nl2.item(0).getTextContent(); 
						System.out.println("Url to download in VersionParser is->"+urlVal);		
						vcr.urlToDownload = urlVal;					
					}								
			}
		}
		// Reached only after a successful parse, whether or not vcr was filled.
		return true;
	}	
}
