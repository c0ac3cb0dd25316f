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
		File tmp = new File(path);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	
	public static void writeSysLog(String a){
		Date date=new Date();
		DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String d=format.format(date);
		
		File file1=new File(logDir);
		
		if(!file1.exists()){
			file1.mkdirs();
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
			bw.write(d+" "+a+"\r\n");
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
	 * @param info
	 * @return 文件名
	 */
	public static String getFileName(String info) {
		String str = null;
		if(!"".equals(info)){
			try {
				str="";
				int index = info.lastIndexOf("/");
				if(index > 0) {
					str = info.substring(index + 1, info.length());
				}
			} catch (Exception e) {
				
			}
		} else {
			str = "";
		}
		
		
		return str;
	}

}
