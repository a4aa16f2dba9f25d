/*
 * Shared single-letter codes, display names and fonts for fingerprint enrollment and verification,
 * grouped as verification and capture flags, hand, finger and mode values.
 */
package bean;

import java.awt.Font;

public class Constantes {
	//VERIFICACION DE HUELLA.
	public static final String HUELLA_VERIFICADA_SI="S";
	public static final String HUELLA_VERIFICADA_NO="N";
	//CAPTURA DE HUELLA.
	public static final String HUELLA_CAPTURADA_SI="S";
	public static final String HUELLA_CAPTURADA_NO="N";
	//MANO.
	public static final String MANO_IZQUIERDA="I";
	public static final String MANO_DERECHA="D";
	public static final Font FUENTE_DEFAULT=new Font("SansSerif", Font.PLAIN, 11);
	public static final Font FUENTE_RESULTADO=new Font("SansSerif", Font.BOLD, 14);
	public static final String INDICE="I";
	public static final String MEDIO="M";
	public static final String ANULAR="A";
	public static final String MENIQUE="N";
	public static final String PULGAR="P";
	public static final String DESCRI_INDICE="INDICE";
	public static final String DESCRI_MEDIO="MEDIO";
	public static final String DESCRI_ANULAR="ANULAR";
	public static final String DESCRI_MENIQUE="MENIQUE";
	public static final String DESCRI_PULGAR="PULGAR";
	public static final String STR_VACIO="";
	public static final String SALTO_LINEA="\n";
	public static final String STR_SELECCIONE="SELECCIONE";
	public static final String MODO_REGISTRO="REGISTRO";
	public static final String MODO_VERIFICACION="VERIFICACION";
}
