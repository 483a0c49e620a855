/*
 * Plain data holder for one match: codigo, idadversario, nomeadversario, escolaadversario,
 * avataradversario, meuspontos, pontosadversario, vez, materia, inicio and ultimavez. Every field
 * has a public getter and setter with no checks, so unset numbers stay 0 and unset strings stay
 * null. The adapter in this program reads codigo as the row id and the adversario and score fields
 * for display.
 */
package br.com.fenvono.rachacuca.model;

public class PartidaModel
{
    private int codigo;
    private int idadversario;
    private String nomeadversario;
    private String escolaadversario;
    private String avataradversario;
    private int meuspontos;
    private int pontosadversario;
    /**
     * Stored as a plain int with no range check; this class gives vez no meaning of its own.
     */
    private int vez;
    private String materia;
    /**
     * inicio and ultimavez are kept as raw strings, and nothing here parses them or checks their
     * format.
     */
    private String inicio;
    private String ultimavez;

    public PartidaModel()
    {
        super();
    }

	public int getCodigo() {
		return codigo;
	}

	public String getInicio() {
		return inicio;
	}

	public void setInicio(String inicio) {
		this.inicio = inicio;
	}

	public String getAvataradversario() {
		return avataradversario;
	}

	public void setAvataradversario(String avataradversario) {
		this.avataradversario = avataradversario;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public int getMeuspontos() {
		return meuspontos;
	}

	public void setMeuspontos(int meuspontos) {
		this.meuspontos = meuspontos;
	}

	public int getPontosadversario() {
		return pontosadversario;
	}

	public void setPontosadversario(int pontosadversario) {
		this.pontosadversario = pontosadversario;
	}

	public int getVez() {
		return vez;
	}

	public void setVez(int vez) {
		this.vez = vez;
	}

	public int getIdadversario() {
		return idadversario;
	}

	public void setIdadversario(int idadversario) {
		this.idadversario = idadversario;
	}

	public String getMateria() {
		return materia;
	}

	public void setMateria(String materia) {
		this.materia = materia;
	}

	public String getUltimavez() {
		return ultimavez;
	}

	public void setUltimavez(String ultimavez) {
		this.ultimavez = ultimavez;
	}

	public String getNomeadversario() {
		return nomeadversario;
	}

	public void setNomeadversario(String nomeadversario) {
		this.nomeadversario = nomeadversario;
	}

	public String getEscolaadversario() {
		return escolaadversario;
	}

	public void setEscolaadversario(String escolaadversario) {
		this.escolaadversario = escolaadversario;
	}

    
}
