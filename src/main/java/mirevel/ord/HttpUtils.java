/*
 * Sends a form-encoded POST and returns the reply body split into lines. The given character set
 * percent-encodes the values and also turns the body into bytes and the reply back into text, so
 * the server must use the same set.
 */
package mirevel.ord;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {

	//以表单POST参数(空值不发送), 返回应答的各行
	public static List<String> URLPost(String url, Map<String, String> params, String charSet) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null)
				continue;
			if (form.length() > 0)
				form.append("&");
			// Only values are percent-encoded and keys go in as given, so {a="x y"} in UTF-8
			// becomes "a=x+y".
			form.append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), charSet));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes(charSet));
		out.close();
		// Any status other than 200 throws with that code before the reply body is read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("HTTP error " + conn.getResponseCode());
		List<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charSet));
		for (String line = in.readLine(); line != null; line = in.readLine())
			lines.add(line);
		in.close();
		return lines;
	}
}
