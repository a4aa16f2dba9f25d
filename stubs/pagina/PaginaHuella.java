/*
 * Stand-in for the web page that hosts the applet (stubs/), and the program's start. It opens a
 * window with the applet, hands its window to the netscape.javascript stand-in, calls init() and
 * start(), then estableceModoOperacion and cargaFirmantes from its command line, and answers the
 * applet's calls as the page's JavaScript would: grabaHuella stores each print in a folder (the
 * system property huellas.dir, "huellas" by default), one file for each signer and hand, holding
 * the finger's code and then the print; cierraVerificacionHuella prints the result and closes.
 *
 * Uso: pagina.PaginaHuella MODO CLIENTE CUENTA TIPO_CUENTA [TIPO ID NOMBRE]...
 */
package pagina;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import main.PantallaPrincipal;
import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class PaginaHuella extends JSObject {
	public final PantallaPrincipal applet = new PantallaPrincipal();
	public final JFrame ventana = new JFrame("Verificador Huella");
	public final Map<String, Object> miembros = new HashMap<String, Object>();
	public String resultado = null;
	private final File carpetaHuellas;

	public PaginaHuella(File carpetaHuellas) {
		this.carpetaHuellas = carpetaHuellas;
	}

	public void abre(final String[] argumentos) throws Exception {
		JSObject.setWindow(applet, this);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ventana.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				ventana.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						cierra();
					}
				});
				ventana.getContentPane().add(applet);
				ventana.setSize(720, 680);
				ventana.setVisible(true);
			}
		});
		applet.init();
		applet.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				applet.estableceModoOperacion(argumentos[0], argumentos[1], argumentos[2], argumentos[3]);
				for (int i = 4; i + 2 < argumentos.length; i += 3) {
					byte[] izquierda = leeHuella(argumentos[i], argumentos[i + 1], "I");
					byte[] derecha = leeHuella(argumentos[i], argumentos[i + 1], "D");
					applet.cargaFirmantes(argumentos[i + 2], argumentos[i], argumentos[i + 1], dedo(izquierda), dedo(derecha),
							huella(izquierda), huella(derecha));
				}
			}
		});
	}

	public Object call(String funcion, Object... argumentos) throws JSException {
		if (funcion.equals("grabaHuella")) {
			applet.informaResultadoGrabarHuella(grabaHuella((String) argumentos[0], (String) argumentos[1],
					(String) argumentos[2], (String) argumentos[3], (byte[]) argumentos[4]));
		} else if (funcion.equals("cierraVerificacionHuella")) {
			resultado = (String) argumentos[0];
			System.out.println("Resultado de la Verificacion de Huellas: " + resultado);
			cierra();
		} else {
			throw new JSException("La pagina no tiene la funcion " + funcion);
		}
		return null;
	}

	public void setMember(String nombre, Object valor) throws JSException {
		miembros.put(nombre, valor);
	}

	private String grabaHuella(String tipo, String id, String mano, String dedo, byte[] huella) {
		if (huella == null || mano.isEmpty() || dedo.isEmpty()) {
			return "No se Grabo la Huella: Falta la Mano, el Dedo o la Huella";
		}
		File archivo = archivoHuella(tipo, id, mano);
		byte[] contenido = new byte[huella.length + 1];
		contenido[0] = (byte) dedo.charAt(0);
		System.arraycopy(huella, 0, contenido, 1, huella.length);
		try {
			Files.createDirectories(carpetaHuellas.toPath());
			Files.write(archivo.toPath(), contenido);
		} catch (IOException e) {
			return "No se Grabo la Huella: " + e;
		}
		return "Huella Grabada Correctamente en " + archivo.getPath();
	}

	private File archivoHuella(String tipo, String id, String mano) {
		return new File(carpetaHuellas, tipo + "-" + id + "-" + mano + ".huella");
	}

	private byte[] leeHuella(String tipo, String id, String mano) {
		File archivo = archivoHuella(tipo, id, mano);
		try {
			return archivo.isFile() ? Files.readAllBytes(archivo.toPath()) : null;
		} catch (IOException e) {
			System.out.println("No se Leyo la Huella " + archivo + ": " + e);
			return null;
		}
	}

	private static String dedo(byte[] guardada) {
		return guardada == null ? "" : String.valueOf((char) guardada[0]);
	}

	private static byte[] huella(byte[] guardada) {
		return guardada == null ? null : Arrays.copyOfRange(guardada, 1, guardada.length);
	}

	public void cierra() {
		applet.stop();
		applet.destroy();
		ventana.dispose();
	}

	public static void main(String[] argumentos) throws Exception {
		if (argumentos.length < 4 || (argumentos.length - 4) % 3 != 0) {
			System.err.println("Uso: pagina.PaginaHuella MODO CLIENTE CUENTA TIPO_CUENTA [TIPO ID NOMBRE]...");
			System.exit(2);
		}
		PaginaHuella pagina = new PaginaHuella(new File(System.getProperty("huellas.dir", "huellas")));
		// Como el navegador al cerrar la pagina: termina tambien los threads del lector.
		pagina.ventana.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
		pagina.abre(argumentos);
	}
}
