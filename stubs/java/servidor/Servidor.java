/*
 * Stand-in for the network game server: relays between the players connected through
 * br.ufsc.inf.leobr.cliente.Proxy. Start: java -cp target/classes servidor.Servidor [porta]
 */
package servidor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import br.ufsc.inf.leobr.cliente.Proxy;

/**
 * Servidor de jogo: guarda os jogadores na ordem em que se conectaram e repassa suas jogadas.
 */
public class Servidor {

	protected final ServerSocket servidor;
	protected final List<Conexao> conectados = new ArrayList<>();

	public Servidor(final int porta) throws IOException {
		servidor = new ServerSocket(porta);
	}

	public static void main(final String[] args) throws IOException {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : Proxy.PORTA;
		Servidor servidor = new Servidor(porta);
		System.out.println("Servidor de jogo na porta " + servidor.getPorta());
		servidor.atender();
	}

	public int getPorta() {
		return servidor.getLocalPort();
	}

	/**
	 * Aceita conexoes, cada uma atendida por sua propria thread.
	 */
	public void atender() throws IOException {
		while (true) {
			new Conexao(servidor.accept()).start();
		}
	}

	protected synchronized void tratar(final Conexao origem, final Object[] mensagem) {
		switch ((String) mensagem[0]) {
		case "conectar":
			origem.nome = (String) mensagem[1];
			conectados.add(origem);
			break;
		case "iniciarPartida":
			int jogadores = (Integer) mensagem[1];
			if (conectados.size() < jogadores) {
				origem.enviar("partidaNaoIniciada", "Jogadores insuficientes para iniciar a partida.");
			} else {
				iniciar(new ArrayList<>(conectados.subList(0, jogadores)));
			}
			break;
		case "jogada":
			for (Conexao jogador : origem.partida) {
				if (jogador != origem) {
					jogador.enviar("jogada", mensagem[1]);
				}
			}
			break;
		case "iniciarNovaPartida":
			origem.querNovaPartida = true;
			if (origem.partida.stream().allMatch(jogador -> jogador.querNovaPartida)) {
				iniciar(origem.partida);
			}
			break;
		default:
		}
	}

	/**
	 * Inicia a partida: cada jogador recebe sua posicao e os nomes de todos.
	 */
	protected void iniciar(final List<Conexao> partida) {
		String[] nomes = new String[partida.size()];
		for (int i = 0; i < nomes.length; i++) {
			nomes[i] = partida.get(i).nome;
		}
		for (int i = 0; i < nomes.length; i++) {
			Conexao jogador = partida.get(i);
			jogador.partida = partida;
			jogador.querNovaPartida = false;
			jogador.enviar("iniciarNovaPartida", i + 1, nomes);
		}
	}

	/**
	 * Um jogador conectado.
	 */
	protected class Conexao extends Thread {

		protected final Socket socket;
		protected ObjectOutputStream saida;
		protected String nome;
		protected List<Conexao> partida = new ArrayList<>();
		protected boolean querNovaPartida;

		protected Conexao(final Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try (socket) {
				synchronized (this) {
					saida = new ObjectOutputStream(socket.getOutputStream());
					saida.flush();
				}
				ObjectInputStream entrada = new ObjectInputStream(socket.getInputStream());
				while (true) {
					tratar(this, (Object[]) entrada.readObject());
				}
			} catch (IOException | ClassNotFoundException e) {
				synchronized (Servidor.this) {
					conectados.remove(this);
				}
			}
		}

		protected synchronized void enviar(final Object... mensagem) {
			try {
				saida.writeObject(mensagem);
				saida.flush();
				saida.reset();
			} catch (IOException e) {
				// jogador desconectado
			}
		}
	}
}
