package com.calrovia.fat;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Body composition calculator, one instance per health standard (e.g. "FDA").
 */
public class FatPercentage {

	private static final Map<String, FatPercentage> instances = new HashMap<String, FatPercentage>();

	/**
	 * 健康标准
	 */
	private final String standard;

	private FatPercentage(String standard) {
		this.standard = standard;
	}

	/**
	 * 获取指定标准的实例, the same instance for the same standard.
	 * 
	 * @param standard
	 * @return FatPercentage
	 */
	public static synchronized FatPercentage getInstance(String standard) {
		FatPercentage fp = instances.get(standard);
		if (fp == null) {
			fp = new FatPercentage(standard);
			instances.put(standard, fp);
		}
		return fp;
	}

	/**
	 * BMI = weight / height², rounded to 2 decimals like the scale converter does. A height of 0 or
	 * less gives 0 instead of a division by zero.
	 * 
	 * @param weightKg 体重(kg)
	 * @param heightM 身高(m)
	 * @return bmi
	 */
	public double getBmi(double weightKg, double heightM) {
		if (heightM <= 0) {
			return 0;
		}
		BigDecimal bd = new BigDecimal(weightKg / (heightM * heightM));
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
