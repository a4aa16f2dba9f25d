/*
 * Swing applet that shows the signers of an account and checks or enrolls their fingerprints
 * through the uareu SDK, in one of two modes held in modoOperacion: "VERIFICACION" compares live
 * captures against stored templates, and "REGISTRO" enrolls a new template and passes it to the
 * page. The hosting page drives it through public methods: estableceModoOperacion resets state and
 * sets the mode, and cargaFirmantes adds signers. Results go back through JSObject calls such as
 * firmasVerificadas, grabaHuella and cierraVerificacionHuella. Selecting a real signer opens the
 * first reader once. A CaptureThread (verification) or an Enrolamiento (registration) then posts
 * events to actionPerformed, sharing listaFirmantes, manoSelecionada and ultimaHuellaCapturada
 * with the combo listeners.
 */
package main;

import bean.Constantes;
import bean.FirmanteBean;

import com.digitalpersona.uareu.Engine;
import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.ReaderCollection;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class PantallaPrincipal extends JApplet  implements ActionListener {
	
	private static final long 	serialVersionUID = 1842334413596838403L;
	
	/**
	 * Action commands that actionPerformed compares to tell the enrollment events apart; capture
	 * events use the separate command "capture_thread_captured".
	 */
	public static final String ACT_PROMPT       = "enrollment_prompt";
	public static final String ACT_CAPTURE	    = "enrollment_capture";
	public static final String ACT_FEATURES     = "enrollment_features";
	public static final String ACT_DONE	    	= "enrollment_done";
	public static final String ACT_CANCELED	    = "enrollment_canceled";
	public static final String ACT_SAVE         = "save";

	
	 JLabel      lblReader = null;
	JLabel      lblCuenta  = null;
	JLabel      lblCliente = null;
	
	public JPanel     panelPrincipal = null;
	
	public JButton  btnRegistrarHuella = null;
	public JButton  btnContinuar  = null;
	
	public JLabel 		lblResultadoFirmas = null;

	public JLabel       labelImagen = null;
	
	public JLabel       lblComboFirmantes = null;
	public JComboBox	comboFirmantes    = null;

	public JLabel       lblComboHuellaIzq = null;
	public JComboBox	comboHuellaIzq    = null;

	public JLabel       lblComboHuellaDer = null;
	public JComboBox	comboHuellaDer    = null;
	
	public PanelMuestraHuella	    imagenPanel     = null;
	public JPanel                 panelContenedor = null;
	public JPanel                 panelConsola    = null;
	public JPanel                 panelResultado  = null;
	
	
	public JScrollPane            scrollConsola    = null;
	public JTextArea 		      areaTextoConsola = null;
	public ReaderCollection       m_collection;
	public Reader                 m_reader;
	public CaptureThread          treadCaptura;
	/**
	 * Signers keyed by "tipoPersona-personaID". Each signer combo item starts with that same key
	 * followed by a space, which is how the listeners find the bean again from the selected text.
	 */
	public HashMap<String,FirmanteBean> listaFirmantes = new HashMap<String, FirmanteBean>();
	
	/**
	 * Template data from the last successful enrollment. ACT_DONE sets it, guardaHuellaBD sends
	 * it, and registration, inicializaFirmantes or a mode change clear it.
	 */
	public byte[]                 ultimaHuellaCapturada;
	/**
	 * "I" (left) or "D" (right), set by whichever finger combo was picked last. It decides which
	 * stored template (uno or dos) is compared and which bean flag changes. Any other value,
	 * including this initial one, falls into the right-hand branches of verificaHuella and
	 * informaEnrollmentCorrecto.
	 */
	public String                      manoSelecionada = "SELECCIONE";
	/**
	 * Kept as the text "TRUE" or "FALSE" because it is handed to the page unchanged by
	 * informaResultadoHtml and accionBtnContinuar.
	 */
	public String                      firmasVerificadas = "FALSE";
	
	/**
	 * Becomes true only once the reader is actually open, so a failed open is retried on the next
	 * signer selection. A mode change resets it so the next selection runs inicializaDispositivo
	 * again.
	 */
	public boolean                           dispositivoInicializado = false;
	public String                            modoOperacion = "VERIFICACION";
	
	/**
	 * True at the start of an enrollment so that the first ACT_PROMPT prints the full
	 * instructions; every later prompt asks for the same finger again.
	 */
	public boolean    m_bJustStarted;
	Enrolamiento  enrolamiento;
	
	/**
	 * Guards m_reader.Open so the reader is opened at most once, and tells destroy whether Close
	 * is needed.
	 */
	public  boolean     lectorOpen = false;
	  
	
	/** Se llama una vez que el applet ha sido cargado. */
    public void init() {

			 
			 try { 
				 // inicializa builds Swing components, so it runs on the event dispatch thread and
				 // init blocks until it finishes; a failure is only logged and init continues.
				 SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						inicializa();						 
					}
				 }); 
			 } catch (Exception e) { 
				 System.err.println( 
				 "createGUI didn't complete successfully  " + e.toString()); 
			 }
    	 
			System.out.println("Initing el Aplet");
	    			        
    }
	
	 /**Es llamado por el browser para comenzar el aplet.
     * Esto sucede justo después de que el método del init() termina.*/
    public void start() {
    	
    	
    	
    	System.out.println("Starting el Aplet");
		
    }

    /** Es llamado por el browser para parar el aplet. */
    public void stop() {
		
    	System.out.println("Parando el Applet");
    }

    /***Es llamado por el browser para eliminar el aplet.*/ 
    public void destroy() {
		
    	System.out.println("Destruyendo el Applet");
    	
    	// Capture and enrollment are stopped before the reader is closed, and the collection is
    	// released last. Any exception along the way is logged and the remaining steps are
    	// skipped.
    	try {
    		StopCaptureThread();
    		if (enrolamiento != null){
    			enrolamiento.enrollCancel();
    		}
    		if (lectorOpen){
    			m_reader.Close();
    			lectorOpen = false;
    		}
			UareUGlobal.DestroyReaderCollection();
		} catch (Exception e) {
			System.out.println("Error en Destroy del Applet. " + e.getMessage());
		}
    }

    public void inicializa(){

 		// Every panel uses absolute positioning. The header fills y 0–200, the fingerprint image
 		// and console sit side by side at y 200 with height 320, and the result strip starts at y
 		// 520.
 		setSize(700, 600);

 		setName("Verificador Huella");

 		Container pane = getContentPane();
 		setContentPane(pane);
 		
 		panelContenedor = new JPanel();
        panelContenedor.setLayout(null);
 		
        // Each getter builds its component only on first call. The combo listeners refer to each
        // other's combos, but only when events fire, after all panels exist.
        panelContenedor.add(getPanelPrincipal());
        panelContenedor.add(getPanelHuella());
        panelContenedor.add(getPanelConsola());
        panelContenedor.add(getPanelResultado());
        
        pane.add(panelContenedor);

 		// "0-0 SELECCIONE" is the placeholder whose key "0-0" every listener treats as no signer
 		// selected. As the first item of an empty combo it becomes selected and fires the signer
 		// listener, which for key "0-0" only resets the finger combos.
 		comboFirmantes.addItem("0-0 SELECCIONE");
 		
 		// Only obtains the reader collection; readers are enumerated and opened later, in
 		// inicializaDispositivo.
 		cargaDriversLector();
 		
 		// Publishes the initial firmasVerificadas value to the page before any verification
 		// happens.
 		informaResultadoHtml();
    }
    
    public void agregaTextoConsola(String textoAgregar){
    	
    	areaTextoConsola.append(textoAgregar + "\n");
    }
    
    public void LimpiaConsola(){
	   areaTextoConsola.setText("");
   }
    
    private JPanel getPanelPrincipal()
    {
		if(panelPrincipal == null)
		{
			panelPrincipal = new JPanel();
			panelPrincipal.setLayout(null);
			
			panelPrincipal.add(getLblImagen(), null);
			panelPrincipal.add(getLblCuenta(), null);
			panelPrincipal.add(getLblCliente(), null);

			panelPrincipal.add(getLblComboFirmantes(), null);
			panelPrincipal.add(getComboFirmantes(), null);

			panelPrincipal.add(getLblComboHuellaIzq(), null);
			panelPrincipal.add(getComboHuellaIzq(), null);

			panelPrincipal.add(getLblComboHuellaDer(), null);
			panelPrincipal.add(getComboHuellaDer(), null);
			
			panelPrincipal.add(getBtnContinuar(), null);
			
			panelPrincipal.setSize(700, 200);
		} 
	
		return panelPrincipal;
	}
    
    
    private JPanel getPanelHuella(){
		if(imagenPanel == null)
		{
			imagenPanel = new PanelMuestraHuella();
			
			imagenPanel.setBounds(0, 200,350, 320);
			
			imagenPanel.setBorder(BorderFactory.createTitledBorder(""));
			imagenPanel.setLayout(null);
			
			imagenPanel.setOpaque(true);			
		} 	
		
		return imagenPanel;
	}
    
  private JPanel getPanelConsola(){
		
		if(panelConsola == null)
		{
			panelConsola  = new JPanel();
			panelConsola.setBounds(370, 200,320, 320);
			
			panelConsola.setLayout(null);
			
			panelConsola.add(getScrollConsola(), null);
			
			panelConsola.setOpaque(true);		
		}		
		
		return panelConsola;
	}
  
