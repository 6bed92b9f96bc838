package selriBex;

import br.ufsc.inf.leobr.cliente.Jogada;

/**
 * Representa as informacoes sobre o desafio.
 */
public class Desafio implements Jogada {

    /**
     * Instances are sent to the opponent through submeterDesafio.
     */
    private static final long serialVersionUID = 1L;
    protected String escala;
    protected String[] notas;
    /**
     * Tells the receiver whether the sender scored in the turn it just answered.
     */
    protected boolean pontuou;
    protected boolean fim;
    protected int totalPontos;

    /**
     * Constroi um desafio com a escala e a quantidade de notas do turno.
     * 
     * @param escala
     *            a tonica da escala.
     * @param turno
     *            a quantidade de notas do desafio.
     */
    public Desafio(final String escala, final int turno) {

	this.escala = escala;
	// One slot per note of the turn, all null until setNotas. The receiver later takes its turn
	// number from this length.
	this.notas = new String[turno];
	fim = false;
    }

    /**
     * Constroi uma instancia da classe.
     * 
     * @param pontos
     *            com que encerrou a partida.
     * @param fim
     *            se a partida terminou.
     */
    public Desafio(final int pontos, final boolean fim) {

	// End-of-match message: escala and notas stay null, and only the points and fim carry meaning.
	this.totalPontos = pontos;
	this.fim = fim;
    }

    /**
     * @return true caso o desafiante tenha pontuado no turno.
     */
    public boolean isPontuou() {

	return this.pontuou;
    }

    /**
     * @return true caso a partida tenha terminado.
     */
    public boolean isFim() {

	return fim;
    }

    /**
     * @param pontuou
     *            se o desafiante pontuou no turno.
     */
    public void setPontuou(final boolean pontuou) {

	this.pontuou = pontuou;
    }

    /**
     * @return a escala do desafio.
     */
    public String getEscala() {

	return escala;
    }

    /**
     * @param escala
     *            a escala do desafio.
     */
    public void setEscala(final String escala) {

	this.escala = escala;
    }

    /**
     * @return as notas do desafio.
     */
    public String[] getNotas() {

	return notas;
    }

    /**
     * @param notas
     *            as notas do desafio.
     */
    public void setNotas(final String[] notas) {

	this.notas = notas;
    }

    /**
     * @return o total de pontos do desafiante.
     */
    public int getTotalPontos() {

	return totalPontos;
    }

    /**
     * @param totalPontos
     *            o total de pontos do desafiante.
     */
    public void setTotalPontos(final int totalPontos) {

	this.totalPontos = totalPontos;
    }
}
