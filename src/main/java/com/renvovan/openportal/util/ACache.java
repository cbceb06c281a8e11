/*
 * Stores strings, Serializable objects and bitmaps as bytes, one file per key, in the ACache
 * folder under the app cache directory. Every typed put converts its value to bytes and goes
 * through the synchronized byte put, and every typed get reads back through getAsBinary. Because
 * get() hands out one instance per directory, file access is serialized for all callers. Failures
 * are printed and become a skipped write or a null result, never an exception.
 */
package com.renvovan.openportal.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：存在应用缓存目录下的 ACache 文件夹，每个 key 一个文件
 */
public class ACache {

	private static final Map<String, ACache> instances = new HashMap<String, ACache>();
	private final File cacheDir;

	/**
	 * Instances are keyed by the absolute directory path, so every caller shares the same object
	 * and its lock.
	 */
	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		synchronized (instances) {
			ACache cache = instances.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				instances.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	// key 可能含 "/"，文件名取其 hashCode
	private File newFile(String key) {
		// hashCode can be negative, giving file names such as "-1234".
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		try {
			put(key, value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		byte[] data = getAsBinary(key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public void put(String key, Serializable value) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			oos.close();
			put(key, baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Object getAsObject(String key) {
		byte[] data = getAsBinary(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 图片按 PNG 存
	 */
	public void put(String key, Bitmap value) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect.
		value.compress(Bitmap.CompressFormat.PNG, 100, baos);
		put(key, baos.toByteArray());
	}

	private synchronized void put(String key, byte[] value) {
		// The folder is created on every write because no other method creates it.
		cacheDir.mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(newFile(key));
			try {
				fos.write(value);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized byte[] getAsBinary(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int off = 0;
				// read may return fewer bytes than asked, so reading repeats until the array is
				// full or the stream ends.
				while (off < data.length) {
					int n = fis.read(data, off, data.length - off);
					if (n < 0) {
						break;
					}
					off += n;
				}
				return data;
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 清空缓存
	 */
	public synchronized void clear() {
		// Only direct children are deleted. listFiles returns null when the folder does not exist
		// yet.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
