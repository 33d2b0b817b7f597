/*
 * Writes tagged log lines to a daily file under /Solsatia/log and uploads the logs as a zip after
 * repeated errors. logFileName is the shared state: setLogSuffix rebuilds it from a device code
 * and the current day, and writeLog calls setLogSuffix again once the day in the path no longer
 * matches today. onErrorCounted keeps a counter in PrefsUtils and on every fifth error starts
 * uploadLogs. uploadLogs clears loose files beside the log folder, zips that folder and hands the
 * zip to the application's pushListener.
 */
package com.rendatec.fnb.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.FileUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.MainActivity;

import java.io.File;

public class AppLogger {
	/**
	 * Until setLogSuffix runs, the name carries only the day, with no device part.
	 */
	private static String logFileName = String.format("print-log-%1$s.txt" ,
														DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())
													);
	private static int errorCount = 0;

	/**
	 * 处理错误次数
	 */
	public static void onErrorCounted() {
		errorCount = PrefsUtils.getInt2("error_count", 0);
		++errorCount;
		// Example: a stored count of 4 becomes 5, is reset to 0, triggers an upload, and 0 is
		// stored.
		if (errorCount >= 5) {
			errorCount = 0;
			uploadLogs();
		}
		PrefsUtils.putValue("error_count", errorCount);
	}

	public static void setLogSuffix(String macCode) {

		// Example: "AB-CD-EF-12-34-56" loses its dashes to become "ABCDEF123456", and only its
		// last eight characters, "EF123456", are kept.
		if (macCode != null && macCode.contains("-")) {
			macCode = macCode.replace("-", "");
		}
		if (macCode != null && macCode.length() > 8) {
			macCode = macCode.substring(macCode.length()- 8, macCode.length());
		}


		if (macCode != null){
			logFileName = String.format("print-log-%1$s-%2$s.txt",
					macCode, DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()));
		}else{
			logFileName = String.format("print-log-%1$s.txt",
					DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()));
		}

		String filePath = createLogFile();
		File f = new File(filePath);
		File f2 = f.getParentFile();
		if (f2.exists() && f2.isDirectory() ){
			File[] files = f2.listFiles();
			// Pruning only runs when the folder holds more than seven entries; then each entry
			// last modified more than 604,800,000 ms (seven days) ago is deleted.
			if (files != null && files.length > 7){
				long now = System.currentTimeMillis();
				File[] files1 = f2.listFiles();
				for (File file : files1) {
					LogUtils.d("file time:" + (file.exists() ? (now - file.lastModified()) : "--"));
					if (file.exists() && (now - file.lastModified() > 7 * 24 * 3600 * 1000)) {
						LogUtils.d("file delete:" + file.getName());
						file.delete();
					}
				}
			}
		}


	}

	public static void log(String tag, String message) {
		if (message != null && message.length() > 0){
			if (tag != null) {
				writeLog(tag, message);
			} else {
				logMain(message);
			}
		}
	}

	public static void resetErrorCount() {
		PrefsUtils.putValue("error_count", 0);
		uploadLogs();
	}

	public static void logMain(String message) {
		if (message != null && message.length() > 0) {
			writeLog("main：", message);
		}
	}

	private static void writeLog(String tag, String message) {
			LogUtils.e(tag, message);
			String filePath = createLogFile();
			String time = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();

			if (TextUtils.isEmpty(filePath)) {
				return;
			}
			// The name embeds the day it was built, so a path lacking today's yyyy-MM-dd means the
			// day has changed, and the name is rebuilt for the current device.
			if (!filePath.contains(time)){
				setLogSuffix(MainActivity.THIS_DEVICE);
				filePath = createLogFile();
				if (TextUtils.isEmpty(filePath)) {
					return;
				}
			}

			message = CommonTools.getFNBFormantTime4(System.currentTimeMillis()) + " --------> " + tag + ":" + message;
			FileUtils.write2File(filePath, message, false);
	}

	static String getLogFilePath() {
		return createLogFile();
	}

	private static String createLogFile() {
		return FileUtils.createMkdirsAndFiles("/Solsatia/log", logFileName);
	}

	private static void uploadLogs(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				//压缩log文件，删除其他文件
				File file = new File(getLogFilePath());
				String fileName = file.getName();
				String filePath = file.getParent();
				// The grandparent is the folder that holds the log folder; its plain files, such
				// as zips from earlier uploads, are deleted below while its subfolders stay.
				String filePath2 = file.getParentFile().getParent();

				File f2 = new File(filePath2);
				if (f2.exists() && f2.isDirectory() ){
					File[] files = f2.listFiles();
					for (File file1 : files) {
						if (!file1.isDirectory()){
							file1.delete();
						}
					}
				}

				// Example: "print-log-EF123456-<day>.txt" becomes "print-log-EF123456-<day>.zip"
				// in that grandparent folder; every "txt" in the name is replaced.
				String zipFileName = filePath2 + "/" + fileName.replace("txt", "zip");
				try {
					// The whole log folder, not just today's file, goes into the zip.
					ZipUtils.zip(filePath, zipFileName);
					if (SolsaTiaApplication.getInstance().pushListener != null){
						SolsaTiaApplication.getInstance().pushListener.postAppLog(new File(zipFileName));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
