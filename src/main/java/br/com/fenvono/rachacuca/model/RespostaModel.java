/*
 * Holds one answer option from the question reply: its code, which is sent back when the player
 * picks it, its position, and its text.
 */
package br.com.fenvono.rachacuca.model;

public class RespostaModel
{
    private int codigo;
    private int posicao;
    private String resposta;

    public RespostaModel()
    {
        super();
    }

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public int getPosicao() {
		return posicao;
	}

	public void setPosicao(int posicao) {
		this.posicao = posicao;
	}

	public String getResposta() {
		return resposta;
	}

	public void setResposta(String resposta) {
		this.resposta = resposta;
	}

}
