/*
 * Appends timestamped lines of text to a log file for the current day. The file goes under a fixed
 * folder on external storage when it is mounted, otherwise under the app's files directory. A
 * single shared instance, from getInstance, holds the context and two date formatters. Both
 * writeLog overloads build the file name from today's date and resolve the folder through
 * createPortraitUrl. They then open the file in append mode, write "time: text" lines and close
 * it. The export flag gates every write, and I/O errors are printed rather than rethrown.
 */
package com.calrovia.platform.log;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFile {
	
	
	public static final String FILE_NAME = "Platform_logFile";
	
	public static final String TAG = "LogFile";
	

	/**
	 * Shared instance; only the context passed on the first getInstance call is kept, and later
	 * contexts are ignored.
	 */
	private static LogFile logFile;
	private Context        context;
	private SimpleDateFormat format;
	private SimpleDateFormat timeFormat;
	private boolean        isExportFile;
	
	/**
	 * Export starts enabled, so writes happen until enableExportFile(false) is called.
	 */
	private LogFile(Context context) {
		this.context = context;
		format  = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		timeFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		isExportFile = true;
	}
	
	/**
	 * Creates the instance only when none exists, so repeated calls return the same object.
	 */
	private static synchronized void syncInit(Context context) {
		if (logFile == null) {
			logFile = new LogFile(context);
		}
	}
	
	public static synchronized LogFile getInstance(Context context) {
		syncInit(context);
		return logFile;
	}
	
	
	/**
	 * Turning this off makes both writeLog overloads return at once, without touching the file
	 * system.
	 */
	public void enableExportFile(boolean flag) {
		isExportFile = flag;
	}
	
	
	public synchronized void writeLog(String log) {
		// Null or empty text is skipped, so no blank timestamp lines are written.
		if(!isExportFile || log == null || "".equals(log)) {
			return;
		}
		
		// Name is FILE_NAME plus the date as yyyy-MM-dd plus ".txt", giving one file per calendar
		// day; a write after midnight starts a new file.
		String fileName = FILE_NAME+format.format(new Date(System.currentTimeMillis()))+".txt";
		BufferedWriter writer = null;
		try {
			File file = new File(createPortraitUrl(context), fileName);
            if (!file.exists()) {
            	file.createNewFile();
            }
			
			// Append mode keeps earlier entries from the same day instead of overwriting them.
			FileOutputStream fos = new FileOutputStream(file, true);
			writer = new BufferedWriter(new OutputStreamWriter(fos));
			String time = timeFormat.format(new Date(System.currentTimeMillis()));
			writer.write(time);
			writer.write(": ");
			writer.write(log);
			writer.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedWriter flushes the buffered text to the file; skipping the close
			// would lose the line.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public synchronized void writeLog(String[] logArray) {
		// A null or zero-length array writes nothing.
		if(!isExportFile || logArray == null || logArray.length <= 0) {
			return;
		}
		
		String fileName = FILE_NAME+format.format(new Date(System.currentTimeMillis()))+".txt";
		BufferedWriter writer = null;
		try {
			File file = new File(createPortraitUrl(context), fileName);
            if (!file.exists()) {
            	file.createNewFile();
            }
			
			FileOutputStream fos = new FileOutputStream(file, true);
			writer = new BufferedWriter(new OutputStreamWriter(fos));
			
			// One timestamp is taken for the whole batch, so every line from a single call shows
			// the same time.
			String time = timeFormat.format(new Date(System.currentTimeMillis()));
			
			for(String log: logArray) {
				writer.write(time);
				writer.write(": ");
				writer.write(log);
				writer.write("\n");
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
	
	/**
	 * Returns the log folder path with a trailing separator, creating the folder if it is missing.
	 * The base is the external storage root when its state is MEDIA_MOUNTED, and the context's
	 * files directory otherwise. Any exception yields an empty string.
	 */
	public static String createPortraitUrl(Context context) {
        // SD卡是否存在
        String filepath = "";
        try {
            boolean isSDCardExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
            StringBuilder buf = new StringBuilder();
            if (isSDCardExist) {
                buf.append(Environment.getExternalStorageDirectory()
                        .getPath()).append(File.separator);
            } else {
                buf.append(context.getFilesDir()
                        .getAbsolutePath()).append(File.separator);
            }
            buf.append("Llfesense").append(File.separator);

            File filesFile = new File(buf.toString());
            if (!filesFile.exists()) {
                filesFile.mkdirs();
            }
            filepath = buf.toString();
        } catch (Exception e) {
            
        }
        return filepath;
    }
	
}
