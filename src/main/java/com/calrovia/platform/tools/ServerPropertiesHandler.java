/*
 * SAX handler that copies four URL attributes of a server element into public fields, which
 * callers read after parsing. A missing attribute leaves its field null. When the first server
 * element closes, later elements are ignored.
 */
package com.calrovia.platform.tools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerPropertiesHandler extends DefaultHandler {
	public static final String TAG = "ServerPropertiesHandler";
	
	public static final String SERVER = "server";
	
	public static final String URL_BASE = "baseurl";
	public static final String APPSERVER = "appserver";
	public static final String WSSERVERURL = "wsserverurl";
	public static final String WSSSERVERURL = "wssserverurl";
	
	private boolean finishFlag = false;
	
	
	public String baseURL;
	public String appserver;
	public String WsserverURL;
	public String WssserverURL;
	
	public ServerPropertiesHandler() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// If the document has no server element, all four fields stay null.
		if (!finishFlag) {
			if (SERVER.equals(localName)) {
			
				// Each field is overwritten, not merged, so a missing attribute sets its field to
				// null.
				baseURL = attributes.getValue(URL_BASE);
				appserver = attributes.getValue(APPSERVER);
				WsserverURL = attributes.getValue(WSSERVERURL);
				WssserverURL = attributes.getValue(WSSSERVERURL);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (SERVER.equals(localName)) {
			finishFlag = true;
		}
		super.endElement(uri, localName, qName);
	}
	
}
