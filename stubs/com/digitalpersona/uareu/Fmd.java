/*
 * Stand-in for the fingerprint reader's SDK (stubs/): a feature set. Its data is a serialized
 * SourceAFIS template.
 */
package com.digitalpersona.uareu;

public class Fmd {
	public enum Format { DP_PRE_REG_FEATURES, DP_REG_FEATURES, DP_VER_FEATURES }

	private final byte[] data;

	Fmd(byte[] data) {
		this.data = data;
	}
	public byte[] getData() {
		return data;
	}
}