private JPanel getPanelResultado(){
    	
	 if(panelResultado== null)
	  	{
         panelResultado = new JPanel();    	
      panelResultado.setBounds(0, 520,700, 100);
   	
      panelResultado.setLayout(null);

      panelResultado.add(getLblResultadoFirmas(), null);
      panelResultado.add(getBtnRegistrarHuella(), null);
      
  	
      panelResultado.setOpaque(true);	
	  	}
			
		return panelResultado;
	}

/**
 * Starts in red with the pending text; verificaHuella turns it blue once a finger matches, and
 * estableceModoOperacion restores or clears it per mode.
 */
private JLabel getLblResultadoFirmas()
{
	if(lblResultadoFirmas== null)
	{
		lblResultadoFirmas= new JLabel();
		lblResultadoFirmas.setText("FIRMANTES PENDIENTES DE VERIFICAR");
		lblResultadoFirmas.setBounds(10, 0,700, 40);
		lblResultadoFirmas.setFont(Constantes.FUENTE_RESULTADO);
		lblResultadoFirmas.setForeground(Color.RED);
	}
	return lblResultadoFirmas;
}

private JButton getBtnContinuar()
{
	if(btnContinuar== null)
	{
		btnContinuar = new JButton();
		btnContinuar.setName("btnContinuar");
		btnContinuar.setText("Continuar y Cerrar");
	btnContinuar.setBounds(510, 98,180, 25);
		btnContinuar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{ 
				accionBtnContinuar();
			}});
	} 		
	
	return btnContinuar;
}



private JScrollPane getScrollConsola() 
{
	if(scrollConsola == null)
	{
		areaTextoConsola = new JTextArea(26,1);
		areaTextoConsola.setEditable(false);
		
		//this variable is needed to allow
		//automatic scrolling of TextArea   
		DefaultCaret caret = (DefaultCaret)areaTextoConsola.getCaret();
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		scrollConsola = new JScrollPane(this.areaTextoConsola);
		
		scrollConsola.setBounds(0, 0, 320, 320);		
	}
	
	return scrollConsola;	
}
/**
 * Loads the logo from the classpath; on IOException the stack trace is printed and the field stays
 * null.
 */
private JLabel getLblImagen()
{
	if(labelImagen== null)
	{
		try {  			
			BufferedImage myPicture = ImageIO.read(PantallaPrincipal.class.getResource("/imagenes/logotipo.jpg"));
			labelImagen = new JLabel(new ImageIcon(myPicture));
			labelImagen.setBounds(5, 5,236, 71);
		} catch (IOException e) {		
			e.printStackTrace();
		} 
	}
	return labelImagen;

}

private JLabel getLblCuenta()
{
	if(lblCuenta== null)
	{
		lblCuenta= new JLabel();
		lblCuenta.setText("NA");
		lblCuenta.setBounds(250, 10,300, 17);
		lblCuenta.setFont(Constantes.FUENTE_DEFAULT);
	}
	return lblCuenta;
}

private JLabel getLblCliente()
{
	if(lblCliente== null)
	{
		lblCliente= new JLabel();
		lblCliente.setText("");
		lblCliente.setBounds(250, 37,300, 17);
		lblCliente.setFont(Constantes.FUENTE_DEFAULT);
	}
	return lblCliente;
}

