package selriBex;

/**
 * Representa um jogador da partida.
 */
public class Jogador {

    protected String nome;
    protected boolean desafiante;
    protected int pontos;
    protected int pontoDoTurno;

    /**
     * Constroi um jogador.
     * 
     * @param nome
     *            do jogador.
     */
    public Jogador(final String nome) {

	this.nome = nome;
    }

    /**
     * @return true caso o jogador seja o desafiante.
     */
    public boolean isDesafiante() {

	return desafiante;
    }

    /**
     * @param desafiante
     *            se o jogador e o desafiante.
     */
    public void setDesafiante(final boolean desafiante) {

	this.desafiante = desafiante;
    }

    /**
     * @return o total de pontos do jogador.
     */
    public int getPontos() {

	return pontos;
    }

    /**
     * @param pontos
     *            o total de pontos do jogador.
     */
    public void setPontos(final int pontos) {

	this.pontos = pontos;
    }

    /**
     * @return os pontos do jogador no turno.
     */
    public int getPontoDoTurno() {

	return pontoDoTurno;
    }

    /**
     * @param pontoDoTurno
     *            os pontos do jogador no turno.
     */
    public void setPontoDoTurno(final int pontoDoTurno) {

	this.pontoDoTurno = pontoDoTurno;
    }
}
