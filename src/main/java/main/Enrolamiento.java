/*
 * Runs fingerprint enrollment on its own thread: run() repeatedly asks the U.are.U engine for an
 * enrollment template, and the engine calls back GetFmd for each sample it needs. GetFmd starts
 * one CaptureThread per attempt, turns a good image into pre-registration features and reports
 * each step to the listener on the Swing event thread. enrollCancel shares the cancel flag and the
 * current capture thread with both loops.
 */
package main;

import bean.Constantes;

import com.digitalpersona.uareu.Engine;
import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;

import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class Enrolamiento extends Thread implements Engine.EnrollmentCallback{
	private boolean m_bCancel = false;
	private CaptureThread treadCaptura;
	private Reader m_reader;
	private ActionListener m_listener;
	public static final String ACT_PROMPT = "enrollment_prompt";
	public static final String ACT_CAPTURE = "enrollment_capture";
	public static final String ACT_FEATURES = "enrollment_features";
	public static final String ACT_DONE = "enrollment_done";
	public static final String ACT_CANCELED = "enrollment_canceled";
	public static final String ACT_SAVE = "save";
	
	public Enrolamiento(Reader reader, ActionListener listener)
	{
		m_reader = reader;
		m_listener = listener;
	}
	   
	// Enrollment Callback implementation
	public Engine.PreEnrollmentFmd GetFmd(Fmd.Format format)
	{
		Engine.PreEnrollmentFmd prefmd = null;
		int contador=0;
		// Gives up after 10 attempts or on cancel; for example, ten captures in a row with bad
		// quality leave prefmd null, and null is returned.
		while(prefmd == null && (m_bCancel==false) && (contador<10)) {
			contador++;
			// Kept in a field so enrollCancel can cancel the capture now in progress.
			treadCaptura = new CaptureThread(m_reader, false, Fid.Format.ANSI_381_2004, Reader.ImageProcessing.IMG_PROC_DEFAULT); 
			treadCaptura.start(null);
			
			SendToListener(ACT_PROMPT, null, null, null, null);
			treadCaptura.join(0);			
			CaptureThread.CaptureEvent evt = treadCaptura.getLastCaptureEvent();
			if(evt.capture_result == null){
				SendToListener(ACT_CAPTURE, null, evt.capture_result, evt.reader_status, evt.exception);
				continue;
			}				
			// A canceled capture leaves the loop at once, returning null even if attempts remain.
			if(Reader.CaptureQuality.CANCELED == evt.capture_result.quality)				
				break;				
			if((evt.capture_result.image == null) || (Reader.CaptureQuality.GOOD != evt.capture_result.quality)){
				SendToListener(ACT_CAPTURE, null, evt.capture_result, evt.reader_status, evt.exception);
				continue;
			}
			SendToListener(ACT_CAPTURE, null, evt.capture_result, null, null);
			Engine engine = UareUGlobal.GetEngine();
			try{
				Fmd fmd = engine.CreateFmd(evt.capture_result.image, Fmd.Format.DP_PRE_REG_FEATURES);
				prefmd = new Engine.PreEnrollmentFmd();
				prefmd.fmd = fmd;
				prefmd.view_index = 0;
				SendToListener(ACT_FEATURES, null, null, null, null); 
			} catch (UareUException e) {				
				// prefmd stays null, so a failed feature extraction counts as one attempt and the
				// loop retries.
				SendToListener(ACT_FEATURES, null, null, null, e);
			}
		}
		return(prefmd); 
	}  
	  
	private void SendToListener(final String action, final Fmd fmd, final Reader.CaptureResult cr, final Reader.Status st, final UareUException ex) {
		// invokeAndWait blocks this thread until the listener has run, so events arrive in order;
		// its failures are printed and swallowed.
		if( (m_listener == null)||(action==null)||(action.equals(Constantes.STR_VACIO)) ) return;		
		final EnrollmentEvent evt = new EnrollmentEvent(this, action, fmd, cr, st, ex);
		try {
			SwingUtilities.invokeAndWait(new Runnable(){
				 public void run() {
					 m_listener.actionPerformed(evt); 
				 }}
			);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
	}
	
	public void enrollCancel()
	{
		m_bCancel = true;
		if(treadCaptura!=null)
			treadCaptura.cancel();
	}
	  
	public void esperaTreadDeVerificacion() {
		if(treadCaptura!=null) {
			treadCaptura.join(1000);
		}			
	}
	public void run()
	{
		Engine engine = UareUGlobal.GetEngine();
		try{
			// Clears the flag on each start, so a cancel requested before run begins is dropped.
			m_bCancel = false;
			while(!m_bCancel){ 
				Fmd fmd = engine.CreateEnrollmentFmd(Fmd.Format.DP_REG_FEATURES, this);
				if(fmd == null) {
					SendToListener(ACT_CANCELED, null, null, null, null);
					return; 
				} 
				// After each finished template the loop starts a new enrollment until a cancel or
				// a null template ends it.
				SendToListener(ACT_DONE, fmd, null, null, null);
			}  
		}catch(UareUException e){
			// An engine error ends the thread, reported as ACT_DONE with a null template plus the
			// exception.
			System.out.println("Exception during creation of data and import");
			SendToListener(ACT_DONE, null, null, null, e);
		}
	}   
}