private JLabel getLblComboFirmantes()
{
	if(lblComboFirmantes== null)
	{
		lblComboFirmantes= new JLabel();
		lblComboFirmantes.setText("Firmantes:");
		lblComboFirmantes.setBounds(10, 95,70, 17);
		lblComboFirmantes.setFont(Constantes.FUENTE_DEFAULT);
	}
	return lblComboFirmantes;

}

/**
 * Signer combo whose listener adapts the finger combos to the chosen signer and opens the reader
 * the first time a real signer is picked.
 */
private JComboBox getComboFirmantes() 
{
	if(comboFirmantes== null)
	{
		comboFirmantes = new JComboBox<String>();
		comboFirmantes.setFont(Constantes.FUENTE_DEFAULT);
		comboFirmantes.setBounds(150, 95,320, 22);
		
		comboFirmantes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				String valorFirmante = (String)comboFirmantes.getSelectedItem();				
				
				if (valorFirmante != null){
					// The key is the text before the first space. For example "1-25 NAME" gives
					// "1-25", which matches the listaFirmantes key built in agregaFirmante.
					String llave = valorFirmante.substring(0,valorFirmante.indexOf(" "));	
					
					// In verification mode both finger combos are rebuilt to hold only
					// "SELECCIONE" plus the finger name stored for that hand, so only registered
					// fingers can be chosen. In registration mode they keep the fixed finger list
					// and are just reset to index 0, with the image cleared.
					if (modoOperacion.equalsIgnoreCase("VERIFICACION")){
						comboHuellaDer.removeAllItems();
						comboHuellaDer.addItem("SELECCIONE");
						comboHuellaIzq.removeAllItems();
						comboHuellaIzq.addItem("SELECCIONE");
					} else {
						if (!llave.equalsIgnoreCase("0-0")){
							 comboHuellaDer.setSelectedIndex(0);				
					         comboHuellaIzq.setSelectedIndex(0);
					         imagenPanel.inicializaImagenHuella();
						}
					}
									
					if (!llave.equalsIgnoreCase("0-0")){
						if (!dispositivoInicializado){
							System.out.println("Inicializando el Lector de Huellas");
							inicializaDispositivo();
							// Copies lectorOpen rather than setting true, so a reader that failed
							// to open is tried again next time.
							dispositivoInicializado = lectorOpen;
						}
											
						if (modoOperacion.equalsIgnoreCase("VERIFICACION")){							 
							 FirmanteBean firmante = listaFirmantes.get(llave);												
							 if (firmante != null){
									if(firmante.getDedoHuellaUno() != null && !firmante.getDedoHuellaUno().equalsIgnoreCase("")){
										 comboHuellaIzq.addItem(firmante.getDedoHuellaUno());
									 }						
									 if(firmante.getDedoHuellaDos() != null && !firmante.getDedoHuellaDos().equalsIgnoreCase("")){
										 comboHuellaDer.addItem(firmante.getDedoHuellaDos());
									 }	
								}
						}
					}
				}
			}
		});
	}
	return comboFirmantes;
}

private JLabel getLblComboHuellaIzq()
{
	if(lblComboHuellaIzq== null)
	{
		lblComboHuellaIzq= new JLabel();
		lblComboHuellaIzq.setText("Huella Mano Izquierda:");
		lblComboHuellaIzq.setBounds(10, 120,140, 17);
		lblComboHuellaIzq.setFont(Constantes.FUENTE_DEFAULT);
	}
	return lblComboHuellaIzq;

}

/**
 * Left-hand finger combo. Picking a real finger resets the right combo to "SELECCIONE" and sets
 * manoSelecionada to "I". In verification mode it prompts for a capture, or notes the finger is
 * already verified. In registration mode it reports whether template one already exists and starts
 * a fresh enrollment.
 */
private JComboBox getComboHuellaIzq() 
{
	if(comboHuellaIzq== null)
	{
		comboHuellaIzq = new JComboBox<String>();
		comboHuellaIzq.setFont(Constantes.FUENTE_DEFAULT);
		comboHuellaIzq.setBounds(150, 120,320, 22);
		
		comboHuellaIzq.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				
				 String valorFirmante = (String)comboFirmantes.getSelectedItem();
				 // Assumes comboFirmantes has a selected item containing a space, as every item
				 // added by this class does.
				 String llave = valorFirmante.substring(0,valorFirmante.indexOf(" "));
				 String valorSelecc = (String)comboHuellaIzq.getSelectedItem();
				 String nombreFirmante = valorFirmante.substring(valorFirmante.indexOf(" ") + 1,valorFirmante.length());
				 
				 if (!llave.equalsIgnoreCase("0-0")){				 
					 if (valorSelecc != null){
						 if (!valorSelecc.equalsIgnoreCase("SELECCIONE")){
							 // Resetting the other combo fires its own listener, which stops early
							 // because its value is "SELECCIONE", so only one hand is active at a
							 // time.
							 comboHuellaDer.setSelectedIndex(0);
							 manoSelecionada = "I";
							 
							 FirmanteBean firmante = listaFirmantes.get(llave);
							 
							 if (firmante != null){
								 
								 if (modoOperacion.equalsIgnoreCase("VERIFICACION")){
									 if(firmante.getDedoUnoVerificado().equalsIgnoreCase("N")){
										 agregaTextoConsola("Presione el Dedo " + valorSelecc + " de la Mano Izquierda" + "\n" + "Para " + nombreFirmante + "\n");														 
									 }else{
										 agregaTextoConsola("Dedo " + valorSelecc + " de la Mano Izquerda" + "\n" + "Ya fue Verificado Correctamente" + "\n" + "Para " + nombreFirmante + "\n");
									 }
								 }else if (modoOperacion.equalsIgnoreCase("REGISTRO")){
									 LimpiaConsola();
									 
									 agregaTextoConsola("Comenzando Proceso de Registro de Huella" + "\n" + "Para " + nombreFirmante );
									 if(firmante.getDedoHuellaUnoCapturado().equalsIgnoreCase("S")){
										 lblResultadoFirmas.setText("LA HUELLA YA SE ENCUENTRA REGISTRADA EN LA APLICACION SAFI");
										 lblResultadoFirmas.setForeground(Color.BLUE);
									 }else{
										 lblResultadoFirmas.setText("");
										 lblResultadoFirmas.setForeground(Color.BLUE);
									 }
									
									 // Each finger choice in registration mode cancels any running
									 // enrollment and starts a new one, so switching fingers
									 // restarts the capture series.
									 iniciaRegistroHuella();
								 }
							 }					
						 }		
					 }
				 }			
			}
		});
	}
	return comboHuellaIzq;
}


