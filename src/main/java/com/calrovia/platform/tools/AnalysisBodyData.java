/*
 * Looks up health standards for body measurements from the healthstandard.xml asset through a
 * lazily created shared instance. getInstance builds the instance on its first call and stores
 * that call's context and a SAX parser in static fields, so later calls ignore their context
 * argument. Each getHealthStandards call configures the shared content handler with a sex and a
 * standard key, reparses the whole asset with it, and returns the list the handler collected.
 */
package com.calrovia.platform.tools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class AnalysisBodyData {

	// 正常情况
	public static final String STANDARD = "standard";
	public static final String BMI = "bmi";
	public static final String WATER = "water";
	public static final String FAT = "fat";
	public static final String MUSCLE = "muscle";
	// 最小/最大值属性名
	public static final String MINBMISCALE = "minBMIScale";
	public static final String MAXBMISCALE = "maxBMIScale";
	public static final String MINWATERSCALE = "minWaterScale";
	public static final String MAXWATERSCALE = "maxWaterScale";
	public static final String MINFATSCALE = "minFatScale";
	public static final String MAXFATSCALE = "maxFatScale";
	public static final String MINFATPERCENTAGE = "minFatPercentage";
	public static final String MAXFATPERCENTAGE = "maxFatPercentage";
	public static final String MINMUSCLESCALE = "minMuscleScale";
	public static final String MAXMUSCLESCALE = "maxMuscleScale";
	public static final String MINWEIGHTSCALE = "minWeightScale";
	public static final String MAXWEIGHTSCALE = "maxWeightScale";
	public static final String MINWHR = "minWHR";
	public static final String MAXWHR = "maxWHR";
	public static final String MINMETABOLISMSCALE = "minMetabolismScale";
	public static final String MAXMETABOLISMSCALE = "maxMetabolismScale";

	// 体重称XML文件
	private static final String PROPERTIES_FILE = "healthstandard.xml";
	// 当前环境
	private static Context context = null;
	//对外唯一实体
	private static AnalysisBodyData bodyData = null;
	// SAXParser
	private static SAXParser saxParser = null;
	//XML解析
	private XMLContentHandler xmlHandler = null;
	//性别常量
	public static final String SEX ="sex";
	public static final String SEX_MAN = "man";
	public static final String SEX_WOMAN = "woman"; 

	// 构造一个BodyData,防止被实例化
	private AnalysisBodyData() {
		xmlHandler = new XMLContentHandler();
	}

	public static AnalysisBodyData getInstance(Context context){
		// Only the first call creates the instance and runs initial, so the context from that
		// first call is the one used for every later asset read.
		if(bodyData==null){
			bodyData = new AnalysisBodyData();
			/**************** 以下为初始化 ***************/
			initial(context);
		}
		return bodyData;
	}
	/**
	 * 初始化工作,进行生成对象
	 * @return   boolean成功
	 */
	private static boolean initial(Context context) {
		boolean bInit = false;
		AnalysisBodyData.context = context;

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// If parser creation fails, saxParser stays null, the exception is only printed, and
			// the false bInit is the only report of it.
			saxParser = factory.newSAXParser();
			bInit = true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return bInit;
	}
	/**
	 * 外部调用接口
	 * @param sex    sex 仅输入：男(“man"),女('woman')
	 * @param standard 取标准值(AnalysisBodyData.STANDARD),最大最小值(AnalysisBodyData.MAXBMISCALE...)
	 * @return  list  
	 */
	public List<HealthStandard> getHealthStandards(String sex, String standard) {
		List<HealthStandard> list  = null;
		//根据性别，取出对应性别属性
		xmlHandler.setAttributesValue(sex, standard);
		// The asset is opened anew on each call and closed by try-with-resources; an IOException
		// or SAXException is swallowed, leaving list null as the result.
		try (InputStream stream = context.getAssets().open(PROPERTIES_FILE)) {
			saxParser.parse(stream, xmlHandler);
			list = xmlHandler.getAttributesValue();
		}
		catch (IOException | SAXException e)
		{		}
		return list;
	}
}
