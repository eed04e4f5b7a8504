package com.calrovia.ui.tools;

public class MathUtils {
	
	// 过 (x1, y1) 和 (x2, y2) 两点的直线在 x 处的 y 值
	public static double calY(int x,int x1,double y1,int x2,double y2){
		// Requires x1 != x2, or the result is Infinity or NaN. Example: through (0, 0) and (10,
		// 20), x = 5 gives 10.
		return (x * (y1 - y2)) / (x1 - x2) + (x1 * y2 - x2 * y1) / (x1 - x2);
	}

}