private JLabel getLblComboHuellaDer()
{
	if(lblComboHuellaDer== null)
	{
		lblComboHuellaDer= new JLabel();
		lblComboHuellaDer.setText("Huella Mano Derecha:");
		lblComboHuellaDer.setBounds(10, 143,140, 17);
		lblComboHuellaDer.setFont(Constantes.FUENTE_DEFAULT);
	}
	return lblComboHuellaDer;

}

/**
 * Mirror of the left combo for the right hand: it sets manoSelecionada to "D" and checks the "dos"
 * template and flags instead.
 */
private JComboBox getComboHuellaDer() 
{
	if(comboHuellaDer== null)
	{
		comboHuellaDer = new JComboBox<String>();
		comboHuellaDer.setFont(Constantes.FUENTE_DEFAULT);
		comboHuellaDer.setBounds(150, 146,320, 22);
		
		comboHuellaDer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				
				 String valorFirmante = (String)comboFirmantes.getSelectedItem();
				 String llave = valorFirmante.substring(0,valorFirmante.indexOf(" "));
				 String valorSelecc = (String)comboHuellaDer.getSelectedItem();
				 String nombreFirmante = valorFirmante.substring(valorFirmante.indexOf(" ") + 1,valorFirmante.length());
				 
				 if (!llave.equalsIgnoreCase("0-0")){				 
					 if (valorSelecc != null){
						 if (!valorSelecc.equalsIgnoreCase("SELECCIONE")){
							 comboHuellaIzq.setSelectedIndex(0);
							 manoSelecionada = "D";
							 
							 FirmanteBean firmante = listaFirmantes.get(llave);
							 
							 if (firmante != null){
								 
								 if (modoOperacion.equalsIgnoreCase("VERIFICACION")){
									 if(firmante.getDedoDosVerificado().equalsIgnoreCase("N")){
										 agregaTextoConsola("Presione el Dedo " + valorSelecc + " de la Mano Derecha" + "\n" + "Para " + nombreFirmante + "\n");
									 }else{
										 agregaTextoConsola("Dedo " + valorSelecc + " de la Mano Derecha" + "\n" + "Ya fue Verificado Correctamente" + "\n" + "Para " + nombreFirmante + "\n");
									 }
								 }else if (modoOperacion.equalsIgnoreCase("REGISTRO")){
									 LimpiaConsola();
									 agregaTextoConsola("Comenzando Proceso de Registro de Huella" + "\n" + "Para " + nombreFirmante);
									
									 if(firmante.getDedoHuellaDosCapturado().equalsIgnoreCase("S")){
										 lblResultadoFirmas.setText("LA HUELLA YA SE ENCUENTRA REGISTRADA EN LA APLICACION SAFI");
										 lblResultadoFirmas.setForeground(Color.BLUE);
									 }else{
										 lblResultadoFirmas.setText("");
										 lblResultadoFirmas.setForeground(Color.BLUE);
									 }
									 iniciaRegistroHuella();
								 }
							 }
						 }	
					 }
				 }					
			}
		});
	}
	return comboHuellaDer;
}

/**
 * Disabled at first; enabled only after a successful enrollment, and disabled again after a
 * registration attempt or a mode change.
 */
private JButton getBtnRegistrarHuella()
{
	if(btnRegistrarHuella== null)
	{
		btnRegistrarHuella = new JButton();
		btnRegistrarHuella.setName("btnRegistrarHuella");
		btnRegistrarHuella.setText("Registrar Huella");
	btnRegistrarHuella.setBounds(500, 40,190, 25);
		btnRegistrarHuella.setEnabled(false);
		btnRegistrarHuella.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{ 
				accionBtnRegistrarHuella();
			}});
	} 		
	
	return btnRegistrarHuella;
}

/**
 * A failure here is only reported on the console; inicializaDispositivo fetches the collection
 * again anyway.
 */
public void cargaDriversLector(){
	try {
		m_collection = UareUGlobal.GetReaderCollection();
	}
	catch (Exception e) {
		agregaTextoConsola("UareUGlobal.getReaderCollection()" + e.toString());		
		e.printStackTrace();
	}
}

/**
 * Refreshes the reader list and uses only the first reader found. With no readers it reports and
 * releases the collection. Otherwise it opens the reader once with COOPERATIVE priority and, in
 * verification mode only, starts the capture loop. In registration mode capturing starts later,
 * when a finger is chosen.
 */
public void inicializaDispositivo(){
	try{
		m_collection = UareUGlobal.GetReaderCollection();	
		m_collection.GetReaders();
	}
	catch (UareUException e1){
		agregaTextoConsola("Error al Cargar el Lector de Huellas Inicializa. " + e1);
		System.out.println("Error al Cargar el Lector de Huellas Inicializa. " + e1.getMessage());
		// Leaves lectorOpen false, so the caller keeps dispositivoInicializado false and the next
		// signer selection retries.
		return;
	}
	
	if (m_collection.size() == 0){		
		agregaTextoConsola("No se detecto Ningun Lector de Huellas. Code Error: " + "A100");
		try {
			UareUGlobal.DestroyReaderCollection();
		} catch (UareUException e) {
			System.out.println("Error al Liberar Librerias el Lector de Huellas. " + e.getMessage());
			agregaTextoConsola("No se detecto Ningun Lector de Huellas. Code Error: " + "A100");
		}		
	}else{			
		m_reader = m_collection.get(0);	
		
		if (m_reader != null){						
			agregaTextoConsola("Lector de Huellas Detectado:" + "\n" + m_reader.GetDescription());
			
			try {
				if (!lectorOpen){
					m_reader.Open(Reader.Priority.COOPERATIVE);
					agregaTextoConsola("Estatus del Lector: " + m_reader.GetStatus().status + "\n");
					lectorOpen = true;
				}
				
				if (modoOperacion.equalsIgnoreCase("VERIFICACION")){
					enciendeThreadDeVerificacion();	
				}
				
			} catch (UareUException e) {
				System.out.println("Error al Abrir el Lector de Huellas. " + e + "\n");
				e.printStackTrace();
			}		
		}else{
			agregaTextoConsola("No se detecto Ningun Lector de Huellas. Code Error: " + "A201" + "\n");
		}
	}
}

