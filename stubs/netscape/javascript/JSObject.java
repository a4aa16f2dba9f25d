/*
 * Stand-in for the browser's Java-to-JavaScript bridge (stubs/): the window of the page that hosts
 * an applet. The page stand-in (stubs/pagina) hands its window over with setWindow, as the
 * browser does for the page that holds the applet.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class JSObject {
	private static final Map<Applet, JSObject> windows = Collections.synchronizedMap(new WeakHashMap<>());

	public static void setWindow(Applet applet, JSObject window) {
		windows.put(applet, window);
	}

	public static JSObject getWindow(Applet applet) throws JSException {
		JSObject window = windows.get(applet);
		if (window == null)
			throw new JSException("No page hosts this applet");
		return window;
	}

	public abstract Object call(String methodName, Object... args) throws JSException;

	public abstract void setMember(String name, Object value) throws JSException;
}
