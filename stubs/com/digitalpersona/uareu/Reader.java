/*
 * Stand-in for the fingerprint reader's SDK (stubs/): the reader is a folder. Each image file put
 * into it is one press, taken oldest first and removed; a file that is not an image is a press of
 * bad quality, without an image. CancelCapture ends the capture under way, and no later one.
 */
package com.digitalpersona.uareu;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.imageio.ImageIO;

public class Reader {
	public enum Priority { COOPERATIVE }
	public enum ImageProcessing { IMG_PROC_DEFAULT }
	public enum CaptureQuality { GOOD, NO_FINGER, CANCELED }
	public enum ReaderStatus { READY, FAILURE }

	public static class CaptureResult {
		public CaptureQuality quality;
		public Fid image;
	}

	public static class Status {
		public ReaderStatus status;
	}

	public static class Capabilities {
		/**
		 * This stub always reports a single resolution of 500. The SDK reports the connected
		 * reader's own resolutions.
		 */
		public int[] resolutions = { 500 };
	}

	public static class Description {
		private final String name;

		Description(String name) {
			this.name = name;
		}
		public String toString() {
			return name;
		}
	}

	private final File folder;
	private volatile boolean open;
	private boolean capturing;
	private boolean canceled;

	Reader(File folder) {
		this.folder = folder;
	}

	public Description GetDescription() {
		return new Description("Lector de carpeta " + folder.getAbsolutePath());
	}

	public Capabilities GetCapabilities() {
		return new Capabilities();
	}

	public void Open(Priority priority) throws UareUException {
		open = true;
	}

	/** Ends the capture under way too. */
	public synchronized void Close() throws UareUException {
		open = false;
		notifyAll();
	}

	public Status GetStatus() throws UareUException {
		Status status = new Status();
		status.status = folder.isDirectory() ? ReaderStatus.READY : ReaderStatus.FAILURE;
		return status;
	}

	/** Waits, with no time limit, for the next press. */
	public CaptureResult Capture(Fid.Format format, ImageProcessing proc, int resolution, int timeout) throws UareUException {
		// This stub ignores the format, image processing and timeout arguments and waits with no
		// limit. The SDK applies them to the capture.
		if (!open)
			throw new UareUException("The reader is not open", null);
		CaptureResult result = new CaptureResult();
		synchronized (this) {
			capturing = true;
			canceled = false;
			try {
				while (!canceled && open) {
					File press = oldestPress();
					if (press != null) {
						BufferedImage image = read(press);
						press.delete();
						result.quality = image == null ? CaptureQuality.NO_FINGER : CaptureQuality.GOOD;
						if (image != null)
							result.image = toFid(image, resolution);
						return result;
					}
					wait(100);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				capturing = false;
			}
		}
		result.quality = CaptureQuality.CANCELED;
		return result;
	}

	public synchronized void CancelCapture() throws UareUException {
		if (capturing) {
			canceled = true;
			notifyAll();
		}
	}

	private File oldestPress() {
		File[] files = folder.listFiles(File::isFile);
		if (files == null || files.length == 0)
			return null;
		return Arrays.stream(files).min(Comparator.comparingLong(File::lastModified).thenComparing(File::getName)).get();
	}

	private static BufferedImage read(File press) {
		try {
			return ImageIO.read(press);
		} catch (IOException e) {
			return null;
		}
	}

	private static Fid toFid(BufferedImage image, int resolution) {
		BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		gray.getGraphics().drawImage(image, 0, 0, null);
		byte[] data = ((DataBufferByte) gray.getRaster().getDataBuffer()).getData();
		return new Fid(image.getWidth(), image.getHeight(), data, resolution);
	}
}
