package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.digitalpersona.uareu.UareUGlobal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pagina.PaginaHuella;

/**
 * Los trabajos del applet, manejado por la pagina que lo hospeda; las presiones se hacen con
 * imagenes sinteticas de huella puestas en la carpeta del lector.
 */
class PantallaPrincipalTest {
	/**
	 * Combo text for the signer of type F, id 1, name ANA LOPEZ, in the "TYPE-ID NAME" form
	 * checked in cargaEInicializaFirmantes.
	 */
	private static final String ANA = "F-1 ANA LOPEZ";

	@TempDir
	Path carpeta;
	private File lector;
	/**
	 * Numbers the press files p000, p001 and so on. The reader takes the oldest by modification
	 * time, then by name, so presses made within one timestamp still arrive in order.
	 */
	private int presiones = 0;
	private final List<PaginaHuella> paginas = new ArrayList<PaginaHuella>();

	@BeforeEach
	void preparaLector() {
		lector = carpeta.resolve("lector").toFile();
		lector.mkdirs();
		System.setProperty("uareu.reader.dir", lector.getPath());
	}

	@AfterEach
	void cierraPaginas() throws Exception {
		for (final PaginaHuella pagina : paginas) {
			// Pages already closed, by Continuar or by a test's own cierra, are skipped so cierra
			// is not run on a disposed window.
			if (pagina.ventana.isDisplayable())
				enSwing(pagina::cierra);
		}
	}

	@Test
	void iniciaConstruyeLaPantallaYAvisaALaPagina() throws Exception {
		PaginaHuella pagina = abre("VERIFICACION");
		PantallaPrincipal applet = pagina.applet;
		assertNotNull(applet.labelImagen.getIcon());
		assertEquals("0-0 SELECCIONE", applet.comboFirmantes.getItemAt(0));
		assertEquals("Continuar y Cerrar", applet.btnContinuar.getText());
		assertTrue(applet.imagenPanel.isShowing());
		assertNotNull(applet.m_collection);
		// The page must have received firmasVerificadas = "FALSE" before any verification.
		assertEquals("FALSE", pagina.miembros.get("firmasVerificadas"));
	}

	@Test
	void modoDeOperacionYCuenta() throws Exception {
		final PaginaHuella pagina = abre("REGISTRO");
		final PantallaPrincipal applet = pagina.applet;
		assertEquals("[SELECCIONE, INDICE, MEDIO, ANULAR, MENIQUE, PULGAR]", elementos(applet.comboHuellaIzq));
		assertEquals(elementos(applet.comboHuellaIzq), elementos(applet.comboHuellaDer));
		assertEquals("", applet.lblResultadoFirmas.getText());
		assertEquals("Cliente/Socio: JUAN PEREZ", applet.lblCliente.getText());
		assertEquals("Cuenta: 1200345 - AHORRO", applet.lblCuenta.getText());

		enSwing(() -> applet.estableceModoOperacion("VERIFICACION", "MARIA", "77", "INVERSION"));
		enSwing(() -> applet.cargaFirmantes("ANA LOPEZ", "F", "1", "", "", null, null));
		assertEquals("FIRMANTES PENDIENTES DE VERIFICAR", applet.lblResultadoFirmas.getText());
		assertEquals("Cuenta: 77 - INVERSION", applet.lblCuenta.getText());
		selecciona(applet.comboFirmantes, ANA);
		// Choosing a signer in VERIFICACION mode starts a capture thread that waits for a press.
		espera(() -> applet.treadCaptura != null && applet.treadCaptura.isAlive(), applet);
		enSwing(() -> applet.estableceModoOperacion("REGISTRO", "MARIA", "77", "INVERSION"));
		// Switching the mode must end that waiting capture. The test fails after 60 s if the
		// thread stays alive.
		espera(() -> !applet.treadCaptura.isAlive(), applet);
	}

