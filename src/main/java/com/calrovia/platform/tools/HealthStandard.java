/*
 * Holds the reference values of one health standard in public fields: target BMI, fat, muscle and
 * water fractions, and multipliers that turn targets into ranges. It also holds one person's
 * measurements, set through setPersonValue, which must be called before any getter that uses them;
 * until then those values are zero. Target weight is height squared times bmi, and the other
 * targets and ranges are built on it. getBodyControl and getScore compare measured muscle and fat
 * with those targets. Results are rounded half-up by saveAccuracy.
 */
package com.calrovia.platform.tools;

import java.math.BigDecimal;

public class HealthStandard {
	
	/** 标准名称 */
	public String standard;
	/** 性别（man，woman） */
	public String sex;
	/** 标准BMI */
	public double bmi;
	/** 标准脂肪比例 */
	public double fat;
	/** 标准肌肉比例 */
	public double muscle;
	/** 标准水分比例 */
	public double water;

	/** 标准体重最小浮动量 */
	public double minWeightScale;
	/** 标准体重最大浮动量 */
	public double maxWeightScale;
	/** 标准脂肪量最小浮动量 */
	public double minFatScale;
	/** 标准脂肪量最大浮动量 */
	public double maxFatScale;
	/** 标准肌肉量最小浮动量 */
	public double minMuscleScale;
	/** 标准肌肉量最大浮动量 */
	public double maxMuscleScale;
	/** 标准水量最小浮动量 */
	public double minWaterScale;
	/** 标准水量最大浮动量 */
	public double maxWaterScale;
	
	/** BMI最小浮动量 */
	public double minBMIScale;
	/** BMI最大浮动量 */
	public double maxBMIScale;
	/** 脂肪率最小浮动量 */
	public double minFatPercentage;
	/** 脂肪率最大浮动量 */
	public double maxFatPercentage;
	/** WHR最小浮动量 */
	public double minWHR;
	/** WHR最大浮动量 */
	public double maxWHR;
	/** 基础代谢最小浮动量 */
	public double minMetabolismScale;
	/** 基础代谢最大浮动量 */
	public double maxMetabolismScale;

	/** 身高 */
	private double height;
	/** 体重 */
	private double weight;
	/** 腰围 */
	private double waist;
	/** 臀围 */
	private double hips;
	/** 年龄 */
	private int age;

	/**
	 * 设置个人数据，用于计算各项标准值
	 */
	public void setPersonValue(double height, double weight, double waist,
			double hips, int age) {
		this.height = height;
		this.weight = weight;
		this.waist = waist;
		this.hips = hips;
		this.age = age;
	}

	/**
	 * 标准体重
	 */
	public double getStandardWeight() {
		// Example: height 1.70 and bmi 22 give 1.7*1.7*22 = 63.58, rounded to 63.6.
		return saveAccuracy(height * height * bmi, 1);
	}

	/**
	 * 标准脂肪
	 */
	public double getStandardFat() {
		// fat is a fraction of target weight. Example: 63.58 * 0.15 = 9.537, rounded to 9.5.
		return saveAccuracy(height * height * bmi * fat, 1);
	}

	/**
	 * 标准瘦体重
	 */
	public double getStandardLeanBodyMass() {
		// Works from unrounded intermediates, so the result can differ by 0.1 from
		// getStandardWeight() minus getStandardFat().
		double weight = height * height * bmi;
		double fat = weight * this.fat;
		return saveAccuracy(weight - fat, 1);
	}

	/**
	 * 标准肌肉量
	 */
	public double getStandardMuscle() {
		double weight = height * height * bmi;
		double fat = height * height * bmi * this.fat;
		double leanBodyMass = weight - fat;
		// muscle is a fraction of lean mass, not of total weight.
		return saveAccuracy(leanBodyMass * muscle, 1);
	}

	/**
	 * 标准水量
	 */
	public double getStandardBodyWater() {
		double weight = height * height * bmi;
		return saveAccuracy(weight * water, 1);
	}

	/**
	 * BMI
	 */
	public double getBMI() {
		// Height must be non-zero: a zero divisor gives Infinity or NaN, which the BigDecimal in
		// saveAccuracy rejects with NumberFormatException. The same holds for hips in getWHR.
		return saveAccuracy(weight / (height * height), 1);
	}

	/**
	 * 腰臀比
	 */
	public double getWHR() {
		// Example: waist 80 and hips 95 give 0.842, which rounding to one decimal turns into 0.8.
		return saveAccuracy(waist / hips, 1);
	}

