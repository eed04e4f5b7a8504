/*
 * Converts numbers between blood-pressure units (kPa, mmHg), weight units (kg, lb) and length
 * units (ft, inch, mile, cm, m, km), and formats results as text, matching unit strings
 * case-insensitively. translateUnit is the single table of multipliers. translateLengthUnit picks
 * a mode through getUnitChangedState; for imperial-to-metric pairs and for metric-to-ft pairs, it
 * splits the value into a whole unit and a sub-unit named by getDecompositionUnit, and calls
 * translateUnit for each part. Every member is static and no state is kept beyond the unit-name
 * constants, so calls may come in any order.
 */
package com.calrovia.platform.tools;

import java.math.BigDecimal;

/**
 * 此类提供长度单位，体重单位，血压单位的转化<p>
 *
 */
public class UnitConversionUtil {
	public static final String UNIT_WEIGHT_KG = "kg";
	public static final String UNIT_WEIGHT_LB = "lb";
	public static final String UNIT_BP_KPA = "kPa";
	public static final String UNIT_BP_MMHG = "mmHg";
    public static final String UNIT_LENGTH_FT = "ft";
    public static final String UNIT_LENGTH_CM = "cm";
    public static final String UNIT_LENGTH_METER = "m";
    public static final String UNIT_LENGTH_INCH = "inch";
    public static final String UNIT_LENGTH_KM = "km";
    public static final String UNIT_LENGTH_MILE = "mile";
    