/**
 * The previous enrollment is cancelled and awaited before a new one is created, so two enrollments
 * never share m_reader. The new one reports its events to this applet through actionPerformed.
 */
public void iniciaRegistroHuella(){	
	m_bJustStarted = true;
	if (enrolamiento != null){
		enrolamiento.enrollCancel();
		enrolamiento.esperaTreadDeVerificacion();
		enrolamiento = null;				
	}
						
	enrolamiento = new Enrolamiento(m_reader,this);			
	enrolamiento.start();
	
	
}

/**
 * Drops any enrollment, then starts a new CaptureThread producing ANSI 381 images with default
 * processing that reports to this applet. actionPerformed starts a new one after every capture
 * with an image, which keeps the verification loop going.
 */
public void enciendeThreadDeVerificacion(){
		if (enrolamiento != null){
			enrolamiento.enrollCancel();
			enrolamiento = null;				
		}

		treadCaptura = new CaptureThread(m_reader, false, Fid.Format.ANSI_381_2004,
                 Reader.ImageProcessing.IMG_PROC_DEFAULT);
		treadCaptura.start(this);
}

/**
 * Only requests cancellation; esperaTreadDeVerificacion waits for the thread to finish.
 */
public void StopCaptureThread()
{
	if(null != treadCaptura)
	{
		treadCaptura.cancel();
	}
}

public void esperaTreadDeVerificacion()
{
	if(null != treadCaptura)
	{
	// Waits for the thread with a limit of 1000 so the UI is not blocked indefinitely.
	treadCaptura.join(1000);
	}
}

/**
 * Single listener for both worker threads. The capture command is checked first; any other command
 * is cast to EnrollmentEvent, so only enrollment events may arrive with other commands.
 */
public void actionPerformed(ActionEvent e) {

	if(e.getActionCommand().equals("capture_thread_captured")){
		
		 CaptureThread.CaptureEvent evt = (CaptureThread.CaptureEvent) e; 
		
		 // Only a capture carrying an image is processed and followed by a new capture thread; a
		 // capture without an image ends the verification loop.
		 if (evt.capture_result.image != null){
			 
			 muestraResultadoCaptura(evt);
			 
			 esperaTreadDeVerificacion();					
			 enciendeThreadDeVerificacion();
		 }
	}else{		
		  EnrollmentEvent evt = (EnrollmentEvent) e; 
		
		if (e.getActionCommand().equals(ACT_PROMPT)){
			
       // The first prompt of an enrollment gives the initial instructions and later prompts ask to
       // press again. The finger name comes from the combo matching manoSelecionada.
       if (m_bJustStarted == true){		       
	       
    	    agregaTextoConsola("El Proceso Requiere " + "4" + " Capturas" + "\n");
            
            if (manoSelecionada.equalsIgnoreCase("I")){
            	agregaTextoConsola("Favor de presionar el Dedo " + comboHuellaIzq.getSelectedItem());
            	agregaTextoConsola("De su mano Izquierda en el Lector" + "\n");
		    }else if (manoSelecionada.equalsIgnoreCase("D")){
            	agregaTextoConsola("Favor de presionar el Dedo " + comboHuellaDer.getSelectedItem());
            	agregaTextoConsola("De su mano Derecha en el Lector" + "\n");
		    }								 						
         }
         else{
	        if (manoSelecionada.equalsIgnoreCase("I")){
	        	 agregaTextoConsola("Favor de presionar Nuevamente el Dedo " + comboHuellaIzq.getSelectedItem());
	        	 agregaTextoConsola("De su mano Izquierda en el Lector" + "\n");
	         }else if (manoSelecionada.equalsIgnoreCase("D")){
	        	 agregaTextoConsola("Favor de presionar Nuevamente el Dedo " + comboHuellaDer.getSelectedItem());
	        	 agregaTextoConsola("De su mano Derecha en el Lector" + "\n");
	         }
         }
       
      m_bJustStarted = false;      
      } else if (e.getActionCommand().equals(ACT_CAPTURE)){ 	  
		  // Each intermediate enrollment image is shown as it arrives, with no quality filter.
		  if (evt.capture_result != null && evt.capture_result.image != null){
	        	imagenPanel.showImage(evt.capture_result.image);            
	        }
		
		  m_bJustStarted = false;
		}else if (e.getActionCommand().equals(ACT_FEATURES)){            
            if(evt.exception == null){
            	agregaTextoConsola("Lectura de Huella Correcta" + "\n");
            }
            else{
            	 agregaTextoConsola("Error en la Lectura de la Huella" + evt.exception);            	
            }
		  
		  m_bJustStarted = false;
		}
		else if (e.getActionCommand().equals(ACT_DONE))
		{        
			
		  // On success the template size is logged, the data is kept for registration, the
		  // enrollment is cancelled, and the selection is checked before the register button is
		  // enabled. On failure only a message is shown. In both cases m_bJustStarted is set true
		  // so the next enrollment prompts from the beginning.
		  if (evt.exception == null){ 	            	     	           	
        	    agregaTextoConsola("Huellas Capturadas Correctamente" + "\n" + "Tama\u00f1o: " + evt.enrollment_fmd.getData().length + ". Favor de dar Click en" + "\n" + "'Registrar Huella' para Continuar con el Proceso"  + "\n");        	    
        	    ultimaHuellaCapturada  = evt.enrollment_fmd.getData();
              
               if (enrolamiento != null){
            	enrolamiento.enrollCancel();
               }
               
               informaEnrollmentCorrecto();
               
               btnRegistrarHuella.setEnabled(true);
            }
            else{
           	 agregaTextoConsola("Proceso de Captura Incorrecto" + "\n"+ "La Serie de Huellas Capturadas" + "\n" + "No pertencen al mismo Dedo" + "\n");
             evt.exception.printStackTrace();
            }			
            m_bJustStarted = true;
		}
		else if (e.getActionCommand().equals(ACT_CANCELED)){			
			// La cancelacion no requiere ninguna accion
		}
	}	
}

/**
 * Captures of any quality other than GOOD are silently ignored. A GOOD capture is shown and, in
 * verification mode only, compared with the stored template.
 */