	@Test
	void cargaEInicializaFirmantes() throws Exception {
		final PantallaPrincipal applet = abre("VERIFICACION", "F", "1", "ANA LOPEZ", "M", "2", "LUIS DIAZ").applet;
		assertEquals("[0-0 SELECCIONE, F-1 ANA LOPEZ, M-2 LUIS DIAZ]", elementos(applet.comboFirmantes));
		// A signer with stored finger codes "A" (left) and "P" (right). The hand combos are then
		// expected to offer only ANULAR and PULGAR.
		enSwing(() -> applet.cargaFirmantes("EVA RUIZ", "F", "3", "A", "P", new byte[] { 1 }, null));
		selecciona(applet.comboFirmantes, "F-3 EVA RUIZ");
		assertEquals("[SELECCIONE, ANULAR]", elementos(applet.comboHuellaIzq));
		assertEquals("[SELECCIONE, PULGAR]", elementos(applet.comboHuellaDer));
		enSwing(applet::inicializaFirmantes);
		assertEquals("[0-0 SELECCIONE]", elementos(applet.comboFirmantes));
	}

	@Test
	void verificaLaHuellaRegistrada() throws Exception {
		// Registers ANA's left index in a separate REGISTRO page and closes it. The VERIFICACION
		// page then finds F-1-I.huella when it loads its signers.
		registraIndiceIzquierdo();
		final PaginaHuella pagina = abre("VERIFICACION", "F", "1", "ANA LOPEZ");
		final PantallaPrincipal applet = pagina.applet;
		selecciona(applet.comboFirmantes, ANA);
		esperaConsola(applet, "Estatus del Lector: READY");
		// A press before any finger is chosen only produces the prompt to choose hand and finger.
		presiona(1, 0);
		esperaConsola(applet, "Favor de Seleccionar la Mano y Dedo a Verificar");
		selecciona(applet.comboHuellaIzq, "INDICE");
		// Finger 2 has different synthetic minutiae, so it must not match the stored finger-1
		// print.
		presiona(2, 1);
		esperaConsola(applet, "Huella Digital InCorrecta !!!");
		assertEquals("FALSE", applet.firmasVerificadas);
		// A file that is not an image counts as a press without an image. The capture thread
		// retries, and the wait for an empty folder shows the file was consumed before the real
		// press.
		Files.write(new File(lector, "z-sin-imagen.txt").toPath(), new byte[] { 1, 2 });
		espera(() -> lector.list().length == 0, applet);
		// Finger 1, press 2 is shifted by (2, 1) from a registered press yet must match.
		presiona(1, 2);
		esperaConsola(applet, "Huella Digital Correcta !!!");
		assertEquals("FIRMAS VERIFICADAS CORRECTAMENTE FAVOR DE DAR CLICK EN CONTINUAR", applet.lblResultadoFirmas.getText());
		enSwing(applet.btnContinuar::doClick);
		assertEquals("TRUE", pagina.resultado);
	}

	@Test
	void verificaUnaManoSinHuellaRegistrada() throws Exception {
		final PantallaPrincipal applet = abre("VERIFICACION").applet;
		enSwing(() -> applet.cargaFirmantes("ANA LOPEZ", "F", "1", "I", "", null, null));
		selecciona(applet.comboFirmantes, ANA);
		selecciona(applet.comboHuellaIzq, "INDICE");
		presiona(1, 0);
		esperaConsola(applet, "Huella Digital no Registrada en el Sistema");
	}

	@Test
	void registraCuatroPresionesDelMismoDedo() throws Exception {
		PantallaPrincipal applet = abre("REGISTRO", "F", "1", "ANA LOPEZ").applet;
		// With otroDedo 1, all four presses come from finger 1 at four different shifts.
		presionaCuatroVeces(applet, 1);
		esperaConsola(applet, "Huellas Capturadas Correctamente");
		assertTrue(applet.btnRegistrarHuella.isEnabled());
		BufferedImage pantalla = new BufferedImage(350, 320, BufferedImage.TYPE_INT_RGB);
		// Paints the panel into a 350x320 image. Along the middle row y = 160, pixels whose low
		// (blue) byte is below 80 are counted as dark ridge. More than 20 of them means the print
		// was drawn.
		applet.imagenPanel.paint(pantalla.getGraphics());
		int oscuros = 0;
		for (int x = 0; x < 350; x++)
			oscuros += (pantalla.getRGB(x, 160) & 0xff) < 80 ? 1 : 0;
		assertTrue(oscuros > 20, "la presion no se muestra");
	}

