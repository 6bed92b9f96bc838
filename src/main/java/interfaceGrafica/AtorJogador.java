package interfaceGrafica;

import br.ufsc.inf.leobr.cliente.exception.ArquivoMultiplayerException;
import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

import selriBex.Desafio;
import selriBex.GerenciadorDePartida;
import selriBex.Jogador;

import java.util.Timer;
import java.util.TimerTask;

import rede.AtorNetGames;

/**
 * Faz o intermeio da interface com o rede.
 */
public class AtorJogador {

    /**
     * Connects the window, the match manager and the network actor.
     */
    protected GerenciadorDePartida gerenciador;
    protected AtorNetGames ouvidor;
    protected String[] notas;
    protected JanelaPrincipal janela;
    protected boolean iniciado;
    private final Timer agendador = new Timer();

    /**
     * Inicia uma instancia da classe.
     * 
     * @param janela
     *            responsavel por exibir as informacoes na interface.
     */
    public AtorJogador(final JanelaPrincipal janela) {

	this.janela = janela;
	gerenciador = new GerenciadorDePartida();
	ouvidor = new AtorNetGames(this, janela);
    }

    /**
     * Permite que o jogador inicie a partida.
     * 
     * @throws NaoConectadoException
     *             se nao possuir conexao com o gerenciador do rede.
     */
    public void iniciarPartida() throws NaoConectadoException {

	boolean partidaEmAndamento = gerenciador.isPartidaEmAndamento();
	if (!partidaEmAndamento) {
	    ouvidor.iniciarPartida();
	}
    }

    /**
     * Desconecta o jogador do servidor e do jogo.
     * 
     * @throws NaoConectadoException
     *             se nao possuir conexao com o gerenciador do rede.
     */
    public void desconectar() throws NaoConectadoException {

	boolean conectado = gerenciador.isConectado();
	if (conectado) {
	    ouvidor.desconectar();
	    gerenciador.setConectado(false);
	}
    }

    /**
     * Realiza a conexao do jogador ao servidor e ao placar do rede.
     * 
     * @param nomeJogador
     *            o nome a ser apresentado ao ouvidor.
     * @param endereco
     *            o endereco do servidor que intermeia a conexao do rede.
     * @throws NaoPossivelConectarException
     *             fora nao possivel conectar.
     * @throws JahConectadoException
     *             caso ja possua conexao ativa com o servidor sera emitida uma
     *             exception.
     * @throws ArquivoMultiplayerException
     *             quando ouver falha na conexao.
     */
    public void conectar(final String nomeJogador, final String endereco)
	    throws NaoPossivelConectarException, JahConectadoException,
	    ArquivoMultiplayerException {

	// The player is marked connected and created only if conectar does not throw.
	ouvidor.conectar(nomeJogador, endereco);
	gerenciador.setConectado(true);
	gerenciador.criarJogador(nomeJogador);
    }

    /**
     * Forma um desafio.
     * 
     * @param nota
     *          a ser lancada.
     * @throws NaoJogandoException
     *             se nao estiver jogando.
     */
    public void montarDesafio(final String nota) throws NaoJogandoException {

	// The first call picks the tonic and creates the challenge. Later calls collect one note per
	// key until the turn's count is reached.
	boolean selecionarEscala = gerenciador.getSelecionarEscala();
	if (selecionarEscala) {

	    String[] notas = gerenciador.selecionarEscala(nota);
	    gerenciador.setSelecionarEscala(false);
	    janela.configurarTeclado(notas);
	    janela.exibirEscalaDesafiante(arrayParaString(notas));
	    int turno = gerenciador.getTurno();
	    gerenciador.criarDesafio(nota, turno);
	    janela.notificar(2);

	} else {
	    janela.escreverNoDisplay(nota);
	    setarSelecaoNotas(nota);

	    boolean sequenciaCompleta = isSequenciaCompleta();
	    if (sequenciaCompleta) {
		janela.desabilitaTeclas(null);
		Desafio desafio = gerenciador.getDesafio();
		// The challenge keeps this same array. atualizarContextoDaPartida later detaches it by
		// setting the field to null.
		desafio.setNotas(notas);
		ouvidor.submeterDesafio(desafio);
		janela.notificarJogador("Desafio enviado com sucesso.");
		janela.notificar(3);
		// After 3 seconds the timer thread swaps roles and may advance the turn.
		temporizador();
	    }
	}
    }

