/*
 * Helpers for device information and logging: read Android system properties by reflection, turn a
 * stack trace into a string, create a cache directory on external storage and build a random
 * numeric id.
 */
package app.util;

import android.os.Environment;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DeviceUtil {

	public static String getSystemProperty(String key) {
		String value = null;
		try {
			// SystemProperties is not in the public SDK, so its static get is reached by
			// reflection. A failure is logged and gives null; a null value becomes an empty
			// string.
			value = (String) Class.forName("android.os.SystemProperties")
					.getMethod("get", String.class).invoke(null, key);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BaseUtil", getStackTrace(e));
			return null;
		}
		return value != null ? value : "";
	}

	public static String getStackTrace(Exception e) {
		StringWriter sw = null;
		PrintWriter pw = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.flush();
			sw.flush();
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
					Logger.log("BaseUtil", DeviceUtil.getStackTrace(ioe));
				}
			}
			if (pw != null) {
				pw.close();
			}
		}
		// A StringWriter keeps its text after close, so reading it here works.
		return sw.toString();
	}

	/**
	 * 获取android手机设备序列号
	 */
	public static String getSerialNumber() {
		return getSystemProperty("ro.serialno");
	}

	public static final String getCacheDir(){
		String catchDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zerolib/temp";
		// Creates the directory if it is absent; the path is returned either way.
		FileUtil.getOrCreateDir(catchDir);
		return catchDir;
	}

	public static String createUniqueId(){
		// Math.random gives 0 to 99999 here, and anything below 10000 gets 10000 added, so the
		// number always has five digits; 523 becomes 10523.
		int randomNum = (int) (Math.random() * 100000);
		if (randomNum < 10000)
			randomNum += 10000;

		return IdPrefix.get() + randomNum;
	}
}
