package selriBex;

/**
 * Representa o gerenciador das partida.
 */
public class GerenciadorDePartida {

    /**
     * Holds one player's side of the match: role, turn, points and the current challenge.
     */
    protected Jogador jogador;
    protected String[] notas;
    protected boolean conectado;
    protected boolean selecionarEscala;
    protected boolean jogadorIniciante;
    protected boolean partidaEmAndamento;
    protected Desafio desafio;
    protected int chance;
    protected int turno;
    protected int pontoParcial;
    protected int pontosAdversario;
    protected FabricaDeNotas fabricaNotas;
    protected ControladorDeSom controlSom;

    /**
     * Inicia o gerenciador da partida.
     */
    public GerenciadorDePartida() {

	inicializarAtributos();
    }

    /**
     * Inicializa atributos.
     */
    protected void inicializarAtributos() {

	fabricaNotas = new FabricaDeNotas();
	controlSom = new ControladorDeSom();
	// The sound thread starts with the manager and loops for the life of the program.
	controlSom.start();
	conectado = false;
	selecionarEscala = false;
	partidaEmAndamento = false;
	jogadorIniciante = false;
	turno = 1;
	chance = 3;
    }

    /**
     * Atualiza contexto da partida.
     */
    public void atualizarContextoDaPartida() {

	// Checked before desafio is cleared below, since isTrocarTurno reads desafio.isPontuou.
	boolean trocarTurno = isTrocarTurno();
	if (trocarTurno) {
	    trocarTurno();
	}

	// The role alternates on every call.
	boolean desafiante = jogador.isDesafiante();
	if (desafiante) {
	    jogador.setDesafiante(false);
	} else {
	    jogador.setDesafiante(true);
	}

	desafio = null;
    }

    /**
     * Troca de turno.
     */
    protected void trocarTurno() {

	// Turns run from 1 to 7 and then start again at 1.
	if (turno == 7) {
	    turno = 1;
	} else {
	    turno++;
	}
	// Cleared so the next isTrocarTurno call does not see points from the turn just ended.
	jogador.setPontoDoTurno(0);
    }

    /**
     * Verifica se troca o turno.
     * 
     * @return true, caso alterne o turno.
     */
    public boolean isTrocarTurno() {

	boolean trocarTurno = false;
	int pontosTurno = jogador.getPontoDoTurno();
	boolean adversarioPontuou = false;

	if (desafio != null) {
	    adversarioPontuou = desafio.isPontuou();
	}

	// Only the starting player advances the turn, and only when it or the opponent scored. The
	// other side copies the turn from the length of the received notes.
	if ((pontosTurno != 0) || adversarioPontuou) {
	    boolean jogadorIniciante = isJogadorIniciante();
	    if (jogadorIniciante) {
		trocarTurno = true;
	    }
	}

	return trocarTurno;
    }

    /**
     * Cria um novo jogador.
     * 
     * @param nome
     *            do jogador.
     */
    public void criarJogador(final String nome) {

	jogador = new Jogador(nome);
    }

    /**
     * Conta a pontuacao.
     * 
     * @param notasDesafiado
     *            as notas selecionadas pelo jogador desafiado.
     * @return a quantidade de pontos.
     */
    public int calcularPontuacao(final String[] notasDesafiado) {

	// An exact position gives 10 points, and a right note in another position gives 5. Each note
	// counts at most once because matched entries are set to null in both arrays, including the
	// challenge's own notes. For example, challenge C D E against answer D C E gives 10 + 5 + 5 =
	// 20.
	int pontos = 0;

	// A challenger scores only pontoParcial. Requires a current desafio and no more answer notes
	// than challenge notes.
	if (!jogador.isDesafiante()) {
	    String[] referNotas = desafio.getNotas();
	    for (int index = 0; index < notasDesafiado.length; index++) {
		if (notasDesafiado[index].equals(referNotas[index])) {
		    pontos += 10;
		    referNotas[index] = null;
		    notasDesafiado[index] = null;
		}
	    }
	    for (int index = 0; index < notasDesafiado.length; index++) {
		for (int index2 = 0; index2 < referNotas.length; index2++) {
		    if ((notasDesafiado[index] != null)
			    && (referNotas[index2] != null)) {
			if (notasDesafiado[index].equals(referNotas[index2])) {
			    pontos += 5;
			    referNotas[index2] = null;
			    notasDesafiado[index] = null;
			}
		    }
		}
	    }
	}

	// pontoParcial is 10 when the scale was guessed. Any nonzero turn total makes this player
	// count as having scored.
	jogador.setPontoDoTurno(pontos + pontoParcial);
	jogador.setPontos(pontos + jogador.getPontos() + pontoParcial);
	return jogador.getPontos();
    }