	/**
	 * 基础代谢
	 */
	public double getStandardMetabolism() {
		double weight = height * height * bmi;
		double metabolism = 0;
		// Any sex other than exactly "man", including null, takes the second formula. Example:
		// man, target weight 63.58, height 1.70, age 30 gives 871.046 + 850 - 204 + 66 = 1583.046,
		// rounded to 1583.
		if ("man".equals(sex)) {
			metabolism = saveAccuracy(
					13.7 * weight + 5 * height * 100 - 6.8 * age + 66, 0);
		} else {
			metabolism = saveAccuracy(
					9.6 * weight + 1.8 * height * 100 - 4.7 * age + 655, 0);
		}
		return metabolism;
	}

	/**
	 * 标准体重波动范围,0:最小值,1:最大值
	 */
	public double[] getStandardWeightScale() {
		// Each bound is the target times its multiplier. Example: 63.58 * 0.9 = 57.2.
		double weight = height * height * bmi;
		double[] result = { saveAccuracy(weight * minWeightScale, 1),
				saveAccuracy(weight * maxWeightScale, 1) };
		return result;
	}

	/**
	 * 标准脂肪量波动范围,0:最小值,1:最大值
	 */
	public double[] getStandardFatScale() {
		double fat = height * height * bmi * this.fat;
		double[] result = { saveAccuracy(fat * minFatScale, 1),
				saveAccuracy(fat * maxFatScale, 1) };
		return result;
	}

	/**
	 * 标准瘦体重波动范围,0:最小值,1:最大值
	 */
	public double[] getStandardLeanBodyMassScale() {
		// Subtracts bounds that are already rounded, so this range carries double rounding.
		double weightScale[] = getStandardWeightScale();
		double fatScale[] = getStandardFatScale();
		double[] result = { saveAccuracy(weightScale[0] - fatScale[0], 1),
				saveAccuracy(weightScale[1] - fatScale[1], 1) };
		return result;
	}

	/**
	 * 标准肌肉量波动范围,0:最小值,1:最大值
	 */
	public double[] getStandardMuscleScale() {
		double weight = height * height * bmi;
		double fat = height * height * bmi * this.fat;
		double musle = (weight - fat) * muscle;
		double[] result = { saveAccuracy(musle * minMuscleScale, 1),
				saveAccuracy(musle * maxMuscleScale, 1) };
		return result;
	}

	/**
	 * 标准水量波动范围,0:最小值,1:最大值
	 */
	public double[] getStandardBodyWaterScale() {
		double water = height * height * bmi;
		water *= this.water;
		double[] result = { saveAccuracy(water * minWaterScale, 1),
				saveAccuracy(water * maxWaterScale, 1) };
		return result;
	}

	/**
	 * BMI波动范围,0:最小值,1:最大值
	 */
	public double[] getStandardBMIScale() {
		// Returned as stored, independent of the person's data; the same holds for the PBF and WHR
		// ranges.
		double[] result = { minBMIScale, maxBMIScale };
		return result;
	}
	
	/**
	 * 脂肪波动范围,0:最小值,1:最大值
	 */
	public double[] getStandardPBFScale() {
		double[] result = { minFatPercentage, maxFatPercentage };
		return result;
	}

	/**
	 * WHR波动范围,0:最小值,1:最大值
	 */
	public double[] getStandardWHRScale() {
		double[] result = { minWHR, maxWHR };
		return result;
	}

	/**
	 * 基础代谢波动范围,0:最小值,1:最大值
	 */
	public double[] getStandardMetabolismScale() {
		double weight = height * height * bmi;
		double metabolism = 0;
		if ("man".equals(sex)) {
			// Same formulas as getStandardMetabolism, but not rounded before the multipliers are
			// applied.
			metabolism = 13.7 * weight + 5 * height * 100 - 6.8 * age + 66;
		} else {
			metabolism = 9.6 * weight + 1.8 * height * 100 - 4.7 * age + 655;
		}
		double[] result = {
				saveAccuracy(metabolism * minMetabolismScale, 0),
				saveAccuracy(metabolism * maxMetabolismScale, 0) };
		return result;
	}

