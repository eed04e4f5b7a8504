/*
 * Holds one member's height aggregates for a period bucket and keeps them current. A bucket is
 * keyed by category and marTime, the first millisecond of the day, week or month that TimeUtil
 * computes from a measurement time. The constructors build a bucket from one record or a list,
 * statsHeightStat rebuilds it from the heightRecord table while reusing any stored HeightStat row,
 * and the weighting methods adjust an existing bucket in memory when a record is added or deleted
 * or when two buckets merge. growth is always max minus min, and growthRete divides it by the
 * record count, not by elapsed time.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.Id;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.plugin.bluetooth.BlePluginTools;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.Tools;

import java.util.Date;
import java.util.List;

public class HeightStat {
	
	/**
	 * Category codes stored in category; only DAY, WEEK and MONTH choose a period start, so HOURS
	 * leaves marTime at 0 in every method here.
	 */
	public static final int HOURS = 0;

	public static final int DAY = 1;

	public static final int WEEK = 2;

	public static final int MONTH = 3;
	
	/**
	 * Starts as a generated id; the constructors that take records replace it with a key built
	 * from category, marTime and member.
	 */
	@Id
	public String id = Tools.generateId();
	
	public String memberId;
	
	/**
	 * HOURS：点钟   DAY: 天  WEEK: 周 MONTH: 月
	 */
	public int category;
	
	/**
	 * 相当于date
	 */
	public long marTime;
	
	/**
	 * 平均生长速率：growth / statCount
	 */
	public double growthRete;
	
	/**
	 * 生长高度：周期（天或周或月）增加或减少的高度      max - min
	 */
	public double growth;
	
	/**
	 * 指定周天周期高度的最大值
	 */
	public double maxHeight;
	
	/**
	 * 指定周天周期高度的最小值
	 */
	public double minHeight = Double.MAX_VALUE;
	
	/**
	 * 高度记录条数
	 */
	public int statCount;
	
	/**
	 * 总高度
	 */
	public double sunHeight;
	
	public HeightStat(){
	}
	
	/**
	 * Seeds a bucket from a single record: max, min and sum all equal its height and the count is
	 * 1, so growth and rate start at 0.
	 */
	public HeightStat(HeightRecord heightRecord, int category){
		
		long time  = heightRecord.measurementDate.getTime(); 
		
		long marTime = 0L;
		if(category == DAY) {
			marTime = TimeUtil.getFirstSecondInDay(time);
		}else if(category == WEEK){
			marTime = TimeUtil.getFirstSecondInWeek(time);
		}else if(category == MONTH){
			marTime = TimeUtil.getFirstSecondInMonth(time);
		}
		this.marTime = marTime;
		
		// Deterministic key, e.g. category 2, marTime 5000 and member m1 give C2T5000Mm1, so the
		// same member and period map to the same id.
		id = "C" + category + "T" +  marTime + "M" + heightRecord.memberId;
		
		memberId = heightRecord.memberId;
		growthRete = 0d;
		
		growth = 0d;
		
		maxHeight = heightRecord.height;
		minHeight = heightRecord.height;
		
		statCount = 1;
		
		sunHeight = heightRecord.height;
		
		this.category = category;
	}
	
	public HeightStat(String memId, List<HeightRecord> measList, int category){
		
		// On null or empty input the object keeps its generated id, a zero count and the minHeight
		// start value of Double.MAX_VALUE.
		if(measList == null || measList.size() == 0){
			return;
		}
		
		statCount = measList.size();
		
		memberId = memId;
		
		// The period comes from the first record only; the others are not checked against it, and
		// a null date leaves marTime at 0.
		Date date = measList.get(0).measurementDate;
		
		long marTime = 0l;
		
		if(date != null){
			if(category == DAY) {
				marTime = TimeUtil.getFirstSecondInDay(date.getTime());
			}else if(category == WEEK){
				marTime = TimeUtil.getFirstSecondInWeek(date.getTime());
			}else if(category == MONTH){
				marTime = TimeUtil.getFirstSecondInMonth(date.getTime());
			}
		}
		
		this.marTime = marTime;
		
		for(int i = 0 ;i < measList.size() ;i++){
			HeightRecord entity = measList.get(i);
			
			double height = entity.height;
			
			sunHeight += height;
			
			// maxHeight starts at 0 and minHeight at Double.MAX_VALUE, so the first record always
			// replaces the min and, if positive, the max.
			if(height > maxHeight){
				maxHeight = height;
			}
			if(height < minHeight){
				minHeight = height;
			}
		}
		
		growth = maxHeight - minHeight;
		
		// Example: heights 100, 103 and 106 give growth 6 and a rate of 6 / 3 = 2, which then
		// passes through getInterceptValue.
		growthRete = BlePluginTools.getInterceptValue(growth / measList.size());
		
		this.category = category;
		
		// The key uses the first record's memberId, not the memId argument.
		id = "C" + category + "T" +  marTime + "M" + measList.get(0).memberId;
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubling each quote keeps a value such as o'k inside the SQL literal as o''k.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 根据 时间戳查询数据并重新统计
	 * @param category {@linkplain HeightStat#DAY}{@linkplain HeightStat#WEEK}{@linkplain HeightStat#MONTH}
	 */
	public static HeightStat statsHeightStat(String memberId, long time, int category){
		
		// Only DAY, WEEK and MONTH fill these bounds and marTime; both bounds are formatted with
		// TIME_TYPE_YMDHMS, the string form the query compares with measurementDate.
		String startDate = null, endDate = null;
		
		long marTime = 0l;
		if(category == DAY) {
			marTime = TimeUtil.getFirstSecondInDay(time);
			startDate = TimeTool.DateToString(new Date(marTime), TimeTool.TIME_TYPE_YMDHMS);
			endDate = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInDay(time)), TimeTool.TIME_TYPE_YMDHMS);
		}else if(category == WEEK){
			marTime = TimeUtil.getFirstSecondInWeek(time);
			startDate = TimeTool.DateToString(new Date(marTime), TimeTool.TIME_TYPE_YMDHMS);
			endDate = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(time)), TimeTool.TIME_TYPE_YMDHMS);
		}else if(category == MONTH){
			marTime = TimeUtil.getFirstSecondInMonth(time);
			startDate = TimeTool.DateToString(new Date(marTime), TimeTool.TIME_TYPE_YMDHMS);
			endDate = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInMonth(time)), TimeTool.TIME_TYPE_YMDHMS);
		}
		
		// These defaults stay only when the query gives no cursor or no row; an aggregate query
		// over zero matching records still returns one row, with a count of 0.
		double max = 1d,min = 1d,sun = 1d;
		int count = 1;
		// The inclusive >= and <= bounds keep records stamped exactly at startDate or endDate.
		String sql= "select max(height),min(height),sum(height),count(height)  from( select *from heightRecord where memberId = '" + escapeSql(memberId) + "' and deleted = 0 and  (measurementDate >= '" + startDate +"' and  measurementDate <='" + endDate +"' ));";
		Cursor cursor = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(sql);
		if(cursor != null){
			// The aggregates form a single row, so moveToLast lands on it.
			if(cursor.moveToLast()){
				max = cursor.getDouble(0);
				min = cursor.getDouble(1);
				sun = cursor.getDouble(2);
				count = cursor.getInt(3);
            }
			cursor.close();
		}
		
		sql = "select * from HeightStat where memberId = '" + escapeSql(memberId) + "' and  marTime = " + marTime + " and category = " + category;

		HeightStat stat = null;
		
		cursor = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(sql);
		if(cursor != null){
			// If several stored rows match, the last one read wins; reusing a stored row keeps its
			// id.
			while(cursor.moveToNext()){
				stat = HeightStat.parse(cursor);
            }
			cursor.close();
		}
		
		if(stat == null){
			stat = new HeightStat();
			// A new bucket gets a generated id rather than the C…T…M… key the constructors build.
			stat.id = Tools.generateId();
		}
		stat.marTime = marTime;
		stat.memberId = memberId;
		
		stat.maxHeight = BlePluginTools.getInterceptValue(max);
		// The queried minimum is stored and also feeds growth.
		stat.minHeight = BlePluginTools.getInterceptValue(min);
		
		stat.sunHeight = BlePluginTools.getInterceptValue(sun);
		
		stat.statCount = count;
		
		stat.category = category;
		
		// growth uses the raw max and min, not the intercepted values stored above.
		stat.growth = max - min;
		
		// With no matching records the count is 0 and growthRete keeps its prior value: 0 for a
		// new bucket, or the stored value of a reused row.
		if(stat.statCount != 0){
			stat.growthRete = BlePluginTools.getInterceptValue(stat.growth / stat.statCount);
		}
		
		return stat;
	}
	
	public static HeightStat parse(Cursor cursor) {
		
		// Columns are looked up by name, so the cursor must carry every column read here.
		HeightStat statt = new HeightStat();
		
		statt.id = cursor.getString(cursor.getColumnIndex("id"));
		statt.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
		statt.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		statt.growthRete = cursor.getDouble(cursor.getColumnIndex("growthRete"));
		statt.growth = cursor.getDouble(cursor.getColumnIndex("growth"));
		statt.maxHeight = cursor.getDouble(cursor.getColumnIndex("maxHeight"));
		statt.minHeight = cursor.getDouble(cursor.getColumnIndex("minHeight"));
		statt.statCount = cursor.getInt(cursor.getColumnIndex("statCount"));
		statt.sunHeight = cursor.getDouble(cursor.getColumnIndex("sunHeight"));
		statt.category = cursor.getInt(cursor.getColumnIndex("category"));
		
		return statt;
	}

	/**
	 * @param arithmetic 0:add 1:delete
	 */
	public HeightStat weighting(HeightRecord newHeight, int arithmetic, int category){
		
		//新增记录
		if(arithmetic == 0){
			// Adding updates in place: e.g. count 2, max 105 and min 100, then a 108 record gives
			// count 3, growth 8 and rate 8/3, with no getInterceptValue step.
			statCount += 1;
			
			maxHeight = newHeight.height > maxHeight ? newHeight.height : maxHeight;
			minHeight = newHeight.height < minHeight ? newHeight.height : minHeight;
			
			growth = maxHeight - minHeight;
			
			growthRete = growth / statCount;
			
			sunHeight += newHeight.height;
		}else if(arithmetic == 1){
			
			//删除记录
			statCount -= 1;
			
			// maxTime receives the period's first second and minTime its last, and together they
			// bound both queries below; HOURS leaves both at 0.
			long maxTime = 0l;
			long minTime = 0l;
			if(category == DAY){
				maxTime = TimeUtil.getFirstSecondInDay(newHeight.measurementDate.getTime());
				minTime = TimeUtil.getLastSecondInDay(newHeight.measurementDate.getTime());
			}else if(category == WEEK){
				maxTime = TimeUtil.getFirstSecondInWeek(newHeight.measurementDate.getTime());
				minTime = TimeUtil.getLastSecondInWeek(newHeight.measurementDate.getTime());
			}else if(category == MONTH){
				maxTime = TimeUtil.getFirstSecondInMonth(newHeight.measurementDate.getTime());
				minTime = TimeUtil.getLastSecondInMonth(newHeight.measurementDate.getTime());
			}
			
			double maxsHeight = 0d;
			// The query keeps only rows with deleted = 0, so the removed record is left out only
			// if it is already flagged deleted or gone from the table before this call.
			String sql = "select Max(height)  from ( select * from " + HeightRecord.class.getSimpleName() 
			+ " where memberId = '" + escapeSql(newHeight.memberId) + "' and deleted = 0 and measurementDate between  '" 
					+ TimeTool.DateToString(new Date(maxTime), TimeTool.TIME_TYPE_YMDHMS) + "' and '" +  TimeTool.DateToString(new Date(minTime), TimeTool.TIME_TYPE_YMDHMS) + "' ) ";
			Cursor cursor = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(sql);
			if(cursor != null){
				if(cursor.moveToLast()){
	                maxsHeight = cursor.getDouble(0);
	            }
				cursor.close();
			}
			
			double minsHeight = 0d;
			String sql2 = "select Min(height)  from ( select * from " + HeightRecord.class.getSimpleName() 
					+ " where memberId = '" + escapeSql(newHeight.memberId) + "' and deleted = 0 and measurementDate between  '" 
							+ TimeTool.DateToString(new Date(maxTime), TimeTool.TIME_TYPE_YMDHMS) + "' and '" +  TimeTool.DateToString(new Date(minTime), TimeTool.TIME_TYPE_YMDHMS) + "' ) ";
			cursor = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(sql2);
			if(cursor != null){
				if(cursor.moveToLast()){
					minsHeight = cursor.getDouble(0);
	            }
				cursor.close();
			}
			
			
			// Max and min come from the table, while sum and count are adjusted by the removed
			// record alone; a zero count sets the rate to 0 instead of dividing.
			maxHeight = maxsHeight;
			sunHeight -= newHeight.height;
			minHeight = minsHeight;
			growth = maxHeight - minHeight;
			growthRete = statCount != 0 ? growth / statCount : 0d;
		}
		
		return this;
	}
	
	public HeightStat weighting(HeightStat newTemper){
		
		// Merges another bucket: counts and sums add, the extremes take the wider of the two, and
		// growth and rate are recomputed, e.g. 2 records from 100 to 104 plus 1 record at 110 give
		// growth 10 over 3 records.
		statCount += newTemper.statCount;
		
		sunHeight += newTemper.sunHeight;
		
		maxHeight = newTemper.maxHeight > maxHeight ? newTemper.maxHeight : maxHeight;
		minHeight = newTemper.minHeight < minHeight ? newTemper.minHeight : minHeight;
		
		growth = maxHeight - minHeight;
		
		growthRete = growth / statCount;
		
		return this;
	}
}
