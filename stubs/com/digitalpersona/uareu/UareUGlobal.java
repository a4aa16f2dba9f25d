/*
 * Stand-in for the fingerprint reader's SDK (stubs/): its entry points. The same reader
 * collection comes back until DestroyReaderCollection().
 */
package com.digitalpersona.uareu;

public class UareUGlobal {
	private static final Engine engine = new Engine();
	private static final Importer importer = new Importer();
	private static ReaderCollection collection;

	public static synchronized ReaderCollection GetReaderCollection() throws UareUException {
		if (collection == null)
			collection = new ReaderCollection();
		return collection;
	}

	public static synchronized void DestroyReaderCollection() throws UareUException {
		collection = null;
	}

	public static Engine GetEngine() {
		return engine;
	}

	public static Importer GetImporter() {
		return importer;
	}
}
