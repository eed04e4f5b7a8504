/*
 * Orders health records and member goals newest first for sorting. It picks a branch by the
 * runtime simple class name of the first argument, compares the two timestamps, and breaks ties by
 * id in ascending order.
 */
package com.calrovia.platform.plugin;

import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.WeightRecord;

import java.util.Comparator;

/**
 * 
 * @Description: 对数据进行比较
 */
public class DataCompare implements Comparator<Object> {
	// 重写的比较方法：按时间倒序，时间相同按 id 升序
	public int compare(Object o1, Object o2) {
		// Both arguments must be the same record type, because the second is cast to the first
		// one's type. Any other class falls through and yields 0, so the two objects are treated
		// as equal.
		int temp = 0;

		if (o1.getClass().getSimpleName().equals("WeightRecord")) {

			WeightRecord w1 = (WeightRecord) o1;

			WeightRecord w2 = (WeightRecord) o2;

			temp = w1.measurementDate.compareTo(w2.measurementDate);
			// The timestamp result is negated to get descending order: if w1 is earlier, compareTo
			// is negative, the method returns a positive value, and w1 sorts after w2.
			if (temp == 0)
				return w1.id.compareTo(w2.id);
			else
				return -temp;
		}
		if (o1.getClass().getSimpleName().equals("BPRecord")) {

			BPRecord b1 = (BPRecord) o1;

			BPRecord b2 = (BPRecord) o2;

			temp = b1.measurementDate.compareTo(b2.measurementDate);
			if (temp == 0)
				return b1.id.compareTo(b2.id);
			else
				return -temp;
		}
		if (o1.getClass().getSimpleName().equals("PedometerRecord")) {

			PedometerRecord p1 = (PedometerRecord) o1;

			PedometerRecord p2 = (PedometerRecord) o2;

			temp = p1.measurementDate.compareTo(p2.measurementDate);
			if (temp == 0)
				return p1.id.compareTo(p2.id);
			else
				return -temp;
		}

		if (o1.getClass().getSimpleName().equals("HeightRecord")) {

			HeightRecord h1 = (HeightRecord) o1;

			HeightRecord h2 = (HeightRecord) o2;

			temp = h1.measurementDate.compareTo(h2.measurementDate);
			if (temp == 0)
				return h1.id.compareTo(h2.id);
			else
				return -temp;
		}
		if (o1.getClass().getSimpleName().equals("MemberGoal")) {

			MemberGoal m1 = (MemberGoal) o1;

			MemberGoal m2 = (MemberGoal) o2;

			temp = m1.settingTime.compareTo(m2.settingTime);
			if (temp == 0)
				return m1.id.compareTo(m2.id);
			else
				return -temp;
		}

		return -temp;
	}
}
