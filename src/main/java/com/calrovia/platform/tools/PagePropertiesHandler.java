/*
 * SAX handler that reads integer page settings from the attributes of a pageSetting element. Each
 * field starts with a built-in default, and only a non-empty attribute overrides it. After the
 * first pageSetting element closes, later elements are ignored. getPageList then returns every
 * value keyed by its attribute-name constant.
 */
package com.calrovia.platform.tools;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PagePropertiesHandler extends DefaultHandler {
	public static final String TAG = "PagePropertiesHandler";
	
	public static final String PAGE_SETTING = "pageSetting";
	
	public static final String ENABLE_SETTINGMAINPAGE = "enableSettingMainPage";
	public static final String ENABLE_BLOODPRESSURE = "enableBloodPressure";
	public static final String ENABLE_WEIGHT = "enbaleWeight";
	public static final String ENABLE_ACTIVITY = "enableActivity";
	public static final String ENABLE_SLEEP = "enableSleep";
	public static final String ENABLE_HEIGHT = "enableHeight";
	
	private boolean finishFlag = false;
	/**
	 * Defaults kept when the matching attribute is absent or empty.
	 */
	private int enableSettingMainPage = 1;
	private int enableBloodPressure = 0;
	private int enableWeight = 1;
	private int enableActivity = 2;
	private int enableSleep = 3;
	private int enableHeight = -1;

	public PagePropertiesHandler() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Once the first pageSetting element has closed, a repeated one cannot override the
		// values.
		if (!finishFlag) {
			if (PAGE_SETTING.equals(localName)) {
				// Integer.parseInt throws NumberFormatException on a non-numeric value. It
				// propagates out of this callback, and any attributes not yet read keep their
				// defaults.
				if (attributes.getValue(ENABLE_SETTINGMAINPAGE) != null 
						&& !"".equals(attributes.getValue(ENABLE_SETTINGMAINPAGE))) {
					enableSettingMainPage = Integer.parseInt(attributes.getValue(ENABLE_SETTINGMAINPAGE));
				}
				
				if (attributes.getValue(ENABLE_BLOODPRESSURE) != null 
						&& !"".equals(attributes.getValue(ENABLE_BLOODPRESSURE))) {
					enableBloodPressure = Integer.parseInt(attributes.getValue(ENABLE_BLOODPRESSURE));
				}
				
				if (attributes.getValue(ENABLE_WEIGHT) != null 
						&& !"".equals(attributes.getValue(ENABLE_WEIGHT))) {
					enableWeight = Integer.parseInt(attributes.getValue(ENABLE_WEIGHT));
				}
				
				if (attributes.getValue(ENABLE_ACTIVITY) != null 
						&& !"".equals(attributes.getValue(ENABLE_ACTIVITY))) {
					enableActivity = Integer.parseInt(attributes.getValue(ENABLE_ACTIVITY));
				}
				
				if (attributes.getValue(ENABLE_SLEEP) != null 
						&& !"".equals(attributes.getValue(ENABLE_SLEEP))) {
					enableSleep = Integer.parseInt(attributes.getValue(ENABLE_SLEEP));
				}
				
				if (attributes.getValue(ENABLE_HEIGHT) != null 
						&& !"".equals(attributes.getValue(ENABLE_HEIGHT))) {
					enableHeight = Integer.parseInt(attributes.getValue(ENABLE_HEIGHT));
				}
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (PAGE_SETTING.equals(localName)) {
			finishFlag = true;
		}
		super.endElement(uri, localName, qName);
	}

	public Map<String, Integer> getPageList() {
		// Builds a new map on each call, so changing it does not affect the handler. Look values
		// up with the constants: the weight key's spelling differs from the field name.
		Map<String, Integer> result = new HashMap<String, Integer>();
		result.put(ENABLE_SETTINGMAINPAGE, enableSettingMainPage);
		result.put(ENABLE_BLOODPRESSURE, enableBloodPressure);
		result.put(ENABLE_WEIGHT, enableWeight);
		result.put(ENABLE_ACTIVITY, enableActivity);
		result.put(ENABLE_SLEEP, enableSleep);
		result.put(ENABLE_HEIGHT, enableHeight);
		
		return result;
	}

}
