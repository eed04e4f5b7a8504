/*
 * SAX handler that builds a device catalogue from XML. A devices element resets two lists. Each
 * device element adds its model number, and each devicename element adds a (model number,
 * language, name) triple, taking the model from the most recent device. The lists stop changing
 * once the first devices element closes. After parsing, getDeviceName searches the triples and
 * getModelNumberList returns the model numbers in document order.
 */
package com.calrovia.platform.tools;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DevicePropertiesHandler extends DefaultHandler {
	public static final String TAG = "DevicePropertiesHandler";
	
	public static final String MODEL_NUMBER = "modelnumber";	
	public static final String LANGUAGE = "language";
	public static final String DEVICE_NAME = "name";	
	
	private List<String> modelNumberList;
	private List<String[]> deviceList;
	@SuppressWarnings("unused")
	private boolean finishFlag = false;

	public DevicePropertiesHandler() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// After the first devices element closes, every later element is ignored, so a second
		// devices block cannot reset the lists.
		if (!finishFlag) {
			if ("devices".equals(localName)) {
				modelNumberList = new ArrayList<String>();
				deviceList = new ArrayList<String[]>();
			} else if ("device".equals(localName)) {
				// A device element must come after a devices element; otherwise the list is still
				// null and this throws NullPointerException.
				modelNumberList.add(attributes.getValue(MODEL_NUMBER));
			} else if ("devicename".equals(localName)) {
				// A devicename element must come after a device element; with an empty model list,
				// get(-1) throws.
				String[] device = {
						modelNumberList.get(modelNumberList.size() - 1),
						attributes.getValue(LANGUAGE),
						attributes.getValue(DEVICE_NAME)
				};
				deviceList.add(device);

			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("devices".equals(localName)) {
			finishFlag = true;
		}
	}
	
	/**
	 * Returns null for a null or empty model or before any parse. A null or empty language means
	 * "default". An exact language match stops the search; otherwise the last "default" entry for
	 * the model wins. Example: with entries (A,default,X) and (A,en,Y), the query (A,en) gives Y
	 * and (A,fr) gives X.
	 */
	public String getDeviceName(String modelNumber, String language) {
		String deviceName = null;
		if (modelNumber == null || "".equals(modelNumber))
			return deviceName;
		if (language == null || "".equals(language))
			language = "default";
		if (deviceList == null || deviceList.size() == 0)
			return deviceName;
		
		for (String[] device : deviceList) {
			if (modelNumber.equals(device[0]) && language.equals(device[1])) {
				deviceName = device[2];
				break;
			} else if (modelNumber.equals(device[0]) && "default".equals(device[1])) {
				deviceName = device[2];
			}
		}
		return deviceName;
	}

	public List<String> getModelNumberList() {
		return modelNumberList;
	}

}