    /**
     * Seta o estado inicial.
     */
    public void estabelecerEstadoInicial() {

	// Requires a player created by criarJogador, since zerarPlacar uses it.
	setPartidaEmAndamento(true);
	zerarNotas();
	zerarPlacar();
	resetarContadordeTurno();
	resetarChances();
    }

    /**
     * Reseta chance para ouvir escala.
     */
    private void resetarChances() {

	chance = 3;
    }

    /**
     * Zera notas.
     */
    public void zerarNotas() {

	notas = null;
    }

    /**
     * Zera placar.
     */
    public void zerarPlacar() {

	jogador.setPontos(0);
	jogador.setPontoDoTurno(0);
    }

    /**
     * Reseta contador de turno.
     */
    public void resetarContadordeTurno() {

	turno = 1;
    }

    /**
     * Consulta se o jogador esta conectado.
     * 
     * @return true caso esteja conectado.
     */
    public boolean isConectado() {

	return conectado;
    }

    /**
     * Atualiza o status de conexao do jogador.
     * 
     * @param conexao
     *            a representar status de conexao.
     */
    public void setConectado(final boolean conexao) {

	conectado = conexao;
    }

    /**
     * Obtem as notas da escala.
     * 
     * @param nota
     *            a tonica.
     * @return as notas.
     */
    public String[] selecionarEscala(final String nota) {

	return fabricaNotas.obterNotas(nota);
    }

    /**
     * Atualiza a permissao para selecionar a escala.
     * 
     * @param selecionar
     *            a representar permissao para selecionar a escala.
     */
    public void setSelecionarEscala(final boolean selecionar) {

	selecionarEscala = selecionar;
    }

    /**
     * Obtem a permissao para selecionar a escala.
     * 
     * @return a representar permissao para selecionar a escala.
     */
    public boolean getSelecionarEscala() {

	return selecionarEscala;
    }

    /**
     * Obtem o turno atual.
     * 
     * @return o turno.
     */
    public int getTurno() {

	return turno;
    }

    /**
     * Atualiza o turno.
     * 
     * @param turno
     *            a representar turno.
     */
    public void setTurno(final int turno) {

	this.turno = turno;
    }

    /**
     * Cria o desafio.
     * 
     * @param nota
     *            a tonica.
     * @param turno
     *            a representar turno.
     */
    public void criarDesafio(final String nota, final int turno) {

	// Tells the opponent whether this player scored in the turn it just answered, and totalPontos
	// updates the opponent's scoreboard.
	boolean pontuou = verificarPontuacaoTurno();
	int totalPontos = jogador.getPontos();
	desafio = new Desafio(nota, turno);
	desafio.setPontuou(pontuou);
	desafio.setTotalPontos(totalPontos);
    }

    /**
     * Verifica se o usuario ganhou pontos na jogada.
     * 
     * @return true caso tenha pontuado.
     */
    protected boolean verificarPontuacaoTurno() {

	if (jogador.getPontoDoTurno() != 0) {
	    return true;
	}
	return false;
    }

    /**
     * Obtem o desafio.
     * 
     * @return o desafio.
     */
    public Desafio getDesafio() {

	return desafio;
    }

    /**
     * Atualiza o desafio.
     * 
     * @param desafio
     *            a ser atualizado.
     */
    public void setDesafio(final Desafio desafio) {

	this.desafio = desafio;
    }