public void muestraResultadoCaptura(CaptureThread.CaptureEvent evt){
	if (evt.capture_result != null && evt.capture_result.image != null){
		
		if(evt.capture_result.quality == Reader.CaptureQuality.GOOD){
			Engine engine = UareUGlobal.GetEngine();
			
			try{
				
				imagenPanel.showImage(evt.capture_result.image);
				
				if (modoOperacion.equalsIgnoreCase("VERIFICACION")){
					verificaHuella(engine, evt);						
				}				
			}catch (Exception e) {
				agregaTextoConsola("Error al Procesar la Verificacion de la Huella. " + e.toString());
				e.printStackTrace();
			}		
		}		
	}	
}

/**
 * Both verified flags start as "N". A repeated key replaces the map entry, but the combo still
 * gains another item with the same key.
 */
public void agregaFirmante(FirmanteBean firmanteBean){
	
	firmanteBean.setDedoUnoVerificado("N");
	firmanteBean.setDedoDosVerificado("N");
	
	String llave = firmanteBean.getTipoPersona() + "-" + firmanteBean.getPersonaID();
	
	listaFirmantes.put(llave, firmanteBean);
	
	comboFirmantes.addItem(llave + " " + firmanteBean.getNombrePersona());
}

/**
 * Empties the signer map and both finger combos, puts the placeholder back, and resets the
 * verification result, the last template and the console.
 */
