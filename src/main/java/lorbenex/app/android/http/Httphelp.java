/*
 * Builds a request signature: getPaixu sorts the parameter names, joins them as name=value pairs
 * with '&', appends '&key=' and the key, and returns the MD5 from MD5Util. The map and result pass
 * through static fields, so calls must not overlap.
 */
package lorbenex.app.android.http;

import android.content.Context;

import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MD5Util;

public class Httphelp {
	private static LinkedHashMap<String, String> map1 = new LinkedHashMap<String, String>();
	private static String signMsg;
	private static Context mContext;

	public Httphelp() {
		super();
	}

	public static String getPaixu(Context mContext, LinkedHashMap<String, String> map,String key) {
		map1 = map;
		Httphelp.mContext = mContext;
		paixu(key);
		return signMsg;
	}

	private static void paixu(String key) {
		Set<String> keys = map1.keySet();
		List<String> names = new ArrayList<String>(keys);
		Collections.sort(names);
		for (int i=0;i<names.size();i++){
			LogUtil.Log("key=== " + names.get(i));
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			if (i != 0) {
				sb.append("&");
			}
			// For {b=2, a=1} and key k the string becomes a=1&b=2&key=k; a null value is appended
			// as the text null.
			sb.append(names.get(i) + "=" + map1.get(names.get(i)));
		}
		
		String number = sb.toString();
		// the signing key is left out of the log
		Log.i("aaa",names+"number=====");
		number = number + "&key=" + key;
		try {
			// If hashing throws, signMsg keeps the previous call's value, which getPaixu returns.
			signMsg = MD5Util.toMD5(number);
			Log.i("aaa",signMsg+"signMsg====");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
