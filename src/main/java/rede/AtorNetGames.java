package rede;

import javax.swing.JOptionPane;

import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.OuvidorProxy;
import br.ufsc.inf.leobr.cliente.Proxy;
import br.ufsc.inf.leobr.cliente.exception.ArquivoMultiplayerException;
import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

import selriBex.Desafio;

import interfaceGrafica.AtorJogador;
import interfaceGrafica.JanelaPrincipal;

/**
 * Ator para conexão em rede através do NetGames
 */
public class AtorNetGames implements OuvidorProxy {
    private static final long serialVersionUID = 1L;


	protected AtorJogador atorJogador;

	// Referência para a Janela
	protected JanelaPrincipal janela;

	// Salva a posição desse jogador na partida
	protected int posicao;

	/**
	 * Every instance registers itself as a listener on the shared Proxy, so each one built
	 * receives the network callbacks.
	 */
	public AtorNetGames(AtorJogador atorJogador, JanelaPrincipal janela) {
		this.atorJogador = atorJogador;
		this.janela     = janela;
		Proxy.getInstance().addOuvinte(this);
	}

	/**
	 * Desconecta o jogador do servidor
	 * @throws NaoConectadoException
	 */
	public void desconectar() throws NaoConectadoException {
		Proxy.getInstance().desconectar();
	}

	/**
	 * Método para se conectar ao servidor de partida
	 * @param nomeJogador é o nome do jogador
	 * @param ipServidor é o endereço de IP do servidor
	 * @throws NaoPossivelConectarException
	 * @throws JahConectadoException
	 * @throws ArquivoMultiplayerException
	 */
	public void conectar(String nomeJogador, String ipServidor)
			throws NaoPossivelConectarException, JahConectadoException,
			ArquivoMultiplayerException {
		// The Proxy takes the server address first and the player name second, the reverse of this
		// method's parameters.
		Proxy.getInstance().conectar(ipServidor, nomeJogador);
	}

	/**
	 * Inicia uma partida entre jogadores
	 * @throws NaoConectadoException
	 */
	public void iniciarPartida() throws NaoConectadoException {
		// Asks the server for a match of exactly two players.
		Proxy.getInstance().iniciarPartida(2);
	}

	/**
	 * Text messages, matches ended with an error and lost connections are ignored here.
	 */
	@Override
	public void receberMensagem(String msg) {
	}

	@Override
	public void receberJogada(Jogada jogada) {
		// Every move received is expected to be a Desafio; any other Jogada type throws
		// ClassCastException.
		Desafio desafio = (Desafio) jogada;

		// guardando o ultimo desafio
		atorJogador.setDesafio(desafio);

		// Atualizando a pontuação do advesário
		atorJogador.atualizarPontosAdversario();

		// fim de jogo
		if(desafio.isFim()){
			// On the final challenge only the opponent's score is shown before the match ends;
			// turn, keys and sound are not touched.
			janela.atualizarMostradorPontosAdversario(Integer.toString(desafio.getTotalPontos()));
			atorJogador.finalizarPartida();
		} else {

			// atualizando o turno do adversário
			atorJogador.atualizarTurno();
			
			// notificação
			janela.notificar(4);
			
			// mensagem para usuário
			janela.notificarJogador("Você recebeu um desafio! \n"
					+ "Ouça atentamente e adivinhe a qual\n escala pertence esta(s) nota(s)");

			// atualizando mostradores
			janela.atualizarMostradorTurno(atorJogador.getTurno());
			janela.atualizarMostradorPontosAdversario(Integer.toString(desafio.getTotalPontos()));

			// habilita teclas do Jogador
			janela.habilitaTeclas(null);

			// desbloquear o botão ouvir escala
			janela.desbloquearBtnOuvirEscala();

			// reproduzindo o som das notas
			atorJogador.reproduzirSom(desafio.getNotas());
		}
	}

	@Override
	public void tratarPartidaNaoIniciada(String message) {
		System.out.println("tratarPartidaNaoIniciada(String message)");
		janela.notificarJogador("Seu adversário ainda não está conectado!\n"
				+ "Por favor, aguarde um pouco e tente novamente!");
	}

	@Override
	public void finalizarPartidaComErro(String message) {
	}

	@Override
	public void tratarConexaoPerdida() {
	}

	/**
	 * The position is auto-unboxed on assignment, so a null position throws NullPointerException.
	 */
	public void iniciarNovaPartida(Integer posicao) {

		atorJogador.reproduzirSomInicioPartida();

		// inicializando as variáveis do controle
		atorJogador.estabelecerEstadoInicial();

		// configuração básica de inicio de jogo
		this.posicao = posicao;	
		atorJogador.setPartidaIniciada(true);
		janela.configurarInicioPartida(posicao);

		// recuperando os nomes dos jogadores
		mostrarNomeJogadores(posicao);

		// caso seja o primeiro a se conectar
		if (posicao == 1) {	
			// define que este é o iniciante
			atorJogador.setJogadorIniciante(true);
			// define que este eh o desafiante
			atorJogador.getJogador().setDesafiante(true);
		} 
	}

	public int getPosicao() {
		return posicao;
	}

	public void setPosicao(int posicao) {
		this.posicao = posicao;
	}

	// Mostra na janela o nome deste jogador e o do adversário
	protected void mostrarNomeJogadores(int posicao) {
		// Position 1 has opponent 2; any other position has opponent 1.
		int nAdversario = 1;
		if (posicao == 1) {
			nAdversario = 2;
		}
		Proxy proxy = Proxy.getInstance();
		janela.setMeuNome(proxy.getNomeJogador());
		janela.setNomeAdversario(proxy.obterNomeAdversario(nAdversario));
	}

	/**
	 * Método que vai finalizar uma partida, fazendo as verificações necessárias antes de prosseguir com
	 * o encerramento.
	 */
	public void finalizarPartida() {
		// Only connection and not-playing errors are caught, and their message is shown to the
		// player.
		try{
			// Avisar para o servidor que a partida deve ser finalizada
			Proxy.getInstance().finalizarPartida();
			// Verificar se o jogador quer iniciar uma nova partida.
			verificarInicioNovaPartida();		
		} catch (NaoConectadoException | NaoJogandoException e) {
			janela.notificarJogador(e.getMessage());	
		}
	}

    /**
     * Verifica se o jogador quer iniciar uma nova partida
     */
	private void verificarInicioNovaPartida() {

		// pergunta ao jogador se deseja iniciar uma nova partida
		int resposta = janela.verificarInicioNovaPartida();

		// Any answer other than YES, including closing the dialog, resets the window instead of
		// asking the server for a new match.
		if (resposta == JOptionPane.YES_OPTION) {
			// enviando alerta para o servidor
			Proxy.getInstance().iniciarNovaPartida(posicao);
		} else {
			// inicializa a janela do aplicativo
			atorJogador.setPartidaIniciada(false);
			janela.inicializarJanela();
		}
	}

	public void submeterDesafio(Desafio desafio) throws NaoJogandoException {
		Proxy.getInstance().enviaJogada(desafio);
	}
}
