/*
 * Unchecked exception that logs its message under LSLog's database tag when constructed, thrown or
 * not.
 */
package com.calrovia.platform.database;

import com.calrovia.platform.log.LSLog;

/**
 * 异常类
 */
public class WinterException extends RuntimeException{

	/**
	 * 创建异常并记录日志
	 * @param msg
	 */
	public WinterException(String msg){
        super(msg);
        LSLog.e(LSLog.LS_DB, msg);
    }
	
	
}
