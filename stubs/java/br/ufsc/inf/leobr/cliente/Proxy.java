/*
 * Stand-in for the network game framework's Proxy: the client side of the stand-in game
 * server (servidor.Servidor), to which it speaks over TCP with serialized Object[] messages.
 */
package br.ufsc.inf.leobr.cliente;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

/**
 * Conexao deste jogador com o servidor de jogo.
 */
public class Proxy {

	/** Porta do servidor quando o endereco nao traz uma ("endereco:porta"). */
	public static final int PORTA = 7777;

	private static Proxy instancia;

	protected final List<OuvidorProxy> ouvintes = new ArrayList<>();
	protected Socket socket;
	protected ObjectOutputStream saida;
	protected String nomeJogador;
	protected String[] nomesPartida;
	protected boolean jogando;

	public static synchronized Proxy getInstance() {
		if (instancia == null) {
			instancia = new Proxy();
		}
		return instancia;
	}

	public void addOuvinte(final OuvidorProxy ouvinte) {
		ouvintes.add(ouvinte);
	}

	/**
	 * Conecta ao servidor em "endereco" ou "endereco:porta" com o nome dado.
	 */
	public synchronized void conectar(final String servidor, final String nome)
			throws NaoPossivelConectarException, JahConectadoException {
		if (socket != null) {
			throw new JahConectadoException();
		}
		int separador = servidor.lastIndexOf(':');
		try {
			Socket novo = separador < 0 ? new Socket(servidor, PORTA)
					: new Socket(servidor.substring(0, separador),
							Integer.parseInt(servidor.substring(separador + 1)));
			saida = new ObjectOutputStream(novo.getOutputStream());
			saida.flush();
			ObjectInputStream entrada = new ObjectInputStream(novo.getInputStream());
			socket = novo;
			nomeJogador = nome;
			enviar("conectar", nome);
			new Thread(() -> receber(novo, entrada), "Proxy").start();
		} catch (IOException | IllegalArgumentException e) {
			throw new NaoPossivelConectarException();
		}
	}

	public synchronized void desconectar() throws NaoConectadoException {
		verificarConexao();
		fechar();
	}

	/**
	 * Pede ao servidor uma partida com essa quantidade de jogadores.
	 */
	public void iniciarPartida(final int jogadores) throws NaoConectadoException {
		verificarConexao();
		enviar("iniciarPartida", jogadores);
	}

	public void enviaJogada(final Jogada jogada) throws NaoJogandoException {
		if (!jogando) {
			throw new NaoJogandoException();
		}
		enviar("jogada", jogada);
	}

	/**
	 * Encerra a partida deste jogador; a do adversario segue ate que ele a encerre.
	 */
	public void finalizarPartida() throws NaoConectadoException, NaoJogandoException {
		verificarConexao();
		if (!jogando) {
			throw new NaoJogandoException();
		}
		jogando = false;
	}

	/**
	 * Pede uma nova partida com os jogadores da ultima, que comeca quando todos a pedirem.
	 */
	public void iniciarNovaPartida(final Integer posicao) {
		enviar("iniciarNovaPartida", posicao);
	}

	public String getNomeJogador() {
		return nomeJogador;
	}

	public String obterNomeAdversario(final int posicao) {
		return nomesPartida[posicao - 1];
	}

	protected void verificarConexao() throws NaoConectadoException {
		if (socket == null) {
			throw new NaoConectadoException();
		}
	}

	protected synchronized void enviar(final Object... mensagem) {
		if (saida == null) {
			return;
		}
		try {
			saida.writeObject(mensagem);
			saida.flush();
			saida.reset();
		} catch (IOException e) {
			// a thread de recepcao trata a conexao perdida
		}
	}

	protected synchronized void fechar() {
		try {
			socket.close();
		} catch (IOException e) {
			// ja fechado
		}
		socket = null;
		saida = null;
		jogando = false;
	}

	/**
	 * Repassa aos ouvintes o que o servidor envia, ate a conexao terminar.
	 */
	protected void receber(final Socket conexao, final ObjectInputStream entrada) {
		try {
			while (true) {
				Object[] mensagem = (Object[]) entrada.readObject();
				for (OuvidorProxy ouvinte : ouvintes) {
					switch ((String) mensagem[0]) {
					case "iniciarNovaPartida":
						nomesPartida = (String[]) mensagem[2];
						jogando = true;
						ouvinte.iniciarNovaPartida((Integer) mensagem[1]);
						break;
					case "jogada":
						ouvinte.receberJogada((Jogada) mensagem[1]);
						break;
					default:
						ouvinte.tratarPartidaNaoIniciada((String) mensagem[1]);
					}
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			if (conexao == socket) {
				fechar();
				for (OuvidorProxy ouvinte : ouvintes) {
					ouvinte.tratarConexaoPerdida();
				}
			}
		}
	}
}
