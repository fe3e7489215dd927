/*
 * Static helpers that locate, open and write game files in four places: the app's assets, a
 * resource directory under external storage, the device data directory and the app's private
 * files. prepareSdDirs should run first, because it records the app and resource directory names
 * that getSdCardDataPath joins onto the storage root. Open methods return null instead of throwing
 * when a file is missing or cannot be opened. Write methods return false on an I/O error.
 */
package com.cyvolia.host;

import android.os.Environment;

import com.cyvolia.io.DataBlock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取操作工具
 * 
 */
public class StorageUtil { 
	/**
	 * Both are null until prepareSdDirs runs; string concatenation would then put the text "null"
	 * into the SD path.
	 */
	private static String appDirName = null;
	private static String subDirName = null;
	
	/**
	 * 设置应用数据目录
	 * @param appDirPath /sdcard/appDir
	 * @param resDirName /sdcard/appDir/resDir/
	 * @return 0: 未挂载SD卡或获取SD卡路径失败 ； 1: 创建目录失败;  2: 目录已就绪
	 */
	public static int prepareSdDirs(String appDirPath, String resDirName) {
		int ret = 0;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
			if (sdCardDir == null || !sdCardDir.exists()) {
				Logger.log("获取SD卡内存 路径失败");
				return ret;
			}

			Logger.log("获取SD卡内存 路径 成功" + sdCardDir.getPath());

			String sdCardPath = sdCardDir.getPath();
			// Stored before the directory is checked, so it stays set even when the method returns
			// 1.
			appDirName = appDirPath;
			
			ret = ret + 1; //目录创建失败时返回 1
			
			//创建游戏的主目录（资源所在的文件夹）
			File appDir = new File(sdCardPath + File.separator + appDirPath);
			// mkdir creates a single level; its parent is the storage root, which has just been
			// confirmed to exist.
			if(!(appDir.exists() && appDir.isDirectory())){ 
				if(!appDir.mkdir()){  
					return ret;
				}
			}
			
			// Set only once the app directory exists; after an early return it keeps its previous
			// value.
			subDirName = resDirName;
			//创建数据目录
			File sub = new File(sdCardPath + File.separator + appDirPath + File.separator + subDirName);
			if(!(sub.exists() && sub.isDirectory())){  
				if(!sub.mkdir()){
					return ret;  
				}
			}
			
			ret = ret + 1; //成功创建了resDir
			
		}
		return ret;
	}

	/**
	 * 打开文件输入流
	 * 
	 * @param filename
	 * @return
	 */
	public static InputStream openFileStream(String filename) {
		FileInputStream fis = null;
		File file = new File(filename);
		// A missing file gives null; an open failure prints the stack trace and also gives null.
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fis;
	}

	/**
	 * 打开资源文件流
	 * 
	 * @param filename
	 * @param flag 0:assets  1:sdCard  2:系统内部
	 * @return
	 */
	public static InputStream openResource(String filename, int flag) {
		InputStream in = null;
		// Returns null when no activity is registered.
		if (GameHost.getActivity() == null) {
			System.err.println("没有起动引擎");
		} else if (flag == 0) {
			try {
				// Tries the asset manager first, then falls back to a classpath lookup under
				// /assets/.
				try {
					in = GameHost.getActivity().getAssets().open(filename);
				} catch (Throwable t) {
					System.err
							.println("Platform.getApp().getAssets()找不到assets资源流："
									+ filename);
					t.printStackTrace();
				}

				if (in == null) {

					System.err.println("open找不到assets资源流：" + filename);

					in = StorageUtil.class
							.getResourceAsStream("/assets/" + filename);

					if (in == null) {
						System.err.println("getResourceAsStream找不到assets资源流："
								+ filename);
						return null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			
			String prefix = null;
			
			if (flag == 1) {
				prefix = StorageUtil.getSdCardDataPath();
				if(prefix == null){
					System.err.println("找不到sdCar资源流：" + filename);
					return null;
				}
			}else if(flag == 2){
				prefix = StorageUtil.getInternalDataPath();
				if(prefix == null){
					System.err.println("找不到内存资源流：" + filename);
					return null;
				}
			}
			
			// Files under the chosen root are opened directly; an open failure returns null
			// without a message.
			File dir = new File(prefix + File.separator + filename);
			if (dir.exists()) {
				try {
					in = new FileInputStream(dir);
				} catch (Exception e) {
					// 打开失败时返回 null
				}
			}
		}
		return in;
	}

	/**
	 * 获得系统目录
	 * 
	 * @return
	 */
	public static String getInternalDataPath() {
		// Returns the device's data directory root, not a folder specific to this app.
		File internalFileDir = Environment.getDataDirectory();

		if (internalFileDir == null || !internalFileDir.exists()) {
			Logger.log("获得机身内容路径 失败");
			return null;
		}

		return internalFileDir.getPath();
	}

	/**
	 * 写文件
	 * 
	 * @param block
	 * @param filename
	 * @return
	 */
	public static boolean writeToFile(DataBlock block, String filename) {
		// Replaces any existing file; an exception from toBytes is not caught.
		boolean ok = false;
		File file = new File(filename);
		byte[] data = block.toBytes();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			DataOutputStream dos = new DataOutputStream(fos);

			dos.write(data);

			dos.close();
			fos.close();
			Logger.log("数据成功写到：" + file.getPath());
			ok = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * 打开私有文件输入流，只能在本程序中读
	 * 
	 * @param filename
	 * @return
	 */
	public static DataInputStream openPrivateInput(String filename) {
		DataInputStream din = null;

		try {
			// openFileInput reads from the app's private files directory; a missing file gives
			// null.
			FileInputStream fin = GameHost.getActivity().openFileInput(filename);
			din = new DataInputStream(fin);
		} catch (FileNotFoundException e) {
			System.out.println("文件为空");
		} catch (IOException e) {
			System.out.println("文件为空");
		}

		return din;
	}

	/**
	 * 打开一个文件输入流
	 * 
	 * @param filename
	 * @param flag
	 * @return
	 */
	public static DataInputStream openDataStream(String filename, int flag) {
		DataInputStream din = null;
		// Wraps openResource, so the flag has the same meaning and a missing resource gives null.
		InputStream is = openResource(filename, flag);
		if (is != null) {
			try {
				din = new DataInputStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return din;
	}

	/**
	 * 获取SD卡资源存储路径
	 * 
	 * @return
	 */
	public static String getSdCardDataPath() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
			if (sdCardDir == null || !sdCardDir.exists()) {
				Logger.log("获取SD卡内存 路径失败");
				return null;
			}
			
			Logger.log("获取SD卡内存 路径 成功" + sdCardDir.getPath());
			
			// For example, an app directory "game" and resource directory "res" give
			// "<root>/game/res".
			return sdCardDir.getPath() + File.separator + appDirName + File.separator + subDirName;
		} else {
			Logger.log("获取SD卡内存 路径失败");
		}
		return null;
	}
	
	/**
	 * 写一个私有文件，只能在本程序中读
	 * @param data
	 * @param fileName
	 * @return
	 */
	public static boolean writePrivateFile(DataBlock data, String fileName) {
		boolean ok = false;
		// Mode 0 is Context.MODE_PRIVATE, which replaces any existing content of the file.
		try (FileOutputStream fos = GameHost.getActivity().openFileOutput(fileName, 0)) {
			fos.write(data.toBytes());
	        fos.flush();
	        fos.close();
			Logger.log("数据成功写到："+fileName);
			ok = true;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return ok;
	}
	
	/**
	 * 查找sdCard 或者是 内部存储
	 * @param type 1:sdCard  2:系统内部
	 * @param resourceName
	 * @return
	 */
	public static File findExistingFile(String resourceName, int type) {
		File dir = null;
		String prefix;
		// Assets (type 0) and any other type return null; only an existing file is returned.
		if(type == 1){
			prefix = StorageUtil.getSdCardDataPath();
		}else if(type == 2){
			prefix = StorageUtil.getInternalDataPath();
		}else{
			return dir;
		}
		if(prefix != null){
			File candidate = new File(prefix + File.separator + resourceName);
			if(candidate.exists()){
				dir = candidate;
			}
		}
		return dir;
	}
}
