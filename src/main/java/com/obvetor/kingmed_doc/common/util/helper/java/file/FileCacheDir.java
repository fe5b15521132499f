/*
 * Stores one login object by Java serialization in login.TXT under the app cache directory, and
 * reads or deletes it there.
 */
package com.obvetor.kingmed_doc.common.util.helper.java.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileCacheDir {

	/**
	 * 获取缓存的登录数据
	 * @param context
	 * @return
	 */
	public static Object getRefreshLogin(Context context){
		// Stays null when the file is missing or when opening or deserializing throws; the
		// exception is only printed.
		Object object = null;
		File file = new File(context.getCacheDir(), "login.TXT");
		try {
			if (file.isFile()) {
				FileInputStream fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				 object  = ois.readObject();
				if (object == null) {
					if(ois != null) ois.close();
					if(fis != null)fis.close();
					object = null;
				} else {
					if(ois != null) ois.close();
					if(fis != null)fis.close();
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return object;
	}

	/**
	 * 清除指定名称的缓存文件
	 * @param context
	 * @param Filename 文件名（不含扩展名）
	 */
	public static void  deleteFiles(Context context,String Filename) {
		String path = context.getCacheDir().getPath();
		// Appends .TXT, so deleteFiles(context, "login") removes the file the other two methods
		// use.
		File f=new File(path,Filename+".TXT");f.delete();
	}
	
	/**
	 * 将登录数据写入缓存
	 * @param context
	 * @param object 数据
	 */
	public static void  setRefreshLogin(Context context,Object object) {
		String path = context.getCacheDir().getPath();
		File file = new File(path, "login.TXT");
		
		try {
			// Overwrites any earlier file; a non-Serializable object makes writeObject throw, and
			// the exception is only printed.
			FileOutputStream output = new FileOutputStream(file);
			ObjectOutputStream objectoutput = new ObjectOutputStream(output);
			objectoutput.writeObject(object);
			if (objectoutput != null) {
				objectoutput.close();
			}
			if (output != null) {
				output.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
