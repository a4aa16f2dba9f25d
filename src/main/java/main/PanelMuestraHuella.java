/*
 * Holds the last print as an 8-bit gray BufferedImage and paints it centred, scaled to fit the
 * panel without distortion. showImage and inicializaImagenHuella replace or clear it and request a
 * repaint.
 */
package main;

import com.digitalpersona.uareu.Fid;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel que muestra la imagen de la ultima huella capturada.
 */
public class PanelMuestraHuella extends JPanel {
	private static final long serialVersionUID = 1L;
	private BufferedImage imagenHuella = null;

	public void showImage(Fid huella) {
		// Only the first view of the Fid is shown.
		Fid.Fiv vista = huella.getViews()[0];
		BufferedImage imagen = new BufferedImage(vista.getWidth(), vista.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		// The raw bytes go straight into the gray raster, one byte per pixel, row by row. The data
		// must hold at least width*height bytes.
		imagen.getRaster().setDataElements(0, 0, vista.getWidth(), vista.getHeight(), vista.getImageData());
		imagenHuella = imagen;
		repaint();
	}

	public void inicializaImagenHuella() {
		imagenHuella = null;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (imagenHuella != null) {
			// Uses the smaller ratio so the whole print fits. Example: a 350x320 panel and a
			// 300x400 print give min(1.167, 0.8) = 0.8, so it is drawn 240x320 at x = 55, y = 0.
			double escala = Math.min((double) getWidth() / imagenHuella.getWidth(), (double) getHeight() / imagenHuella.getHeight());
			int ancho = (int) (imagenHuella.getWidth() * escala);
			int alto = (int) (imagenHuella.getHeight() * escala);
			g.drawImage(imagenHuella, (getWidth() - ancho) / 2, (getHeight() - alto) / 2, ancho, alto, null);
		}
	}
}
