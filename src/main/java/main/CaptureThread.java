/*
 * Runs a reader capture on its own thread and wraps the outcome in a CaptureEvent: the capture
 * result, or the exception together with the reader status read after it. run() repeats captura()
 * while a listener is set and the last press gave a result with no image that was not CANCELED. It
 * stops on a cancel, a failed capture (null capture_result) or a press with an image. The final
 * event is then posted with SwingUtilities.invokeLater, so the listener always runs on the event
 * dispatch thread. Calling the inherited start() leaves m_listener null, so run() does exactly one
 * capture and posts nothing.
 */
package main;

import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Toma una huella del lector en su propio thread. Con listener, una presion sin imagen se vuelve
 * a capturar, y el resultado se entrega al listener en el thread de Swing; sin listener, quien la
 * inicia espera con join() y lee getLastCaptureEvent().
 */
public class CaptureThread extends Thread {
	public static final String ACT_CAPTURED = "capture_thread_captured";

	/**
	 * After captura(), either capture_result is set and exception is null, or the reverse.
	 * reader_status is set only after a failure, and only if GetStatus itself succeeded.
	 */
	public static class CaptureEvent extends ActionEvent {
		private static final long serialVersionUID = 1L;
		public Reader.CaptureResult capture_result;
		public Reader.Status reader_status;
		public UareUException exception;

		public CaptureEvent(Object source, String action, Reader.CaptureResult cr, Reader.Status st, UareUException ex) {
			super(source, ActionEvent.ACTION_PERFORMED, action);
			capture_result = cr;
			reader_status = st;
			exception = ex;
		}
	}

	private Reader m_reader;
	private Fid.Format m_format;
	private Reader.ImageProcessing m_proc;
	private ActionListener m_listener;
	/**
	 * Volatile because cancel() runs on another thread while run() reads the flag in its loop
	 * condition.
	 */
	private volatile boolean m_bCancel = false;
	private volatile CaptureEvent m_lastCapture;

	public CaptureThread(Reader reader, boolean bStreaming, Fid.Format format, Reader.ImageProcessing proc) {
		m_reader = reader;
		m_format = format;
		m_proc = proc;
	}

	public void start(ActionListener listener) {
		m_listener = listener;
		super.start();
	}

	public void run() {
		do {
			// The null check on capture_result comes before the image and quality checks, so a
			// failed capture ends the loop without a NullPointerException.
			captura();
		} while (m_listener != null && !m_bCancel && m_lastCapture.capture_result != null
				&& m_lastCapture.capture_result.image == null
				&& m_lastCapture.capture_result.quality != Reader.CaptureQuality.CANCELED);

		if (m_listener != null) {
			// Copied to a final local so the Runnable delivers this event even if m_lastCapture
			// changes later.
			final CaptureEvent evt = m_lastCapture;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_listener.actionPerformed(evt);
				}
			});
		}
	}

	private void captura() {
		Reader.CaptureResult cr = null;
		Reader.Status st = null;
		UareUException ex = null;
		try {
			// Uses the first resolution the reader reports.
			cr = m_reader.Capture(m_format, m_proc, m_reader.GetCapabilities().resolutions[0], -1);
		} catch (UareUException e) {
			ex = e;
			try {
				// The status is fetched only when the capture failed. Successful events therefore
				// carry a null reader_status.
				st = m_reader.GetStatus();
			} catch (UareUException e2) {
				e2.printStackTrace();
			}
		}
		m_lastCapture = new CaptureEvent(this, ACT_CAPTURED, cr, st, ex);
	}

	public void cancel() {
		// The flag is set before CancelCapture. When the blocked Capture returns, run() sees it
		// and stops instead of capturing again.
		m_bCancel = true;
		try {
			m_reader.CancelCapture();
		} catch (UareUException e) {
			e.printStackTrace();
		}
	}

	/** Espera a que termine la captura; 0 espera sin limite. */
	public void join(int milisegundos) {
		try {
			super.join(milisegundos);
		} catch (InterruptedException e) {
			// Restores the interrupt flag. The capture thread may still be running, so
			// getLastCaptureEvent can then return null or an older event.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Null until the first captura() finishes.
	 */
	public CaptureEvent getLastCaptureEvent() {
		return m_lastCapture;
	}
}