	@Test
	void registroConPresionesDeDosDedosEsIncorrecto() throws Exception {
		PantallaPrincipal applet = abre("REGISTRO", "F", "1", "ANA LOPEZ").applet;
		// Presses alternate fingers 1, 2, 1, 2, so the four feature sets cannot all match the
		// first one.
		presionaCuatroVeces(applet, 2);
		esperaConsola(applet, "No pertencen al mismo Dedo");
		assertFalse(applet.btnRegistrarHuella.isEnabled());
	}

	@Test
	void grabaLaHuellaEnLaPagina() throws Exception {
		final PantallaPrincipal applet = abre("REGISTRO", "F", "1", "ANA LOPEZ").applet;
		// Clicking register before any signer is chosen must only ask for one.
		enSwing(applet::accionBtnRegistrarHuella);
		esperaConsola(applet, "Favor de Seleccionar al Firmante");
		registra(applet);
		// File name is type-id-hand, with hand "I" for the left index.
		assertTrue(carpeta.resolve("huellas/F-1-I.huella").toFile().isFile());
		presionaCuatroVeces(applet, 1);
		// A second round of four presses for the same finger must be refused as already
		// registered.
		esperaConsola(applet, "Ya se encuentra Registrada en el Sistema");
	}

	@Test
	void continuarYCerrarEntregaElResultadoALaPagina() throws Exception {
		PaginaHuella pagina = abre("VERIFICACION", "F", "1", "ANA LOPEZ");
		enSwing(pagina.applet.btnContinuar::doClick);
		// Continuar with nothing verified still reports "FALSE" through cierraVerificacionHuella,
		// which also disposes the window.
		assertEquals("FALSE", pagina.resultado);
		assertEquals("FALSE", pagina.miembros.get("firmasVerificadas"));
		assertFalse(pagina.ventana.isDisplayable());
	}

	@Test
	void sinLectorLoAvisa() throws Exception {
		// Replaces the folder set in preparaLector with one that does not exist, so GetReaders
		// finds no reader.
		System.setProperty("uareu.reader.dir", carpeta.resolve("no-existe").toString());
		PantallaPrincipal applet = abre("VERIFICACION", "F", "1", "ANA LOPEZ").applet;
		selecciona(applet.comboFirmantes, ANA);
		esperaConsola(applet, "No se detecto Ningun Lector de Huellas. Code Error: A100");
	}

	@Test
	void detenerLiberaLosLectores() throws Exception {
		PaginaHuella pagina = abre("VERIFICACION");
		enSwing(pagina::cierra);
		assertNotSame(pagina.applet.m_collection, UareUGlobal.GetReaderCollection());
	}

	private void registraIndiceIzquierdo() throws Exception {
		PaginaHuella pagina = abre("REGISTRO", "F", "1", "ANA LOPEZ");
		registra(pagina.applet);
		enSwing(pagina::cierra);
	}

	private void registra(final PantallaPrincipal applet) throws Exception {
		presionaCuatroVeces(applet, 1);
		esperaConsola(applet, "Huellas Capturadas Correctamente");
		enSwing(applet.btnRegistrarHuella::doClick);
		esperaConsola(applet, "Huella Grabada Correctamente");
	}

	/** Elige el INDICE izquierdo de ANA a registrar y lo presiona 4 veces, alternando con otroDedo. */
	private void presionaCuatroVeces(PantallaPrincipal applet, long otroDedo) throws Exception {
		selecciona(applet.comboFirmantes, ANA);
		selecciona(applet.comboHuellaIzq, "INDICE");
		// Waits for the enrollment prompt before pressing, so no press is consumed before the
		// four-capture process starts.
		esperaConsola(applet, "El Proceso Requiere 4 Capturas");
		for (int i = 0; i < 4; i++)
			presiona(i % 2 == 0 ? 1 : otroDedo, i);
	}

