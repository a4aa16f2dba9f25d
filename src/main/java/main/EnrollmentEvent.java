package main;

import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;

import java.awt.event.ActionEvent;

/**
 * Evento que Enrolamiento entrega a la pantalla en cada paso del registro de la huella.
 */
public class EnrollmentEvent extends ActionEvent {
	private static final long serialVersionUID = 1L;
	public Fmd enrollment_fmd;
	public Reader.CaptureResult capture_result;
	public Reader.Status reader_status;
	public UareUException exception;

	public EnrollmentEvent(Object source, String action, Fmd fmd, Reader.CaptureResult cr, Reader.Status st, UareUException ex) {
		super(source, ActionEvent.ACTION_PERFORMED, action);
		enrollment_fmd = fmd;
		capture_result = cr;
		reader_status = st;
		exception = ex;
	}
}
