/*
 * Stand-in for the fingerprint reader's SDK (stubs/): the image of one press, 8-bit grayscale,
 * one view.
 */
package com.digitalpersona.uareu;

public class Fid {
	public enum Format { ANSI_381_2004 }

	public static class Fiv {
		private final int width;
		private final int height;
		private final byte[] data;

		Fiv(int width, int height, byte[] data) {
			this.width = width;
			this.height = height;
			this.data = data;
		}
		public byte[] getImageData() {
			return data;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
	}

	final int resolution;
	private final Fiv[] views;

	Fid(int width, int height, byte[] data, int resolution) {
		this.resolution = resolution;
		this.views = new Fiv[] { new Fiv(width, height, data) };
	}
	public Fiv[] getViews() {
		return views;
	}
}
