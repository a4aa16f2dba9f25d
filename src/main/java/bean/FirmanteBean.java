/*
 * Mutable holder for one person's identity and two fingerprint slots, each with a finger code, a
 * verified flag, a captured flag, an Fmd template and raw bytes. Accessors only get and set
 * fields, with no validation, defaults or links between them, so callers must keep each slot's
 * flags, template and bytes consistent themselves.
 */
package bean;

import com.digitalpersona.uareu.Fmd;

public class FirmanteBean {
	private String personaID;
	private String nombrePersona;
	private String tipoPersona;
	private String dedoHuellaUno;
	private String dedoUnoVerificado;
	private String dedoHuellaDos;
	private String dedoDosVerificado;
	/**
	 * Captured and verified flags start as null, not as one of the "S"/"N" codes in Constantes,
	 * until a caller sets them.
	 */
	private String dedoHuellaUnoCapturado;
	private String dedoHuellaDosCapturado;
	/**
	 * Fmd and byte fields are stored separately; setting one neither derives nor clears the other.
	 */
	private Fmd fmdHuellaUno;
	private Fmd fmdHuellaDos;
	private byte[] byteHuellaUno;
	private byte[] byteHuellaDos;

	public String getTipoPersona() {
		return tipoPersona;
	}
	public void setTipoPersona(String tipoPersona) {
		this.tipoPersona = tipoPersona;
	}
	public String getPersonaID() {
		return personaID;
	}
	public void setPersonaID(String personaID) {
		this.personaID = personaID;
	}
	public String getDedoHuellaUno() {
		return dedoHuellaUno;
	}
	public void setDedoHuellaUno(String dedoHuellaUno) {
		this.dedoHuellaUno = dedoHuellaUno;
	}
	public String getDedoUnoVerificado() {
		return dedoUnoVerificado;
	}
	public void setDedoUnoVerificado(String dedoUnoVerificado) {
		this.dedoUnoVerificado = dedoUnoVerificado;
	}
	public String getDedoHuellaDos() {
		return dedoHuellaDos;
	}
	public void setDedoHuellaDos(String dedoHuellaDos) {
		this.dedoHuellaDos = dedoHuellaDos;
	}
	public String getDedoDosVerificado() {
		return dedoDosVerificado;
	}
	public void setDedoDosVerificado(String dedoDosVerificado) {
		this.dedoDosVerificado = dedoDosVerificado;
	}
	public String getNombrePersona() {
		return nombrePersona;
	}
	public void setNombrePersona(String nombrePersona) {
		this.nombrePersona = nombrePersona;
	}
	public Fmd getFmdHuellaUno() {
		return fmdHuellaUno;
	}
	public void setFmdHuellaUno(Fmd fmdHuellaUno) {
		this.fmdHuellaUno = fmdHuellaUno;
	}
	public Fmd getFmdHuellaDos() {
		return fmdHuellaDos;
	}
	public void setFmdHuellaDos(Fmd fmdHuellaDos) {
		this.fmdHuellaDos = fmdHuellaDos;
	}
	public byte[] getByteHuellaUno() {
		return byteHuellaUno;
	}
	/**
	 * Stores the caller's array itself, not a copy, so later writes to that array show up through
	 * getByteHuellaUno; the same holds for slot two.
	 */
	public void setByteHuellaUno(byte[] byteHuellaUno) {
		this.byteHuellaUno = byteHuellaUno;
	}
	public byte[] getByteHuellaDos() {
		return byteHuellaDos;
	}
	public void setByteHuellaDos(byte[] byteHuellaDos) {
		this.byteHuellaDos = byteHuellaDos;
	}
	public String getDedoHuellaUnoCapturado() {
		return dedoHuellaUnoCapturado;
	}
	public void setDedoHuellaUnoCapturado(String dedoHuellaUnoCapturado) {
		this.dedoHuellaUnoCapturado = dedoHuellaUnoCapturado;
	}
	public String getDedoHuellaDosCapturado() {
		return dedoHuellaDosCapturado;
	}
	public void setDedoHuellaDosCapturado(String dedoHuellaDosCapturado) {
		this.dedoHuellaDosCapturado = dedoHuellaDosCapturado;
	}
}
