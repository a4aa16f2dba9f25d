/*
 * Stand-in for the fingerprint reader's SDK (stubs/): the error that its calls throw.
 */
package com.digitalpersona.uareu;

public class UareUException extends Exception {
	private static final long serialVersionUID = 1L;

	public UareUException(String message, Throwable cause) {
		super(message, cause);
	}
}
