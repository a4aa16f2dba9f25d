/*
 * Stand-in for the fingerprint reader's SDK (stubs/): turns stored bytes back into a feature set.
 */
package com.digitalpersona.uareu;

public class Importer {
	Importer() {
	}

	public Fmd ImportFmd(byte[] data, Fmd.Format format, Fmd.Format target_format) throws UareUException {
		Fmd fmd = new Fmd(data);
		Engine.template(fmd);
		return fmd;
	}
}