    /**
     * Responde ao desafio.
     * 
     * @param nota
     *         a ser lançada como resposta ao desafio.
     */
    public void responderAoDesafio(final String nota) {

	// The first call after a challenge arrives is the scale guess; the following calls are answer
	// notes.
	if (!iniciado) {
	    iniciado = true;
	    boolean acertou = gerenciador.consultarEscala(nota);
	    String msg;
	    if (acertou) {
		// A correct scale adds 10 to the turn's points when the answer is scored.
		gerenciador.setPontoParcial(10);
		msg = "Você ACERTOU a escala!";
	    } else {
		gerenciador.setPontoParcial(0);
		msg = "Você ERROU a escala!";
	    }
	    janela.notificarJogador(msg);
	    Desafio desafio = gerenciador.getDesafio();
	    String escalaDesafio = desafio.getEscala();

	    // The keyboard uses the challenge's real scale whatever the guess was.
	    String[] notas = gerenciador.selecionarEscala(escalaDesafio);
	    janela.configurarTeclado(notas);
	    janela.setEscalaAdversario(gerenciador.arrayParaString(notas));
	    notas = desafio.getNotas();
	    gerenciador.reproduzirSom(notas);
	} else {
	    janela.notificar(5);
	    janela.escreverNoDisplay(nota);
	    setarSelecaoNotas(nota);

	    boolean sequenciaCompleta = isSequenciaCompleta();
	    if (sequenciaCompleta) {
		// Reset so the next challenge again starts with a scale guess.
		iniciado = false;
		// calcularPontuacao sets the matched entries of notas to null.
		int pontos = gerenciador.calcularPontuacao(notas);
		janela.atualizarMostradorPontos(Integer.toString(pontos));
		janela.desabilitaTeclas(null);
		temporizador();
	    }
	}
    }

    /**
     * Atualiza o contexto da partida.
     */
    public void atualizarContextoDaPartida() {

	// Runs on the timer thread. The end check comes first so it sees the turn and role of the turn
	// just finished; a finished match is not carried on.
	// The next note collection starts a new array sized to the new turn.
	notas = null;
	if (verificarFimPartida()) {
	    return;
	}
	gerenciador.atualizarContextoDaPartida();
	Jogador jogador = gerenciador.getJogador();
	boolean desafiante = jogador.isDesafiante();
	if (desafiante) {
	    janela.setContextoDesafiante();
	} else {
	    janela.setContextoDesafiado();
	}
	String turno = getTurno();
	janela.atualizarMostradorTurno(turno);
    }

    /**
     * Verifica se a partida foi finalizada.
     * 
     * @return true caso a partida tenha terminado.
     */
    private boolean verificarFimPartida() {

	int turno = gerenciador.getTurno();
	// Only the starting player, after answering in turn 7, sends the end message with its points
	// and closes the match.
	if (turno == 7) {
	    if (gerenciador.isJogadorIniciante()
		    && !gerenciador.getJogador().isDesafiante()) {
		try {
		    ouvidor.submeterDesafio(new Desafio(gerenciador
			    .getMeusPontos(), true));
		} catch (NaoJogandoException e) {
		    janela.notificarJogador(e.getMessage());
		}
		finalizarPartida();
		return true;
	    }
	}
	return false;
    }

    /**
     * Verifica quem venceu.
     */
    public void finalizarPartida() {

	// Equal points give a draw.
	int meusPontos = gerenciador.getMeusPontos();
	int pontosAdv = gerenciador.getPontosAdversario();
	if (meusPontos > pontosAdv) {
	    janela.notificarJogador("Fim do jogo. Você venceu!");
	} else if (meusPontos < pontosAdv) {
	    janela.notificarJogador("Fim do jogo. Você perdeu!");
	} else {
	    janela.notificarJogador("Fim do jogo. Partida empatada!");
	}
	ouvidor.finalizarPartida();
    }

    /**
     * Verifica se esta completa a sequencia.
     * 
     * @return true para seqência completa.
     */
    protected boolean isSequenciaCompleta() {

	// Requires notas already created by setarSelecaoNotas. Slots fill in order, so a filled last
	// slot means all are filled.
	if (notas[notas.length - 1] != null) {
	    return true;
	}
	return false;
    }

