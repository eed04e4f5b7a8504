/*
 * Loads app configuration from properties.xml when constructed. It parses a cached copy in the
 * app's private files if one exists, and otherwise the copy bundled in assets. An inner SAX
 * handler fills in version, app name, carrier and the debug and log flags. readProperties runs any
 * other handler over the cached file with the same parser. copyFile writes the asset into private
 * storage, and cleanCaChe deletes that cached file. Parse errors are swallowed, leaving fields at
 * their defaults.
 */
package com.calrovia.platform.tools;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Properties {

	public static final String TAG = "Properties";

	public static final String PROPERTIES = "properties";
	public static final String VERSION = "version";
	public static final String CARRIER = "carrier";
	public static final String APPNAME = "appname";
	public static final String EXPORT_LOGFILE = "exportLogFile";

	public static final String DEBUG = "debug";
	public static final String DEBUGMODEL = "debugModel";
	public static final String UI_LOG = "UILog";
	public static final String NET_LOG = "NETLog";
	public static final String DB_LOG = "DBLog";
	public static final String BT_LOG = "BTLog";
	public static final String BETA_STRING = "betaString";
	

	public static final String PROPERTIES_FILENAME = "properties.xml";

	private double version;
	private String carrier;
	private String appname;
	private boolean exportLogFile;
	private String betaString;
	private boolean UILog;
	private boolean NETLog;
	private boolean DBLog;
	private boolean BTLog;
	
	private boolean debugModel;
	
	
	private Context context;

	private SAXParser saxParser;

	public Properties(Context context) {
		this.context = context;
		this.debugModel = false;
		// The context must be assigned first, because openProperties reads through it and creates
		// the parser that readProperties reuses.
		openProperties();
	}

	private void openProperties() {
		PropertiesXMLHandler handler = new PropertiesXMLHandler();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// the handlers match element names by localName
		spf.setNamespaceAware(true);
		InputStream is = null;
		try {
			// readProperties depends on this parser, so it works only after this line has
			// succeeded.
			saxParser = spf.newSAXParser();

			// 优先读取本地缓存的配置文件，不存在时读取assets中的默认配置
			try {
				is = context.openFileInput(PROPERTIES_FILENAME);
			} catch (FileNotFoundException e) {
				is = context.getAssets().open(PROPERTIES_FILENAME);
			}

			if (is != null) {
				// Any exception from here, such as a malformed version number, is caught silently.
				// Fields keep values parsed so far, or 0, null and false.
				saxParser.parse(is, handler);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reads only the private cached file, with no asset fallback. If copyFile has not run, the
	 * handler receives no events. The parser is shared, so calls should not overlap.
	 */
	public void readProperties(DefaultHandler handler) {
		InputStream is = null;
		try {
			is = context.openFileInput(PROPERTIES_FILENAME);
			if (is != null) {
				saxParser.parse(is, handler);
			}
		} catch (FileNotFoundException e) {
		} catch (SAXException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {

			}
		}
	}

	public void copyFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {

			is = context.getAssets().open(PROPERTIES_FILENAME);
			// MODE_PRIVATE overwrites an existing cached copy with the asset version.
			fos = context.openFileOutput(PROPERTIES_FILENAME, Context.MODE_PRIVATE);
			byte[] buff = new byte[1024];
			int len = -1;
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((len = is.read(buff)) != -1) {
				fos.write(buff, 0, len);
			}
		} catch (IOException e) {
			// A failure part way leaves a partly written cached file.
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void cleanCaChe() {
		// Afterwards, a new Properties falls back to the asset, and readProperties finds nothing
		// until copyFile runs again.
		context.deleteFile(PROPERTIES_FILENAME);
	}

	class PropertiesXMLHandler extends DefaultHandler {

		private boolean finishFlag = false;

		public PropertiesXMLHandler() {
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (!finishFlag) {
				if (PROPERTIES.equals(localName)) {
					if (attributes.getValue(VERSION) != null
							&& !"".equals(attributes.getValue(VERSION))) {
						// A non-numeric version throws NumberFormatException, which openProperties
						// catches, so appname and carrier stay unset.
						version = Double.parseDouble(attributes
								.getValue(VERSION));
					} else {
						version = 0;
					}
					appname = attributes.getValue(APPNAME);
					carrier = attributes.getValue(CARRIER);

					// Every element after the first properties start tag is ignored by this
					// handler.
					finishFlag = true;
				}
				if (DEBUG.equals(localName)) {
					// Boolean.parseBoolean is true only for "true" in any case; a missing
					// attribute gives false.
					debugModel = Boolean.parseBoolean(attributes.getValue(DEBUGMODEL));
					betaString = attributes.getValue(BETA_STRING);
					exportLogFile = Boolean.parseBoolean(attributes.getValue(EXPORT_LOGFILE));
					UILog = Boolean.parseBoolean(attributes.getValue(UI_LOG));
					DBLog = Boolean.parseBoolean(attributes.getValue(DB_LOG));
					BTLog = Boolean.parseBoolean(attributes.getValue(BT_LOG));
					NETLog = Boolean.parseBoolean(attributes.getValue(NET_LOG));
				}
			}
		}
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}
	
	public boolean isDebugModel() {
		return debugModel;
	}

	public String getBetaString() {
		return betaString;
	}

	public boolean isEnableExportLogFile() {
		return exportLogFile;
	}

	public boolean isEnalbeUILog() {
		return UILog;
	}

	public boolean isEnableDBLog() {
		return DBLog;
	}

	public boolean isEnableBTLog() {
		return BTLog;
	}
	
	public boolean isEnableNETLog() {
		return NETLog;
	}

}