	/**
	 * 身体控制[肌肉量、脂肪量]
	 * 
	 * @param muscle 肌肉量
	 * @param fat 脂肪量
	 */
	public double[] getBodyControl(double muscle, double fat) {
		// Index 0 is muscle still to gain and is clamped to zero or more. Index 1 is fat change
		// and is clamped to zero or less. Example: with standard fat 9.5, a measured fat of 12
		// gives -2.5, while 8 gives 1.5, which is clamped to 0.
		double result[] = new double[2];
		result[0] = getStandardMuscle() - muscle;
		result[1] = getStandardFat() - fat;
		if (result[0] < 0)
			result[0] = 0;
		if (result[1] > 0)
			result[1] = 0;
		result[0] = saveAccuracy(result[0], 1);
		result[1] = saveAccuracy(result[1], 1);
		return result;
	}

	/**
	 * 得分
	 * 
	 * @param muscle 实际肌肉量
	 * @param fat 脂肪量
	 */
	public int getScore(double muscle, double fat) {
		// Starts at 80 and loses 10 when BMI is outside the stored range. Muscle adds -20 to 20
		// points and fat adds -20 to 5 points, so scores run from 30 up to a 100 cap.
		int score = 80;
		
		double muscleRatio = muscle / getStandardMuscle() * 100;
		double fatRatio = fat / getStandardFat() * 100;
		double bmi = getBMI();
		int muscleScore, fatScore;

		if (bmi < minBMIScale || bmi > maxBMIScale) {
			score -= 10;
		}

		// 肌肉得分：分成3个阶段，60%以下扣20分；60%到150%逐渐增加；150%以上加20分
		if (muscleRatio < 60) {
			muscleScore = -20;
		} else if (muscleRatio <= 150) {
			// Continuous with the outer branches: a ratio of 60 gives (-2.25+0.75)/0.075 = -20, 90
			// gives 0 and 150 gives 20. The int cast truncates toward zero.
			muscleScore = (int) ((-2.25 + Math
					.sqrt(5.0625 - 0.15 * (90 - muscleRatio))) / 0.075);
		} else {
			muscleScore = 20;
		}

		// 脂肪得分：分成3个阶段，100%以下从-10分逐渐增加，100%到280%逐渐减少，280%以上减20分
		if (fatRatio < 100) {
			// Rises from -10 at a ratio of 0 to 5 at 100, matching the next branch there.
			fatScore = (int) (-0.001 * fatRatio * fatRatio + 0.25 * fatRatio - 10);
		} else if (fatRatio < 280) {
			// At 100 this gives (10.8-13.2)/-0.48 = 5, at 160 it gives 0, and at 280 it gives
			// (10.8-1.2)/-0.48 = -20.
			fatScore = (int) ((10.8 - Math.sqrt(116.64000000000001 + 0.96 * (160 - fatRatio))) / (-0.48));
		} else {
			fatScore = -20;
		}

		score += muscleScore + fatScore;
		score = score >= 100 ? 100 : score;
		
		return score;
	}
	
	/**
	 * A negative retentionDigit returns d unchanged. new BigDecimal(double) uses the exact binary
	 * value, so a value written 2.675 can round to 2.67.
	 */
	public static double saveAccuracy(double d, int retentionDigit) {
		if (retentionDigit >= 0) {
			d = new BigDecimal(d).setScale(retentionDigit,
					BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return d;
	}

	@Override
	public String toString() {
		return "HealthStandard [standard=" + standard + ", sex=" + sex
				+ ", bmi=" + bmi + ", fat=" + fat + ", muscle=" + muscle
				+ ", water=" + water + ", minWeightScale=" + minWeightScale
				+ ", maxWeightScale=" + maxWeightScale + ", minFatScale="
				+ minFatScale + ", maxFatScale=" + maxFatScale
				+ ", minMuscleScale=" + minMuscleScale + ", maxMuscleScale="
				+ maxMuscleScale + ", minWaterScale=" + minWaterScale
				+ ", maxWaterScale=" + maxWaterScale + ", minBMIScale="
				+ minBMIScale + ", maxBMIScale=" + maxBMIScale
				+ ", minFatPercentage=" + minFatPercentage
				+ ", maxFatPercentage=" + maxFatPercentage + ", minWHR="
				+ minWHR + ", maxWHR=" + maxWHR + ", minMetabolismScale="
				+ minMetabolismScale + ", maxMetabolismScale="
				+ maxMetabolismScale + ", height=" + height + ", weight="
				+ weight + ", waist=" + waist + ", hips=" + hips + ", age="
				+ age + "]";
	}
	
	
}
