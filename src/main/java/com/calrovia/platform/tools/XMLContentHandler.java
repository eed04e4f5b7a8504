/*
 * Collects health-standard records from an XML document while a SAX parser streams it, keeping
 * only those whose sex and standard attributes match the filter values. setAttributesValue must be
 * called before parsing, because it stores the filters and creates the list that startElement
 * appends to. getAttributesValue returns that list once parsing is done. Only attributes of
 * standard elements are read; the other callbacks just delegate to DefaultHandler, so element text
 * is ignored.
 */
package com.calrovia.platform.tools;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析健康标准xml文档<p>
 * 
 *
 */
class XMLContentHandler extends DefaultHandler{
	/**
	 * Null until setAttributesValue runs. Each call replaces it with a new empty list, so one
	 * handler can be reused for another parse after the previous result has been read.
	 */
	private List<HealthStandard> healthStandardList;	// 健康标准字段的列表
	/**
	 * A null value here, or in standard below, means that attribute is not filtered.
	 */
	private String sex;									// 筛选时传递的sex值
	private String standard;							// 筛选时传递的standard值
	
	/**
	 * 构造方法
	 */
	public XMLContentHandler() {
		super();
	}
	/**
	 * 根据传递的sex和standard解析xml文档
	 * @param sex
	 * @param standard
	 */
	public void setAttributesValue(String sex,String standard){
		this.sex = sex;
		this.standard = standard;
		healthStandardList = new ArrayList<HealthStandard>();
	}
	/**
	 * 获取符合条件的列表
	 */
	public List<HealthStandard> getAttributesValue(){
			// Returns the same list object that startElement appends to; reading it before the
			// parse ends shows only the records added so far.
			return healthStandardList;
	}	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Matching uses localName, which SAX parsers fill in only when namespace processing is
		// enabled; qName is not checked.
		if("standard".equals(localName)){
			HealthStandard healthStandard = new HealthStandard();
			// Every numeric attribute goes through Double.valueOf, so a missing attribute (null)
			// or unparsable text throws, aborts the parse, and adds no record for that element.
			healthStandard.standard = atts.getValue("standard");
			healthStandard.sex=atts.getValue("sex");
			healthStandard.bmi=Double.valueOf(atts.getValue("bmi"));
			healthStandard.fat=Double.valueOf(atts.getValue("fat"));
			healthStandard.muscle=Double.valueOf(atts.getValue("muscle"));
			healthStandard.water=Double.valueOf(atts.getValue("water"));
			healthStandard.minWeightScale=Double.valueOf(atts.getValue("minWeightScale"));
			healthStandard.maxWeightScale=Double.valueOf(atts.getValue("maxWeightScale"));
			healthStandard.minFatScale=Double.valueOf(atts.getValue("minFatScale"));
			healthStandard.maxFatScale=Double.valueOf(atts.getValue("maxFatScale"));
			healthStandard.minMuscleScale=Double.valueOf(atts.getValue("minMuscleScale"));
			healthStandard.maxMuscleScale=Double.valueOf(atts.getValue("maxMuscleScale"));
			healthStandard.minWaterScale=Double.valueOf(atts.getValue("minWaterScale"));
			healthStandard.maxWaterScale=Double.valueOf(atts.getValue("maxWaterScale"));
			healthStandard.minBMIScale=Double.valueOf(atts.getValue("minBMIScale"));
			healthStandard.maxBMIScale=Double.valueOf(atts.getValue("maxBMIScale"));
			healthStandard.minFatPercentage=Double.valueOf(atts.getValue("minFatPercentage"));
			healthStandard.maxFatPercentage=Double.valueOf(atts.getValue("maxFatPercentage"));
			healthStandard.minWHR=Double.valueOf(atts.getValue("minWHR"));
			healthStandard.maxWHR=Double.valueOf(atts.getValue("maxWHR"));
			healthStandard.minMetabolismScale=Double.valueOf(atts.getValue("minMetabolismScale"));
			healthStandard.maxMetabolismScale=Double.valueOf(atts.getValue("maxMetabolismScale"));
			//表示两者都不为空时，筛选对应文档
			if(sex!=null&&standard!=null){
				// Filters compare with equals, so matching is exact and case-sensitive; for
				// example, a filter of "Male" does not match an attribute of "male".
				if(sex.equals(healthStandard.sex)&&standard.equals(healthStandard.standard)){
					healthStandardList.add(healthStandard);
				}
			}else if(sex!=null&&standard==null){
				//当sex值存在，standard不存在时
				if(sex.equals(healthStandard.sex)){
					healthStandardList.add(healthStandard);
				}
			}else if(sex==null&&standard!=null){
				//当sex值不存在，standard存在时
				if(standard.equals(healthStandard.standard)){
					healthStandardList.add(healthStandard);
				}
			}else{
				//两者都不存在，表示获取文档中的所有选项
				healthStandardList.add(healthStandard);
			}
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {	
		super.endElement(uri, localName, qName);
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}
}