    /**
     * Delega a reproduzir som.
     * 
     * @param notas
     *            a serem tocadas.
     */
    public void reproduzirSom(final String[] notas) {

	controlSom.reproduzirSom(notas);
    }

    /**
     * Delega a reproduzir som.
     * 
     * @param notas
     *            a serem tocadas.
     */
    public void reproduzirSom(final String notas) {

	controlSom.reproduzirSom(notas);
    }

    /**
     * Delega tocar som do inico do jogo.
     */
    public void reproduzirSomInicioPartida() {

	String[] notas = fabricaNotas.getNotasInicioPartida();
	controlSom.reproduzirSom(notas);
    }

    /**
     * Obtem se o usuario é o jogador iniciante.
     * 
     * @return true caso seja o usuario.
     */
    public boolean isJogadorIniciante() {

	return jogadorIniciante;
    }

    /**
     * Configura o usuario corrente como sendo o iniciante da partida.
     */
    public void setJogadorIniciante(final boolean iniciante) {

	jogadorIniciante = iniciante;
    }

    /**
     * Confere a escala.
     * 
     * @param escalaUsuario
     *            a ser conferida.
     * @return true quando for a mesma.
     */
    public boolean consultarEscala(final String escalaUsuario) {

	// Requires a non-null guess and a current challenge.
	return escalaUsuario.equals(desafio.getEscala());
    }

    /**
     * Atualiza a pontuacao do turno.
     * 
     * @param ponto
     *            a ser atualizado.
     */
    public void setPontoParcial(final int ponto) {

	pontoParcial = ponto;
    }

    /**
     * Decrementa o estoque de chances para ouvir escala.
     */
    public void decrementarChance() {

	// No lower bound here; AtorJogador blocks the button when chance reaches 0.
	chance--;
    }

    /**
     * Obtem chance.
     * 
     * @return chance.
     */
    public int getChance() {

	return chance;
    }

    /**
     * Obtem o jogador.
     * 
     * @return jogador.
     */
    public Jogador getJogador() {

	return jogador;
    }

    /**
     * Atualiza estado da partida.
     * 
     * @param emAndamento
     *            true quando a partida estiver em andamento.
     */
    public void setPartidaEmAndamento(final boolean emAndamento) {

	this.partidaEmAndamento = emAndamento;
    }

    /**
     * Verifica se a partida esta em andamento.
     * 
     * @return true quando a partida estiver em andamento.
     */
    public boolean isPartidaEmAndamento() {

	return partidaEmAndamento;
    }

    /**
     * Trasforma array em String de notas.
     * 
     * @param notas
     *            a serem transformadas.
     * @return a sequencia de notas.
     */
    public String arrayParaString(final String[] notas) {

	String resultado = "";
	for (int i = 0; i < notas.length; i++) {
	    // Leaves a trailing space: C and D give "C D ".
	    resultado += notas[i] + " ";
	}
	return resultado;
    }

    /**
     * Atualiza o turno.
     */
    public void atualizarTurno() {

	// The turn number equals the number of notes in the received challenge.
	setTurno(desafio.getNotas().length);
    }

    /**
     * Atualiza o placar dos pontos do adversario.
     */
    public void atualizarPontosAdversario() {

	int pontos = desafio.getTotalPontos();
	setPontosAdversario(pontos);
    }

    /**
     * Obtem os pontos do adversario.
     * 
     * @return os pontos.
     */
    public int getPontosAdversario() {

	return pontosAdversario;
    }

    /**
     * Atualiza os pontos do adversario.
     * 
     * @param pontosAdversario
     *            a serem atualizados.
     */
    public void setPontosAdversario(final int pontosAdversario) {

	this.pontosAdversario = pontosAdversario;
    }

    /**
     * Obtem os pontos do jogador.
     * 
     * @return os pontos.
     */
    public int getMeusPontos() {

	return getJogador().getPontos();
    }

    /**
     * Ouve a escala referencial.
     */
    public void ouvirEscalaAjuda() {

	String[] notas = desafio.getNotas();
	controlSom.reproduzirSom(notas);
	// Each listen uses one of the 3 chances set at the start of the match.
	decrementarChance();
    }
}
