/*
 * Stand-in for the fingerprint reader's SDK (stubs/): the readers connected. The only reader is
 * the folder named by the system property uareu.reader.dir; with no such folder there is none.
 */
package com.digitalpersona.uareu;

import java.io.File;
import java.util.ArrayList;

public class ReaderCollection extends ArrayList<Reader> {
	private static final long serialVersionUID = 1L;
	private Reader reader;

	ReaderCollection() {
	}

	public void GetReaders() throws UareUException {
		clear();
		String folder = System.getProperty("uareu.reader.dir");
		if (folder == null || !new File(folder).isDirectory())
			return;
		if (reader == null)
			reader = new Reader(new File(folder));
		add(reader);
	}
}
