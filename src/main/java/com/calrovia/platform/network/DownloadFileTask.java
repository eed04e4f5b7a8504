/*
 * Downloads a file from a URL into a local directory, unzips it beside the download, parses the
 * last extracted entry as JSON and reports the outcome through the callback. DownAndEctract drives
 * the steps in order, and each step passes its result to the next through fields: mbDownSus after
 * the download, then mbUnZipSus and mFileUnZip after extraction. A step that fails inside its own
 * method calls onError there, and DownAndEctract then calls onError again, so the callback can
 * receive two error reports for one run.
 */
package com.calrovia.platform.network;

import com.calrovia.platform.log.LSLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * 下载zip文件和解压并转换为json
 */
public class DownloadFileTask {
	private URL mUrl;
	private File mFile;
	/**
	 * Set by DwonloadJsonFile; extraction runs only when it is true.
	 */
	private boolean mbDownSus = false;
	/**
	 * Becomes true after a regular file entry is written and false on any extraction exception, so
	 * an archive holding only directories counts as a failure.
	 */
	private boolean mbUnZipSus = false;
	/**
	 * Ends up as the last entry extracted, and FileToJson parses only that entry, so with several
	 * entries the earlier ones are ignored.
	 */
	private File mFileUnZip;
	DownloadFileCallback cback;
	public DownloadFileTask(String url, String out,DownloadFileCallback callback) {
		this.cback=callback;
		try {
			// If the URL is malformed, mUrl and mFile stay null; the download then returns at once
			// and DownAndEctract reports 下载失败.
			mUrl = new URL(url.replace(" ", "%20"));
			LSLog.i(2, "url:"+mUrl);
			String fileName=new File(mUrl.getFile()).getName();
			mFile = new File(out, fileName);	
			LSLog.i(2, "创建文件路径:"+mFile);
			LSLog.i(2,"out="+out+", name="+fileName+",mUrl.getFile()="+mUrl.getFile()); 
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	public void DownAndEctract(){
		DwonloadJsonFile();
		if(mbDownSus){
			// Extracts into the directory that holds the downloaded zip.
			EctractZipFile(mFile, mFile.getParentFile().toString());
			if(mbUnZipSus){
				JSONObject json= FileToJson();
				if (json!=null) {
					cback.onSuccess(200, json);
					// The zip is deleted only after a successful parse; on any failure it stays on
					// disk.
					mFile.delete();	
				}else {
					cback.onError(500, "转换json失败");
					LSLog.e(2, "newDownload转换json失败");
				}
			}else{
				cback.onError(500, "解压失败");
				LSLog.e(2, "newDownload解压失败");
			}
			
		}else{
			cback.onError(500, "下载失败");
			LSLog.e(2, "newDownload下载失败");
		}	

	}
	private void DwonloadJsonFile() {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		if (mUrl == null) {
			return;
		}

		try {
			URLConnection conn = mUrl.openConnection();
			// mkdir creates only the immediate parent, so a path missing more than one level fails
			// on the FileOutputStream below.
			if(!mFile.getParentFile().exists()){
				mFile.getParentFile().mkdir();
			}
			int i = 0;
			byte b[] = new byte[1024];
			in = new BufferedInputStream(conn.getInputStream());
			out = new BufferedOutputStream(new FileOutputStream(mFile));
			while ((i = in.read(b, 0, 1024)) != -1) {
				out.write(b, 0, i);
			}
			out.flush();
			// Set only after the whole stream has been copied and flushed.
			mbDownSus = true;
		} catch (IOException e) {
			mbDownSus = false;
			cback.onError(500, "下载文件出错");
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	private void EctractZipFile(File sZipPathFile, String sDestPath) {
		FileInputStream fins = null;
		ZipInputStream zins = null;
		try {
			fins = new FileInputStream(sZipPathFile);
			zins = new ZipInputStream(fins);
			ZipEntry ze = null;
			byte[] ch = new byte[16384];
			// Each entry's canonical path must equal this one or start with it plus a separator:
			// with destination /d, the entry "../x" resolves to /x, fails both tests and throws,
			// and the separator suffix stops /d2 from matching /d.
			String destCanonical = new File(sDestPath).getCanonicalPath();
			while ((ze = zins.getNextEntry()) != null) {
				String strZipPath = new File(sDestPath, ze.getName()).getPath();
				mFileUnZip = new File(strZipPath);
				String entryCanonical = mFileUnZip.getCanonicalPath();
				if (!entryCanonical.equals(destCanonical) && !entryCanonical.startsWith(destCanonical + File.separator)) {
					throw new IOException("Entry outside of target dir: " + ze.getName());
				}
				File fpath = new File(mFileUnZip.getParentFile().getPath());
				if (ze.isDirectory()) {
					if (!mFileUnZip.exists())
						mFileUnZip.mkdirs();
					// Closing the entry moves the stream on, so getNextEntry returns the following
					// entry.
					zins.closeEntry();
				} else {
					if (!fpath.exists())
						fpath.mkdirs();
					FileOutputStream fouts = new FileOutputStream(mFileUnZip);
					try {
						int i;
						while ((i = zins.read(ch)) != -1) {
							fouts.write(ch, 0, i);
						}
						zins.closeEntry();
					} finally {
						fouts.close();
					}
					mbUnZipSus = true;// 解压成功
				}

			}
		} catch (Exception e) {
			System.err.println("Extract error:" + e.getMessage());
			mbUnZipSus = false;// 解压失败
			// Reported here, and DownAndEctract reports 解压失败 as well.
			cback.onError(500, "解压文件错误");
		} finally {
			if (fins != null) {
				try {
					fins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zins != null) {
				try {
					zins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private JSONObject FileToJson() {
		JSONObject json = new JSONObject();
		try {
			FileInputStream fis = new FileInputStream(mFileUnZip);
			StringBuffer sb = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			// Lines are joined without separators, so line breaks in the file are dropped before
			// parsing.
			while (true) {
				String line = br.readLine();
				if (line == null)
					break;
				sb.append(line);
			}
			fis.close();
			br.close();
			json = new JSONObject(sb.toString());
			if (json != null) {
				// The extracted file is deleted only when parsing succeeds.
				mFileUnZip.delete();
				return json;
			}
		} catch (Exception e) {
			// The caller also reports 转换json失败 when this method returns null.
			cback.onError(500, "转换json文件失败");
			e.printStackTrace();
		}
		return null;
	}

}
