/*
 * Stand-in for the browser's Java-to-JavaScript bridge (stubs/): the error of a call into the page.
 */
package netscape.javascript;

public class JSException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JSException(String message) {
		super(message);
	}
}