public void inicializaFirmantes(){
	try{
		//Limpiamos Valores previos
		listaFirmantes = new HashMap<String, FirmanteBean>();
		
		comboHuellaDer.removeAllItems();
		comboHuellaIzq.removeAllItems();
		
		comboFirmantes.removeAllItems();
		comboFirmantes.addItem("0-0 SELECCIONE");
		
		firmasVerificadas = "FALSE";
		ultimaHuellaCapturada = null;
		
		areaTextoConsola.setText("");
		
	}catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * A real mode change stops and awaits the capture thread, clears the template and the image, and
 * marks the device for reinitialization. On the next signer selection the reader is revisited and,
 * in verification mode, the capture loop restarts. Signers are reset on every call, even when the
 * mode is unchanged.
 */
public void estableceModoOperacion(String parModoOperacion, String nombreCliente, String numeroCuenta, String tipoCuenta){
	if (!modoOperacion.equalsIgnoreCase(parModoOperacion)){
		
		modoOperacion = parModoOperacion;
		System.out.println("Cambio del Modo de Operacion del Lector de Huellas....");
		
		
		try {
			//Paramos el treadDeVerificacion
			StopCaptureThread();
			esperaTreadDeVerificacion();
			
			//Limpiamos las huellas.
			ultimaHuellaCapturada = null;
			
			imagenPanel.inicializaImagenHuella();
			
			dispositivoInicializado = false;
			
        } catch (Exception e) {
        	e.printStackTrace();
        }	
	}
	
	inicializaFirmantes();
	
	// Registration offers the same five fingers for both hands. In verification the finger combos
	// stay empty until a signer is picked and its stored fingers are listed.
	if (modoOperacion.equalsIgnoreCase("REGISTRO")){		
		comboHuellaDer.addItem("SELECCIONE");
		comboHuellaDer.addItem("INDICE");
		comboHuellaDer.addItem("MEDIO");
		comboHuellaDer.addItem("ANULAR");
		comboHuellaDer.addItem("MENIQUE");
		comboHuellaDer.addItem("PULGAR");
		
		comboHuellaIzq.addItem("SELECCIONE");
		comboHuellaIzq.addItem("INDICE");
		comboHuellaIzq.addItem("MEDIO");
		comboHuellaIzq.addItem("ANULAR");
		comboHuellaIzq.addItem("MENIQUE");
		comboHuellaIzq.addItem("PULGAR");
		
		lblResultadoFirmas.setText("");
		
		btnRegistrarHuella.setEnabled(false);
	}else{
	   btnRegistrarHuella.setEnabled(false);			
	  lblResultadoFirmas.setText("FIRMANTES PENDIENTES DE VERIFICAR");
	  lblResultadoFirmas.setForeground(Color.RED);
	} 
	
	lblCliente.setText("Cliente/Socio: " + nombreCliente);
	lblCuenta.setText("Cuenta: " + numeroCuenta+ " - " + tipoCuenta);
	
}

/**
 * Stored finger codes are expanded to names, for example "I" to "INDICE". Unknown codes become an
 * empty string, which the signer listener then does not list. A null or zero-length template marks
 * that finger as not captured ("N"). The bean is added even if a setter throws.
 */
public void cargaFirmantes(String nombreCompleto, String tipoFirmante, String personaID, String dedoHuellaUno, String dedoHuellaDos, byte[] huellaUno, byte[] huellaDos){
	
	FirmanteBean firmanteBean = new FirmanteBean();
	
	try {
		firmanteBean.setNombrePersona(nombreCompleto);		
		firmanteBean.setDedoHuellaUno(dedoSeleccionadoDescriLarga(dedoHuellaUno));
		firmanteBean.setDedoHuellaDos(dedoSeleccionadoDescriLarga(dedoHuellaDos));
		firmanteBean.setTipoPersona(tipoFirmante);
		firmanteBean.setPersonaID(personaID);
		
		if (huellaUno != null && huellaUno.length > 0){
			firmanteBean.setByteHuellaUno(huellaUno);
			firmanteBean.setDedoHuellaUnoCapturado("S");
		}else{
			firmanteBean.setDedoHuellaUnoCapturado("N");
		}
		
		if (huellaDos != null && huellaDos.length > 0){
			firmanteBean.setByteHuellaDos(huellaDos);
			firmanteBean.setDedoHuellaDosCapturado("S");
		}else{
			firmanteBean.setDedoHuellaDosCapturado("N");
		}
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	agregaFirmante(firmanteBean);
}

/**
 * Refreshes the page's firmasVerificadas member before calling the page's close function with the
 * same value.
 */
public void accionBtnContinuar(){	
	 JSObject window = JSObject.getWindow(this);
	 informaResultadoHtml();	
	 window.call("cierraVerificacionHuella", firmasVerificadas);
}

public void informaResultadoHtml(){
     try {
             JSObject window = JSObject.getWindow(this);
             window.setMember("firmasVerificadas", firmasVerificadas);             
     } catch (JSException jse) {
             jse.printStackTrace();
     }
}

/**
 * Requires a real signer and a chosen finger on at least one hand. On a failed page call it
 * returns with the button still enabled, so the user can retry. On success it marks the bean's
 * template for the active hand as captured, so later selections report it as registered, then
 * clears the image and the template.
 */
public void accionBtnRegistrarHuella(){
	
	agregaTextoConsola("Registrando Huella Digital ....");	
	
	if (((String)comboFirmantes.getSelectedItem()).equalsIgnoreCase("0-0 SELECCIONE") || (((String)comboHuellaIzq.getSelectedItem()).equalsIgnoreCase("SELECCIONE") && ((String)comboHuellaDer.getSelectedItem()).equalsIgnoreCase("SELECCIONE"))){			
		agregaTextoConsola("Favor de Seleccionar al Firmante" + "\n" + "Para Capturar la Huella" + "\n" + "Huella no Registrada" + "\n");
		comboFirmantes.requestFocusInWindow();
	  	btnRegistrarHuella.setEnabled(false);
	}else{
		if (!guardaHuellaBD()){
			return;
		}
		
		String valorFirmante = (String)comboFirmantes.getSelectedItem();		
		String llave = valorFirmante.substring(0,valorFirmante.indexOf(" "));		
	
		FirmanteBean firmanteBean = listaFirmantes.get(llave);
		
		if (firmanteBean != null){
			
			if (manoSelecionada.equalsIgnoreCase("I")){
				if(firmanteBean.getDedoHuellaUnoCapturado().equalsIgnoreCase("N")){
					firmanteBean.setDedoHuellaUnoCapturado("S");
				}				
			}
			if (manoSelecionada.equalsIgnoreCase("D")){
				if(firmanteBean.getDedoHuellaDosCapturado().equalsIgnoreCase("N")){
					firmanteBean.setDedoHuellaDosCapturado("S");
				}
			}
		}
		
		imagenPanel.inicializaImagenHuella();
		
		comboFirmantes.requestFocusInWindow();
	  	btnRegistrarHuella.setEnabled(false);
	  	ultimaHuellaCapturada = null;
	}
		
	
}

/**
 * Called after a successful enrollment. It warns when the active hand already has a stored
 * template that would be replaced, and enables registration only when a signer and a finger are
 * selected.
 */
public void informaEnrollmentCorrecto(){
	String valorFirmante = null;
	String llave = null;
	FirmanteBean firmanteBean = null;
	
	try {
		   if (!((String)comboFirmantes.getSelectedItem()).equalsIgnoreCase("0-0 SELECCIONE")){
			 
			 if (((String)comboHuellaIzq.getSelectedItem()).equalsIgnoreCase("SELECCIONE") && ((String)comboHuellaDer.getSelectedItem()).equalsIgnoreCase("SELECCIONE")){
				  agregaTextoConsola("Favor de Seleccionar la Mano y Dedo a Capturar");
				  return;
			 }
			 
			 valorFirmante = (String)comboFirmantes.getSelectedItem();
			 llave = valorFirmante.substring(0,valorFirmante.indexOf(" "));
			 firmanteBean = listaFirmantes.get(llave);		
			 
			if (manoSelecionada.equalsIgnoreCase("I")){
				if (firmanteBean.getDedoHuellaUnoCapturado().equalsIgnoreCase("S")){
					agregaTextoConsola("La Huella Digital de la Mano Izquierda" + "\n" + "Ya se encuentra Registrada en el Sistema" + "\n"  + "En Caso de Continuar con el Proceso" + "\n" + "La Huella sera Actualizada." + "\n");
				}	
			}else{		
				if (firmanteBean.getDedoHuellaDosCapturado().equalsIgnoreCase("S")){
					agregaTextoConsola("La Huella Digital de la Mano Derecha" + "\n" + "Ya se encuentra Registrada en el Sistema"  + "\n" + "En Caso de Continuar con el Proceso" + "\n" + "La Huella sera Actualizada." + "\n");
				}	
			}
			
		  	btnRegistrarHuella.setEnabled(true);
			
		 }else{
		     agregaTextoConsola("Favor de Seleccionar al Firmante" + "\n" + "Para Capturar la Huella" + "\n");
		  	btnRegistrarHuella.setEnabled(false);
		}
	} catch (Exception e) {		
		e.printStackTrace();
	}	
}


/**
 * Builds a verification feature set from the image and compares it with the stored template for
 * the active hand, imported as DP_REG_FEATURES. Below the threshold the finger is marked verified.
 * Because one verified finger of the current signer is enough, firmasVerificadas becomes "TRUE"
 * and only inicializaFirmantes sets it back.
 */
public void verificaHuella(Engine engine,CaptureThread.CaptureEvent evt){
	
	Fmd fmd = null;
	FirmanteBean firmanteBean = null;
	
	try {
		
		int falsematch_rate = 0;
		
		String valorFirmante = null;
		String llave = null;
		
		if (!((String)comboFirmantes.getSelectedItem()).equalsIgnoreCase("0-0 SELECCIONE")){									
			
			 if (((String)comboHuellaIzq.getSelectedItem()).equalsIgnoreCase("SELECCIONE") && ((String)comboHuellaDer.getSelectedItem()).equalsIgnoreCase("SELECCIONE")){
				  agregaTextoConsola("Favor de Seleccionar la Mano y Dedo a Verificar");				 
				  return;
			 }			 
			 
			 valorFirmante = (String)comboFirmantes.getSelectedItem();
			 llave = valorFirmante.substring(0,valorFirmante.indexOf(" "));
			 
			 firmanteBean = listaFirmantes.get(llave);			 
			 
			 fmd = engine.CreateFmd(evt.capture_result.image, Fmd.Format.DP_VER_FEATURES);
			 if (manoSelecionada.equalsIgnoreCase("I")){							 		
					
					// A signer without a template for this hand is reported and the comparison is
					// skipped.
					if (firmanteBean.getByteHuellaUno() == null){
					    agregaTextoConsola("Huella Digital no Registrada en el Sistema");
					    return;
					}
					falsematch_rate = engine.Compare(fmd, 0, UareUGlobal.GetImporter().ImportFmd(firmanteBean.getByteHuellaUno(), Fmd.Format.DP_REG_FEATURES,
                             Fmd.Format.DP_REG_FEATURES),0);
				    					
				}else{
					if (firmanteBean.getByteHuellaDos() == null){
					    agregaTextoConsola("Huella Digital no Registrada en el Sistema");
					    return;
					    }
					
					falsematch_rate = engine.Compare(fmd, 0, UareUGlobal.GetImporter().ImportFmd(firmanteBean.getByteHuellaDos(), Fmd.Format.DP_REG_FEATURES,
                             Fmd.Format.DP_REG_FEATURES),0);
					    
					}		
									
				int target_falsematch_rate = Engine.PROBABILITY_ONE / 100000; //target rate is 0.00001				
                
				// The engine returns a dissimilarity score, so a lower value is a closer match.
				// PROBABILITY_ONE / 100000 is the largest score still accepted.
				if(falsematch_rate < target_falsematch_rate){
				     agregaTextoConsola("Huella Digital Correcta !!!");
					    
				     if (firmanteBean != null){
						 if (manoSelecionada.equalsIgnoreCase("I")){
							if(firmanteBean.getDedoUnoVerificado().equalsIgnoreCase("N")){
								 firmanteBean.setDedoUnoVerificado("S");
							}										
						 }
						 if (manoSelecionada.equalsIgnoreCase("D")){
							if(firmanteBean.getDedoDosVerificado().equalsIgnoreCase("N")){
								firmanteBean.setDedoDosVerificado("S");
							}	
						 }	
						 if (firmanteBean.getDedoUnoVerificado().equalsIgnoreCase("S") || firmanteBean.getDedoDosVerificado().equalsIgnoreCase("S")){												 
							 firmasVerificadas = "TRUE";
							 lblResultadoFirmas.setForeground(Color.BLUE);
							 
							 lblResultadoFirmas.setText("FIRMAS VERIFICADAS CORRECTAMENTE FAVOR DE DAR CLICK EN CONTINUAR");
						 }				
					}
				 }else{
				     agregaTextoConsola("Huella Digital InCorrecta !!!");
				 }					
		}else{
			agregaTextoConsola("Favor de Seleccionar al Firmante a Verificar");
		}				
	} catch (Exception e) {
		agregaTextoConsola("Error al Procesar la Verificacion de la Huella. " + e.toString());
		e.printStackTrace();
	}			
}


/**
 * Maps a finger name to its one-letter code, ignoring case; "MENIQUE" becomes "N". Null, empty,
 * "SELECCIONE" or an unknown name gives "". It is the inverse of dedoSeleccionadoDescriLarga.
 */
public String dedoSeleccionadoDescriCorta(String descripcionDedo){
	
	String seleccionado ="";
	
	if (descripcionDedo != null && !descripcionDedo.equalsIgnoreCase("") && !descripcionDedo.equalsIgnoreCase("SELECCIONE")){
		if (descripcionDedo.equalsIgnoreCase("INDICE")){
			seleccionado = "I";			
		}else if (descripcionDedo.equalsIgnoreCase("MEDIO")){
			seleccionado = "M";			
		}else if (descripcionDedo.equalsIgnoreCase("ANULAR")){
			seleccionado = "A";			
		}else if (descripcionDedo.equalsIgnoreCase("MENIQUE")){
			seleccionado = "N";			
		}else if (descripcionDedo.equalsIgnoreCase("PULGAR")){
			seleccionado = "P";			
		}
		return seleccionado;
	}	
	return seleccionado;
}

/**
 * Maps a one-letter finger code to its name, ignoring case; null, empty or unknown codes give "".
 */
public String dedoSeleccionadoDescriLarga(String descripcionDedo){
	
	String seleccionado ="";
	
	if (descripcionDedo != null && !descripcionDedo.equalsIgnoreCase("")){
		if (descripcionDedo.equalsIgnoreCase("I")){
			seleccionado = "INDICE";			
		}else if (descripcionDedo.equalsIgnoreCase("M")){
			seleccionado = "MEDIO";			
		}else if (descripcionDedo.equalsIgnoreCase("A")){
			seleccionado = "ANULAR";			
		}else if (descripcionDedo.equalsIgnoreCase("N")){
			seleccionado = "MENIQUE";			
		}else if (descripcionDedo.equalsIgnoreCase("P")){
			seleccionado = "PULGAR";			
		}
		return seleccionado;
	}	
	return seleccionado;
}

/**
 * Splits the selected key at its first hyphen, so "1-25" gives type "1" and id "25". It then calls
 * the page's grabaHuella with the hand code, the finger code and the template bytes. A JSException
 * reports the error and returns false; otherwise it returns true. With no hand chosen, the hand
 * and finger are sent as empty strings.
 */
public boolean guardaHuellaBD(){
	JSObject window = JSObject.getWindow(this);
	
	String valorFirmante = (String)comboFirmantes.getSelectedItem();
	String valorActualComboHuella = "";
	String tipoPersona = null;
	String idPersona   = null;
			
	String llave = valorFirmante.substring(0,valorFirmante.indexOf(" "));
	
	tipoPersona = llave.substring(0,llave.indexOf("-"));
	idPersona = llave.substring(llave.indexOf("-") + 1,llave.length());
	
	String manoSeleccion = "";
	String dedoSeleccion = "";
	
	if (manoSelecionada.equalsIgnoreCase("I")){
		valorActualComboHuella = (String)comboHuellaIzq.getSelectedItem();
		
		manoSeleccion = "I";
		dedoSeleccion = dedoSeleccionadoDescriCorta(valorActualComboHuella);
		
	}else if (manoSelecionada.equalsIgnoreCase("D")){
		valorActualComboHuella = (String)comboHuellaDer.getSelectedItem();
		
		manoSeleccion = "D";
		dedoSeleccion = dedoSeleccionadoDescriCorta(valorActualComboHuella);
	}		
	  
   try{         
	   window.call("grabaHuella", tipoPersona, idPersona, manoSeleccion, dedoSeleccion, ultimaHuellaCapturada);	
	}catch (JSException e){
      e.printStackTrace();
      agregaTextoConsola("Error al Registrar la Huella. " + e.getMessage() + "\n" + "Huella no Registrada" + "\n");
      return false;
     }	
   return true;
}


/**
 * Echoes a result text given by the caller to standard output and to the console.
 */
public void informaResultadoGrabarHuella(String resultadoTransaccion)
{
  System.out.println(resultadoTransaccion);
  agregaTextoConsola(resultadoTransaccion);
}
}
