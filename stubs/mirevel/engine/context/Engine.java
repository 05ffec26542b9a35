// Stand-in for the transaction engine (it can't be had here) and the program's start:
// Engine <class> <name> [field=value ...] sets each field into Etf, calls the static method of <class>
// that carries @Named(<name>) with each parameter taken from Etf by its own @Named, and prints
// the return code and then every Etf value.
package mirevel.engine.context;

import java.lang.reflect.Method;
import java.util.Map;

import javax.inject.Named;

public class Engine {

	public static void main(String[] args) throws Exception {
		for (int i = 2; i < args.length; i++) {
			int j = args[i].indexOf('=');
			Etf.setChildValue(args[i].substring(0, j), args[i].substring(j + 1));
		}
		for (Method m : Class.forName(args[0]).getMethods()) {
			Named named = m.getAnnotation(Named.class);
			if (named == null || !named.value().equals(args[1]))
				continue;
			Object[] values = new Object[m.getParameterTypes().length];
			for (int i = 0; i < values.length; i++)
				values[i] = Etf.getChildValue(((Named) m.getParameterAnnotations()[i][0]).value());
			System.out.println("return code: " + m.invoke(null, values));
			for (Map.Entry<String, String> e : Etf.values.entrySet())
				System.out.println(e.getKey() + "=" + e.getValue());
			return;
		}
		System.err.println("No method @Named(\"" + args[1] + "\") in " + args[0]);
	}
}
