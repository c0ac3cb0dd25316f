/*
 * File helpers rooted at external storage: directory creation, an SD-card mount check, an
 * append-only timestamped log, and extracting a name from a path. The directory paths are built
 * once, when the class loads. Errors are printed rather than thrown, so callers see a failure only
 * as a null or empty result, or not at all.
 */
package com.obdenix.xxuntong.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	public static String externalRootDir = "" + Environment.getExternalStorageDirectory();
	public static String logDir = Environment.getExternalStorageDirectory() + "/com.obdenix.xxuntong/Files/";
	public static final String imageDir = ""+Environment.getExternalStorageDirectory()+"/com.obdenix.xxuntong/IMAGE/";

	
	public static void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	
	/**
	 * Creates the log folder and SysLog.txt if they are absent, then appends one line made of the
	 * time, a space and the message, ending in CRLF. Passing true to FileWriter makes it append
	 * instead of truncating.
	 */
	public static void writeSysLog(String message){
		Date date=new Date();
		DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time=format.format(date);
		
		File dir=new File(logDir);
		
		if(!dir.exists()){
			dir.mkdirs();
		}
			
		File sysLogFile = new File(logDir + "SysLog.txt");
		if (!sysLogFile.exists()) {
			try {
				sysLogFile.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		BufferedWriter bw = null;
		
		try {
			bw = new BufferedWriter(new FileWriter(sysLogFile, true));
			bw.write(time+" "+message+"\r\n");
			bw.flush();
			return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally{
			
			if(bw!=null){
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
	}
	
	
	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirPath
	 */
	public static File createDirectoryFile(String dirPath) {		
		// Returns null when the card is not mounted or creation throws; otherwise it returns the
		// File, whether or not mkdirs succeeded.
		File dir = null;
		// 检查SD卡
		if (isSdCardMounted()) {
			try {
				dir = new File(dirPath);
				if (!dir.exists()) {// 判断文件目录是否存在
					dir.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
				dir = null;
			}
		}
		return dir;
	}
	
	/**
	 * 通过路径截取文件名
	 * @param path
	 * @return 文件名
	 */
	public static String getFileName(String path) {
		String name = null;
		if(!"".equals(path)){
			try {
				name="";
				// Only text after a slash at an index above 0 counts: dir/a.jpg gives a.jpg, while
				// a.jpg and /a.jpg give an empty string. A null path throws here after name is
				// already empty, so it also returns an empty string.
				int index = path.lastIndexOf("/");
				if(index > 0) {
					name = path.substring(index + 1, path.length());
				}
			} catch (Exception e) {
				
			}
		} else {
			name = "";
		}
		
		
		return name;
	}

}
