// Stand-in for the transaction engine's message context (the engine can't be had here): one map of named values.
package mirevel.engine.context;

import java.util.LinkedHashMap;
import java.util.Map;

public class Etf {

	static Map<String, String> values = new LinkedHashMap<String, String>();

	public static String getChildValue(String name) {
		return values.get(name);
	}

	public static void setChildValue(String name, String value) {
		values.put(name, value);
	}
}