    /**
     * Seta a sequencia de notas selecionadas pelo jogador.
     * 
     * @param nota
     *            a ser posiconada.
     */
    protected void setarSelecaoNotas(final String nota) {

	int i = 0;
	int turno = gerenciador.getTurno();
	// Sized to the current turn: in turn 3 the sequence is complete after three notes.
	if (notas == null) {
	    notas = new String[turno];
	}

	boolean adicionou = false;
	// Fills the first empty slot. It must not be called again once the array is full.
	while (!adicionou) {
	    if (notas[i] == null) {
		notas[i] = nota;
		adicionou = true;
	    } else {
		i++;
	    }
	}
    }

    /**
     * Apresenta o array na representacao String.
     * 
     * @param notas
     *            a serem escritas.
     * @return as notas.
     */
    public String arrayParaString(final String[] notas) {

	return gerenciador.arrayParaString(notas);
    }

    /**
     * Realiza play no som.
     * 
     * @param nota
     *            a ser tocada.
     */
    public void reproduzirSom(final String nota) {

	gerenciador.reproduzirSom(nota);
    }

    /**
     * Realiza play no som.
     * 
     * @param nota
     *            a ser tocada.
     */
    public void reproduzirSom(final String[] nota) {

	gerenciador.reproduzirSom(nota);
    }

    /**
     * Atualiza a permissao para selecionar a escala.
     * 
     * @param selecionarEscala
     *            a permissao.
     */
    public void setSelecionarEscala(final boolean selecionarEscala) {

	gerenciador.setSelecionarEscala(selecionarEscala);
    }

    /**
     * Inicia a partida.
     * 
     * @param partidaIniciada
     *            a dar inicio a partida.
     */
    public void setPartidaIniciada(final boolean partidaIniciada) {

	gerenciador.setPartidaEmAndamento(partidaIniciada);
    }

    /**
     * Estabelece o desafio.
     * 
     * @param desafio
     *            a ser enviado.
     */
    public void setDesafio(final Desafio desafio) {

	gerenciador.setDesafio(desafio);
    }

    /**
     * Obtem o turno.
     * 
     * @return o turno corrente.
     */
    public String getTurno() {

	return Integer.toString(gerenciador.getTurno());
    }

    /**
     * Obtem o jogador.
     * 
     * @return o jogador.
     */
    public Jogador getJogador() {

	return gerenciador.getJogador();
    }

    /**
     * Representa o jogador iniciante.
     * 
     * @param iniciante
     *            a ser atualizado.
     */
    public void setJogadorIniciante(final boolean iniciante) {

	gerenciador.setJogadorIniciante(iniciante);
    }

    /**
     * Agenda a atualizacao do contexto da partida.
     */
    private void temporizador() {

	ExecutaTarefa executor = new ExecutaTarefa();
	// The delay is in milliseconds; every update runs on the one thread of agendador.
	agendador.schedule(executor, 3000L);
    }

    /**
     * Tarefa em background.
     */
    class ExecutaTarefa extends TimerTask {

	@Override
	public void run() {

	    atualizarContextoDaPartida();
	}
    }

    /**
     * Atualiza o turno.
     */
    public void atualizarTurno() {

	gerenciador.atualizarTurno();
    }

    /**
     * Ataliza o mostrador de pontos do adversario.
     */
    public void atualizarPontosAdversario() {

	gerenciador.atualizarPontosAdversario();
    }

    /**
     * Ouve escala de referencia.
     */
    public void ouvirEscalaAjuda() {

	gerenciador.ouvirEscalaAjuda();
	int chance = gerenciador.getChance();
	janela.alterarInfoBotao(Integer.toString(chance));
	// With no chances left, the listen button is blocked.
	if (chance == 0) {
	    janela.bloquearBtnOuvirEscala();
	}
    }

    /**
     * Reproduz o som do Intro do jogo.
     */
    public void reproduzirSomInicioPartida() {

	gerenciador.reproduzirSomInicioPartida();
    }

    /**
     * Estabelece estado inicial.
     */
    public void estabelecerEstadoInicial() {

	gerenciador.estabelecerEstadoInicial();
    }
}
