/*
 * Returns the agreement version stored in the agreement.xml asset, opening it through the given
 * context and parsing it into a DOM. Open, parser-setup and parse failures all become
 * RuntimeExceptions, and the stream is closed on every path once it has been opened.
 */
package com.calrovia.platform.tools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AgreementTool {
	/**
	 * 读取assets目录下的agreement.xml（勿更改）, 获取内容 <version></version>中间的值是协议的版本号
	 */
	public static String xmlGetVersion(Context context) throws RuntimeException {
		if (context == null)
			throw new RuntimeException("contextw为空");
		InputStream inStream = null;
		try {
			inStream = context.getAssets().open("agreement.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An IOException from open is only printed and leaves inStream null, so a missing asset
		// surfaces here as a RuntimeException instead.
		if (inStream == null)
			throw new RuntimeException("agreement.xml is not exist/agreement.xml 文件不存在");
		String s = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			closeQuietly(inStream);
			throw new RuntimeException("Parse agreement.xml unsuccessfully/agreement.xml 解析失败");
		}
		Document dom;
		try {
			dom = builder.parse(inStream);
		} catch (SAXException e) {
			throw new RuntimeException("Parse agreement.xml unsuccessfully/agreement.xml 解析失败");
		} catch (IOException e) {
			throw new RuntimeException("Read agreement.xml unsuccessfully/agreement.xml 读取失败");
		} finally {
			// Runs after success and after either catch, so the stream is closed before the DOM is
			// walked or an exception leaves the method.
			closeQuietly(inStream);
		}
		Element dome = dom.getDocumentElement();
		// 得到根元素下所有 version 元素，取最后一个的值
		NodeList users = dome.getElementsByTagName("version");
		// Each pass overwrites s, so the last version element wins (values 1.0 then 2.0 give 2.0);
		// with no version element, null is returned.
		for (int i = 0; i < users.getLength(); i++) {
			Element user = (Element) users.item(i);
			s = user.getFirstChild().getNodeValue();
		}
		return s;
	}

	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
