// Stand-in for the payment channel's single-order query server (it can't be had here).
// QueryGateway <port> <orders file> <key>: serves on localhost:<port>, checks each request's signMsg
// and answers the order from the file, signed with the request's signType and the key.
package gateway;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import mirevel.ord.UniPaySignUtils;

public class QueryGateway {

	static final String SIGN_ERROR = "1001";
	static final String NO_ORDER = "1002";

	public static void main(String[] args) throws Exception {
		final List<String> orders = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
		final String key = args[2];
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "ISO-8859-1")).readLine();
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : (body == null ? "" : body).split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					form.put(pair.substring(0, i), pair.substring(i + 1));
			}
			String charSet = URLDecoder.decode(form.containsKey("charSet") ? form.get("charSet") : "UTF-8", "UTF-8");
			for (Map.Entry<String, String> e : form.entrySet())
				e.setValue(URLDecoder.decode(e.getValue(), charSet));
			String signMsg = form.remove("signMsg");
			String signType = form.get("signType");
			StringBuilder answer = new StringBuilder();
			try {
				if (signMsg == null || !signMsg.equalsIgnoreCase(sign(form, signType, key, charSet)))
					answer.append("queryResult=").append(SIGN_ERROR);
				else
					answer.append(find(orders, form, signType, key, charSet));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			byte[] bytes = answer.toString().getBytes(charSet);
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
	}

	static String find(List<String> orders, Map<String, String> form, String signType, String key, String charSet) throws Exception {
		String[] names = orders.get(0).split(",", -1);
		for (String line : orders.subList(1, orders.size())) {
			String[] fields = line.split(",", -1);
			if (!fields[0].equals(form.get("merNo")) || !fields[1].equals(form.get("orderDate")) || !fields[2].equals(form.get("orderNo")))
				continue;
			Map<String, String> answer = new LinkedHashMap<String, String>();
			answer.put("queryResult", "SUCCESS");
			for (int i = 3; i < names.length; i++)
				answer.put(names[i], fields[i]);
			answer.put("signType", signType);
			answer.put("signMsg", sign(answer, signType, key, charSet));
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : answer.entrySet())
				sb.append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), charSet)).append("\n");
			return sb.toString();
		}
		return "queryResult=" + NO_ORDER;
	}

	static String sign(Map<String, String> params, String signType, String key, String charSet) throws Exception {
		if ("MD5".equalsIgnoreCase(signType))
			return UniPaySignUtils.getMd5SignMsg(params, key, charSet);
		if ("SHA-1".equalsIgnoreCase(signType))
			return UniPaySignUtils.getSha1SignMsg(params, key, charSet);
		return null;
	}
}
