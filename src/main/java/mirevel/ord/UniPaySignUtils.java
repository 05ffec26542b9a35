/*
 * Computes a lowercase hex MD5 or SHA-1 signature over a parameter map and a key; both public
 * methods only pick the digest for the shared worker.
 */
package mirevel.ord;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

//签名: 参数按名排序, 空值不参与, name=value以&连接, 其后接密钥, 取摘要的小写十六进制
public class UniPaySignUtils {

	public static String getMd5SignMsg(Map<String, String> params, String key, String charSet) throws Exception {
		return getSignMsg(params, key, charSet, "MD5");
	}

	public static String getSha1SignMsg(Map<String, String> params, String key, String charSet) throws Exception {
		return getSignMsg(params, key, charSet, "SHA-1");
	}

	private static String getSignMsg(Map<String, String> params, String key, String charSet, String algorithm) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Sorting a TreeMap copy leaves the caller's map as it is; for example {b=2, a=1, c=""}
		// with key k hashes "a=1&b=2k".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() == null || e.getValue().equals(""))
				continue;
			if (sb.length() > 0)
				sb.append("&");
			sb.append(e.getKey()).append("=").append(e.getValue());
		}
		sb.append(key);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(sb.toString().getBytes(charSet)))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