	private PaginaHuella abre(String modo, String... firmantes) throws Exception {
		PaginaHuella pagina = new PaginaHuella(carpeta.resolve("huellas").toFile());
		paginas.add(pagina);
		String[] argumentos = new String[4 + firmantes.length];
		// Fixed first four arguments: mode, client, account, account type. Signer triplets follow,
		// e.g. abre("REGISTRO", "F", "1", "ANA LOPEZ") gives 7 arguments.
		System.arraycopy(new String[] { modo, "JUAN PEREZ", "1200345", "AHORRO" }, 0, argumentos, 0, 4);
		System.arraycopy(firmantes, 0, argumentos, 4, firmantes.length);
		pagina.abre(argumentos);
		return pagina;
	}

	/** Una presion del dedo: la imagen se escribe aparte y se mueve entera a la carpeta del lector. */
	private void presiona(long dedo, int presion) throws Exception {
		File imagen = carpeta.resolve("presion.png").toFile();
		// Shifts are dx = 3p-4, dy = 2p-3: press 0 gives (-4, -3), press 1 gives (-1, -1), press 3
		// gives (5, 3). The noise seed 100*dedo+presion differs per press, e.g. 102 for finger 1,
		// press 2.
		ImageIO.write(huellaSintetica(dedo, 3 * presion - 4, 2 * presion - 3, 100 * dedo + presion), "png", imagen);
		// The atomic move keeps the reader from ever seeing a half-written PNG.
		Files.move(imagen.toPath(), new File(lector, String.format("p%03d.png", presiones++)).toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	/**
	 * Crestas cos(fase): un flujo recto de periodo 9 mas +/-atan2 alrededor de puntos al azar (cada
	 * punto una minucia). El mismo dedo da los mismos puntos; la presion los desplaza.
	 */
	private static BufferedImage huellaSintetica(long dedo, int dx, int dy, long semillaRuido) {
		// Seeding by finger alone gives the same angle and points for every press of that finger.
		// Noise comes from a separate generator so it cannot disturb them.
		Random azar = new Random(dedo);
		Random ruido = new Random(semillaRuido);
		double angulo = azar.nextDouble() * Math.PI;
		double[][] puntos = new double[8][];
		for (int i = 0; i < puntos.length; i++)
			puntos[i] = new double[] { 40 + azar.nextDouble() * 220, 40 + azar.nextDouble() * 320, azar.nextBoolean() ? 1 : -1 };
		BufferedImage imagen = new BufferedImage(300, 400, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 300; x++) {
				// Subtracting the shift moves the whole pattern by (dx, dy).
				double u = x - dx, v = y - dy;
				double fase = 2 * Math.PI * (u * Math.cos(angulo) + v * Math.sin(angulo)) / 9;
				for (double[] punto : puntos)
					fase += punto[2] * Math.atan2(v - punto[1], u - punto[0]);
				// A gray level of 128 ± 90 plus Gaussian noise with sd 20, clamped to 0..255. With
				// no noise, cos = 1 gives 218 and cos = -1 gives 38.
				int gris = (int) (128 + 90 * Math.cos(fase) + ruido.nextGaussian() * 20);
				imagen.getRaster().setSample(x, y, 0, Math.max(0, Math.min(255, gris)));
			}
		}
		return imagen;
	}

	private static void selecciona(final JComboBox<?> combo, final String elemento) throws Exception {
		enSwing(() -> combo.setSelectedItem(elemento));
	}

	private static String elementos(JComboBox<?> combo) {
		List<Object> lista = new ArrayList<Object>();
		for (int i = 0; i < combo.getItemCount(); i++)
			lista.add(combo.getItemAt(i));
		return lista.toString();
	}

	private static void esperaConsola(final PantallaPrincipal applet, final String texto) throws Exception {
		espera(() -> applet.areaTextoConsola.getText().contains(texto), applet);
	}

	private static void espera(BooleanSupplier condicion, PantallaPrincipal applet) throws Exception {
		// Polls every 50 ms for up to 60 s, then fails with the console text.
		long limite = System.currentTimeMillis() + 60000;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > limite)
				fail("Sin cumplirse en 60 s; consola:\n" + applet.areaTextoConsola.getText());
			Thread.sleep(50);
		}
		// An empty invokeAndWait runs after UI work already queued, so assertions see those
		// updates.
		enSwing(() -> { });
	}

	private static void enSwing(Runnable accion) throws Exception {
		// Blocks until the action has run on the event dispatch thread. Its exceptions come back
		// wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(accion);
	}
}