	/**
	 * 
	 * @param currentUnit 转前 单位
	 * @param targetUnit 转为 单位
	 * @param value
	 * @return 转换后的值，单位不支持时返回 0
	 * 
	 * <pre>
	 * 例 ：
	 * translateUnit(UNIT_BP_KPA,UNIT_BP_MMHG,1):7.5
	 * translateUnit(UNIT_BP_MMHG,UNIT_BP_KPA,1):0.133
	 * translateUnit(UNIT_WEIGHT_KG,UNIT_WEIGHT_LB,1):2.2
	 * translateUnit(UNIT_WEIGHT_LB,UNIT_WEIGHT_KG,1):0.4536
	 * translateUnit(UNIT_LENGTH_FT,UNIT_LENGTH_METER,1):0.3048
	 * translateUnit(UNIT_LENGTH_FT,UNIT_LENGTH_CM,1):30.48
	 * 
	 * </pre>
	 * 
	 */
	public static double translateUnit(String currentUnit,String targetUnit, double value) {
		// Stays 0 for any pair not matched below, such as a null unit, an unknown name or a mixed
		// family like kg to cm, so those calls return 0 rather than throwing.
		double result = 0;
		if (UNIT_BP_KPA.equalsIgnoreCase(currentUnit)) {
			if (UNIT_BP_KPA.equalsIgnoreCase(targetUnit)) {
				result = value;
			} else if (UNIT_BP_MMHG.equalsIgnoreCase(targetUnit)) {
				result = value * 7.5;
			}
		} else if (UNIT_BP_MMHG.equalsIgnoreCase(currentUnit)) {
			if (UNIT_BP_KPA.equalsIgnoreCase(targetUnit)) {
				result = value * 0.133;
			} else if (UNIT_BP_MMHG.equalsIgnoreCase(targetUnit)) {
				result = value;
			}
		} else if (UNIT_LENGTH_FT.equalsIgnoreCase(currentUnit)) {
			if (UNIT_LENGTH_FT.equalsIgnoreCase(targetUnit)) {
				result = value;
			} else if (UNIT_LENGTH_METER.equalsIgnoreCase(targetUnit)) {
				result = value * 0.3048;
			} else if (UNIT_LENGTH_CM.equalsIgnoreCase(targetUnit)) {
				result = value * 30.48;
			}else if (UNIT_LENGTH_KM.equalsIgnoreCase(targetUnit)) {
				result = value * 0.0003048;
			}else if (UNIT_LENGTH_MILE.equalsIgnoreCase(targetUnit)) {
				result = value * 0.0001894;
			}else if (UNIT_LENGTH_INCH.equalsIgnoreCase(targetUnit)) {
				result = value * 12;
			}
		} else if (UNIT_LENGTH_METER.equalsIgnoreCase(currentUnit)) {
			if (UNIT_LENGTH_FT.equalsIgnoreCase(targetUnit)) {
				result = value * 3.2808399;
			} else if (UNIT_LENGTH_METER.equalsIgnoreCase(targetUnit)) {
				result = value;
			} else if (UNIT_LENGTH_CM.equalsIgnoreCase(targetUnit)) {
				result = value * 100;
			}else if (UNIT_LENGTH_KM.equalsIgnoreCase(targetUnit)) {
				result = value * 0.001;
			}else if (UNIT_LENGTH_MILE.equalsIgnoreCase(targetUnit)) {
				result = value * 0.0006214;
			}else if (UNIT_LENGTH_INCH.equalsIgnoreCase(targetUnit)) {
				result = value * 39.3700787;
			}
		} else if (UNIT_LENGTH_CM.equalsIgnoreCase(currentUnit)) {
			if (UNIT_LENGTH_FT.equalsIgnoreCase(targetUnit)) {
				result = value * 0.03281;
			} else if (UNIT_LENGTH_METER.equalsIgnoreCase(targetUnit)) {
				result = value * 0.01;
			} else if (UNIT_LENGTH_CM.equalsIgnoreCase(targetUnit)) {
				result = value;
			}else if (UNIT_LENGTH_KM.equalsIgnoreCase(targetUnit)) {
				result = value * 0.00001;
			}else if (UNIT_LENGTH_MILE.equalsIgnoreCase(targetUnit)) {
				result = value * 0.0000062137;
			}else if (UNIT_LENGTH_INCH.equalsIgnoreCase(targetUnit)) {
				result = value * 0.3937008;
			}
		} else if (UNIT_WEIGHT_KG.equalsIgnoreCase(currentUnit)) {
			if (UNIT_WEIGHT_KG.equalsIgnoreCase(targetUnit)) {
				result = value;
			} else if (UNIT_WEIGHT_LB.equalsIgnoreCase(targetUnit)) {
				// Rounds to tenths of half the pound figure and then doubles it, so output moves
				// in steps of 0.2 lb: 1 kg gives 10 × 1.1023 = 11.023, rounded to 11, then 1.1 × 2
				// = 2.2; 70 kg gives 771.61, rounded to 772, then 77.2 × 2 = 154.4.
				result = (Math.round((value * 10) * 1.1023) / 10.0) * 2.0;
			}
		} else if (UNIT_WEIGHT_LB.equalsIgnoreCase(currentUnit)) {
			if (UNIT_WEIGHT_KG.equalsIgnoreCase(targetUnit)) {
				// Unlike the kg-to-lb path, this factor is applied without rounding, so 10 lb
				// gives 4.536 kg.
				result = value * 0.4536;
			} else if (UNIT_WEIGHT_LB.equalsIgnoreCase(targetUnit)) {
				result = value;
			}
		}else if (UNIT_LENGTH_KM.equalsIgnoreCase(currentUnit)) {
			if (UNIT_LENGTH_KM.equalsIgnoreCase(targetUnit)) {
				result = value;
			} else if (UNIT_LENGTH_MILE.equalsIgnoreCase(targetUnit)) {
				result = value * 0.6213712;
			} else if (UNIT_LENGTH_METER.equalsIgnoreCase(targetUnit)) {
				result = value * 1000;
			}else if (UNIT_LENGTH_FT.equalsIgnoreCase(targetUnit)) {
				result = value * 3280.839895;
			}else if (UNIT_LENGTH_CM.equalsIgnoreCase(targetUnit)) {
				result = value * 100000;
			}else if (UNIT_LENGTH_INCH.equalsIgnoreCase(targetUnit)) {
				result = value * 39370.0787402;
			}
		}else if (UNIT_LENGTH_MILE.equalsIgnoreCase(currentUnit)) {
			if (UNIT_LENGTH_KM.equalsIgnoreCase(targetUnit)) {
				result = value * 1.609344;
			} else if (UNIT_LENGTH_MILE.equalsIgnoreCase(targetUnit)) {
				result = value ;
			}else if (UNIT_LENGTH_METER.equalsIgnoreCase(targetUnit)) {
				result = value * 1609.344;
			}else if (UNIT_LENGTH_FT.equalsIgnoreCase(targetUnit)) {
				result = value * 5280;
			}else if (UNIT_LENGTH_CM.equalsIgnoreCase(targetUnit)) {
				result = value * 160934.4;
			}else if (UNIT_LENGTH_INCH.equalsIgnoreCase(targetUnit)) {
				result = value * 63360;
			}
		}else if (UNIT_LENGTH_INCH.equalsIgnoreCase(currentUnit)) {
			if (UNIT_LENGTH_CM.equalsIgnoreCase(targetUnit)) {
				result = value * 2.54;
			} else if (UNIT_LENGTH_INCH.equalsIgnoreCase(targetUnit)) {
				result = value;
			} else if (UNIT_LENGTH_FT.equalsIgnoreCase(targetUnit)) {
				result = value * 0.0833333;
			}else if (UNIT_LENGTH_METER.equalsIgnoreCase(targetUnit)) {
				result = value * 0.0254;
			}else if (UNIT_LENGTH_KM.equalsIgnoreCase(targetUnit)) {
				result = value * 0.0000254;
			}else if (UNIT_LENGTH_MILE.equalsIgnoreCase(targetUnit)) {
				result = value * 0.0000158;
			}
		}
		return result;
	}
	/**
	 * 长度单位转化，结果含小数位<p>
	 * 
	 * @param currentLengthUnit 转换之前长度单位
	 * @param targetLengthUnit	转换之后长度单位
	 * @param length			待转换长度
	 * @return	若 currentLengthUnit,targetLengthUnit值不为 UNIT_LENGTH_XXX 之一 ,则返回 0<p>
	 */
	public static double translateLengthUnit(String currentLengthUnit,String targetLengthUnit,double length){
		double resultLength = 0;
		// The mode decides how decimals are read: 1 reads the input's decimals as a sub-unit
		// count, -1 writes a ft result's decimals as an inch count, and 0 converts plainly.
		switch(getUnitChangedState(currentLengthUnit,targetLengthUnit)){
		case 1:				//英制转公制，输入值的小数两位表示下一级单位的数量
			// String.valueOf of a finite double always contains a dot (5.0 prints as "5.0"), so
			// whole numbers take this path too; their "0" becomes "0.00" and adds no sub-units.
			String valueStr = String.valueOf(length);
			if(valueStr.contains(".")){
				String[] numberStr = new String[2];
				numberStr[0] = valueStr.substring(0, valueStr.indexOf("."));
				numberStr[1] = valueStr.substring(valueStr.indexOf(".")+1);
				// A single digit counts tens, as a double drops the trailing zero, so 5.1 ft (5.10)
				// is read as 5 ft 10 in. Digits past the second are dropped.
				if(numberStr[1].length()==1){
					numberStr[1]="0."+numberStr[1]+"0";
				}else if(numberStr[1].length()>=2){
					numberStr[1]="0."+numberStr[1].substring(0,2);
				}
				// Example, 5.11 ft to cm: 5 ft gives 152.4 cm, and the digits "11" become 0.11 ×
				// 100, about 11 inches, adding 27.94 cm for about 180.34 cm. For mile input the
				// sub-unit is ft, so 1.25 mile counts as 1 mile plus 25 ft.
				double firstNumber = Double.parseDouble(numberStr[0]);
				double lastNumber = Double.parseDouble(numberStr[1])*100;
				resultLength = translateUnit(currentLengthUnit, targetLengthUnit, firstNumber)+translateUnit(getDecompositionUnit(currentLengthUnit),targetLengthUnit,lastNumber);
			}else{
				resultLength = translateUnit(currentLengthUnit, targetLengthUnit, length);
			}
			break;
		case -1:			//公制转英制，结果的小数部分以下一级单位的数量表示
			// For ft, the whole part stays in the target unit, and the fraction becomes a sub-unit count
			// divided by 100; mile is converted directly. For 180 cm: 5.9058 ft, and 0.9058 ft is 10.87 in, so the result is
			// about 5.1087.
			String resultStr = String.valueOf(translateUnit(currentLengthUnit, targetLengthUnit, length));
			if(resultStr.contains(".") && UNIT_LENGTH_FT.equalsIgnoreCase(targetLengthUnit)){
				double firstLength =  Double.parseDouble(resultStr.substring(0,resultStr.indexOf(".")));
				// Prefixing "0" to the text from the dot onward rebuilds the fraction as its own
				// number, which translateUnit then turns from ft into inches (× 12).
				String lastLengthStr = "0"+resultStr.substring(resultStr.indexOf("."));
				// The fraction is under one foot, so the inch count stays below 12; divided by
				// 100, it fills the first two decimals, the same layout that case 1 reads back.
				double lastLength = translateUnit(targetLengthUnit, getDecompositionUnit(targetLengthUnit),Double.parseDouble(lastLengthStr))/100;
				resultLength = firstLength+lastLength;
			}else{
				resultLength = translateUnit(currentLengthUnit, targetLengthUnit, length);
			}
			break;
		case 0:				//直接转换
			// Covers pairs such as ft to km, cm to inch or km to m, which are a plain
			// translateUnit call with no splitting.
			resultLength = translateUnit(currentLengthUnit, targetLengthUnit, length);
			break;
		}
		return resultLength;
	}
	/**
	 * 
	 * 用于判断单位改变前后的状态
	 * @param firstUnit
	 * @param otherUnit
	 * @return 返回 1 ,由 ft/mile 转为 cm/m <p>
	 * 返回 -1 ,由 m/km/cm 转为 mile/ft<p>
	 * 返回 0 ,其他情况
	 */
	public static int getUnitChangedState(String firstUnit,String otherUnit){
		// Only the pairs below give a nonzero result; km targets, inch on either side, and null or
		// unknown units fall to 0, which translateLengthUnit treats as a direct conversion.
		int result = 0;
		if(UNIT_LENGTH_FT.equalsIgnoreCase(firstUnit)||UNIT_LENGTH_MILE.equalsIgnoreCase(firstUnit)){
			if(UNIT_LENGTH_CM.equalsIgnoreCase(otherUnit)||UNIT_LENGTH_METER.equalsIgnoreCase(otherUnit)||UNIT_LENGTH_CM.equalsIgnoreCase(otherUnit)){
				result = 1;
			}
		}else if(UNIT_LENGTH_METER.equalsIgnoreCase(firstUnit)||UNIT_LENGTH_KM.equalsIgnoreCase(firstUnit)||UNIT_LENGTH_CM.equalsIgnoreCase(firstUnit)){
			if(UNIT_LENGTH_MILE.equalsIgnoreCase(otherUnit)||UNIT_LENGTH_FT.equalsIgnoreCase(otherUnit)){
				result = -1;
			}
		}
		return  result;
	}
	/**
	 * 获取长度单位的下一级单位　如 km -> m , m -> cm
	 * @param unit
	 * @return 公里的下级为米，米的下级为厘米，英尺的下级为英寸，英里的下级为英尺；其余返回空字符串<p>
	 */
	public static String getDecompositionUnit(String unit){
		// translateLengthUnit only passes ft or mile here (its source in mode 1, its ft target in
		// mode -1), so at those calls the result is always inch or ft.
		String result = "";
		if(UNIT_LENGTH_FT.equalsIgnoreCase(unit)){
			result = UNIT_LENGTH_INCH;
		}else if(UNIT_LENGTH_KM.equalsIgnoreCase(unit)){
			result = UNIT_LENGTH_METER;
		}else if(UNIT_LENGTH_METER.equalsIgnoreCase(unit)){
			result = UNIT_LENGTH_CM;
		}else if(UNIT_LENGTH_MILE.equalsIgnoreCase(unit)){
			result = UNIT_LENGTH_FT;
		}
		return result;
	}
	
	/**
	 * 格式化数字
	 * 
	 * @param value
	 * @param persistAfterDot  小数点后保留位数
	 * @param isInt  值为true, 当值为整数不带小数,isInt false 当值为整数时,带小数
	 */
	public static String matchingNumericFormat(double value, int persistAfterDot, boolean isInt) {
		// new BigDecimal(double) keeps the exact binary value, and half-up rounding acts on that
		// value: 3.14159 with 2 places gives 3.14, but 2.675 is stored just below 2.675 and gives
		// 2.67.
		double result = new BigDecimal(value)
				.setScale(persistAfterDot, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		// Going back through double drops trailing zeros, so 2.5 with 2 places prints "2.5", not
		// "2.50". Magnitudes from 10^7 upward print in exponent form, such as "1.0E7", which the
		// ".0" suffix test below does not match.
		String numberText = String.valueOf(result);
		if (isInt && numberText.endsWith(".0")) {
			numberText = numberText.substring(0, numberText.lastIndexOf('.'));//处理带.0 整数
		}
		return numberText;
	}

}
