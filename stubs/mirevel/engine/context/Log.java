// Stand-in for the transaction engine's log (the engine can't be had here): writes to standard error.
package mirevel.engine.context;

public class Log {

	public static void error(String message) {
		System.err.println(message);
	}
}
