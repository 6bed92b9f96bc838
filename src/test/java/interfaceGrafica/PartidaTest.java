/*
 * Runs one player's JanelaPrincipal against a real Servidor and a second player, Adversario, that
 * sends raw Object[] messages to the server over its own socket. The tests run in their declared
 * order and share static state (the window, the server, the opponent and the message queue), so
 * each test starts from the state the previous one left. The anonymous subclass replaces both
 * dialogs: notificarJogador puts its text into the queue that esperarMensagem drains, and
 * verificarInicioNovaPartida returns whatever answer a test stored in resposta. Effects that
 * arrive on the Proxy receiving thread are awaited by polling instead of being asserted at once.
 */
package interfaceGrafica;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import selriBex.Desafio;
import servidor.Servidor;

/**
 * Os trabalhos de um jogador pela sua janela, com o servidor de jogo e um
 * adversario que fala com o servidor diretamente. As caixas de dialogo sao
 * trocadas pela fila de mensagens e pela resposta combinada.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PartidaTest {

    /**
     * Dialog texts in arrival order; esperarMensagem always takes the head, so every expected
     * message must be consumed in turn, which is why tests 1 and 13 check that the queue ends
     * empty.
     */
    static BlockingQueue<String> mensagens = new LinkedBlockingQueue<>();
    /**
     * Stands in for the end-of-match answer; until a test sets it, it holds 0, which is
     * JOptionPane.YES_OPTION.
     */
    static int resposta;
    static Servidor servidor;
    static JanelaPrincipal janela;
    static Adversario adversario;

    @BeforeAll
    static void abrirJanela() throws IOException {

	// Built with port 0, so no test uses a fixed port and every address is read back through
	// getPorta.
	servidor = new Servidor(0);
	// atender blocks while serving, so it runs on its own thread; an IOException just ends that
	// thread.
	Thread atendimento = new Thread(() -> {
	    try {
		servidor.atender();
	    } catch (IOException e) {
		// servidor fechado
	    }
	});
	// Daemon, so this thread does not keep the JVM alive after the tests finish.
	atendimento.setDaemon(true);
	atendimento.start();
	// Overriding the two dialog methods keeps the tests from blocking on modal boxes; the
	// constructor also builds the window's AtorJogador.
	janela = new JanelaPrincipal() {

	    private static final long serialVersionUID = 1L;

	    @Override
	    public void notificarJogador(final String mensagem) {

		mensagens.add(mensagem);
	    }

	    @Override
	    public int verificarInicioNovaPartida() {

		return resposta;
	    }
	};
    }

    @Test
    @Order(1)
    void conectarAvisaServidorAusenteEConexaoRepetida() throws Exception {

	// No key can be used yet, because inicializarJanela disabled them all.
	assertFalse(janela.teclas.get("C").isEnabled());
	// Nothing listens on port 1, so the failure comes back to the window as a dialog message.
	janela.conectar("Ana", "localhost:1");
	esperarMensagem("Não foi possível conectar");
	// The first call succeeds without a dialog; the second reaches Proxy.conectar while its socket
	// is set and raises JahConectadoException.
	janela.conectar("Ana", endereco());
	janela.conectar("Ana", endereco());
	esperarMensagem("Você já está conectado");
	assertTrue(mensagens.isEmpty());
    }

    @Test
    @Order(2)
    void iniciarPartidaSemAdversarioAvisa() throws Exception {

	// Only this window is connected, so the server refuses the match, and the refusal arrives
	// later on the Proxy thread.
	janela.iniciarPartida();
	esperarMensagem("Seu adversário ainda não está conectado!");
    }

    @Test
    @Order(3)
    void iniciarPartidaFazDoPrimeiroConectadoODesafiante() throws Exception {

	// The constructor returns only after the server has counted this opponent.
	adversario = new Adversario("Bia");
	janela.iniciarPartida();
	// Index 1 of the message is the position; the opponent gets 2, so Ana, who connected first,
	// gets 1 and becomes the challenger.
	assertEquals(2, adversario.receber("iniciarNovaPartida")[1]);
	esperar(() -> janela.atorJogador.getJogador().isDesafiante());
	assertEquals("Ana", janela.lblMeuNome.getText());
	assertEquals("Bia", janela.lblNomeAdversario.getText());
	assertEquals("1", janela.lblTurno.getText());
	assertTrue(janela.teclas.get("C").isEnabled());
    }

    @Test
    @Order(4)
    void desafioMostraAEscalaEVaiAoAdversario() throws Exception {

	// The challenger's first key picks the tonic D; the label shows the D major scale and the
	// keyboard keeps only its notes, so C goes disabled and C# stays enabled.
	janela.teclas.get("D").doClick();
	assertEquals("D E F# G A B C# ", janela.lblEscalaDesafiante.getText());
	assertFalse(janela.teclas.get("C").isEnabled());
	assertTrue(janela.teclas.get("C#").isEnabled());
	// F# becomes the challenge note, and the opponent receives a Desafio with tonic D and the
	// notes {F#}.
	janela.teclas.get("F#").doClick();
	Desafio desafio = (Desafio) adversario.receber("jogada")[1];
	assertEquals("D", desafio.getEscala());
	assertArrayEquals(new String[] { "F#" }, desafio.getNotas());
	esperarMensagem("Desafio enviado com sucesso.");
    }

    @Test
    @Order(5)
    void desafianteViraDesafiadoSemPassarOTurno() throws Exception {

	// After sending the challenge, the window shows the waiting message MENSAGENS[7] and disables
	// the keys, while the turn stays at 1.
	esperar(() -> janela.lblStatus.getText().equals(
		JanelaPrincipal.MENSAGENS[7]));
	assertFalse(janela.teclas.get("D").isEnabled());
	assertEquals("1", janela.lblTurno.getText());
    }

    @Test
    @Order(6)
    void desafioRecebidoHabilitaTeclasEOuvirEscala() throws Exception {

	// The opponent's challenge has tonic G and the single note A, and it claims 20 points, which
	// the window shows as the opponent's score.
	Desafio desafio = new Desafio("G", 1);
	desafio.setNotas(new String[] { "A" });
	desafio.setTotalPontos(20);
	adversario.enviar("jogada", desafio);
	esperarMensagem("Você recebeu um desafio!");
	esperar(() -> janela.btnOuvirEscala.isEnabled());
	assertEquals("20", janela.lblPontosAdversario.getText());
	assertTrue(janela.teclas.get("C").isEnabled());
    }

    @Test
    @Order(7)
    void ouvirEscalaTemTresChances() {

	// doClick runs the listener on this thread; each click lowers the count on the label from 3,
	// and after the third click the button is disabled.
	for (int i = 0; i < 3; i++) {
	    janela.btnOuvirEscala.doClick();
	}
	assertEquals("Ouvir escala (0)", janela.btnOuvirEscala.getText());
	assertFalse(janela.btnOuvirEscala.isEnabled());
    }

    @Test
    @Order(8)
    void respostaPontuaEscalaENotas() throws Exception {

	// Picking G as the tonic matches the challenge, so the G major scale is shown and keys outside
	// it, such as C#, are disabled.
	janela.teclas.get("G").doClick();
	esperarMensagem("Você ACERTOU a escala!");
	assertEquals("G A B C D E F# ", janela.lblEscalaAdversario.getText());
	assertFalse(janela.teclas.get("C#").isEnabled());
	// Repeating the challenge note A sets this player's score on the label to 20.
	janela.teclas.get("A").doClick();
	assertEquals("20", janela.lblPontos.getText());
    }

    @Test
    @Order(9)
    void inicianteQuePontuouPassaOTurno() throws Exception {

	// This window started the match and has scored, so the turn moves to 2 and it becomes the
	// challenger again (MENSAGENS[6]).
	esperar(() -> janela.lblStatus.getText().equals(
		JanelaPrincipal.MENSAGENS[6]));
	assertEquals("2", janela.lblTurno.getText());
    }

    @Test
    @Order(10)
    void fimDaPartidaComNaoVoltaAoQuadroInicial() throws Exception {

	// The end-of-match answer will be "no", so the window should return to its initial state.
	resposta = JOptionPane.NO_OPTION;
	// C is the tonic, and E and G form the challenge that the opponent receives as one jogada.
	for (String nota : new String[] { "C", "E", "G" }) {
	    janela.teclas.get(nota).doClick();
	}
	adversario.receber("jogada");
	esperarMensagem("Desafio enviado com sucesso.");
	esperar(() -> janela.lblStatus.getText().equals(
		JanelaPrincipal.MENSAGENS[7]));

	// The whole C major scale as the challenge, with 40 points claimed for the opponent.
	String[] notas = { "C", "D", "E", "F", "G", "A", "B" };
	Desafio desafio = new Desafio("C", notas.length);
	desafio.setNotas(notas);
	desafio.setTotalPontos(40);
	adversario.enviar("jogada", desafio);
	esperarMensagem("Você recebeu um desafio!");
	esperar(() -> janela.btnOuvirEscala.isEnabled());
	janela.teclas.get("C").doClick();
	esperarMensagem("Você ACERTOU a escala!");
	// Repeating all seven notes ends the match: the opponent receives a final Desafio totalling
	// 100, and the window reports a win.
	for (String nota : notas) {
	    janela.teclas.get(nota).doClick();
	}
	Desafio fim = (Desafio) adversario.receber("jogada")[1];
	assertTrue(fim.isFim());
	assertEquals(100, fim.getTotalPontos());
	esperarMensagem("Fim do jogo. Você venceu!");

	// o pedido de nova partida do adversario nao inicia nenhuma
	adversario.enviar("iniciarNovaPartida", 2);
	// The server refuses a three-player match, and waiting for that reply makes sure the earlier
	// request has been handled before the checks below.
	adversario.enviar("iniciarPartida", 3);
	adversario.receber("partidaNaoIniciada");
	assertEquals(JanelaPrincipal.MENSAGENS[0], janela.lblStatus.getText());
	assertFalse(janela.teclas.get("C").isEnabled());
    }

    @Test
    @Order(11)
    void depoisDoNaoUmaPartidaNovaComecaDoZero() throws Exception {

	// A new match after the "no": the score shows 0 and the turn shows 1 again.
	janela.iniciarPartida();
	adversario.receber("iniciarNovaPartida");
	esperar(() -> janela.atorJogador.getJogador().isDesafiante());
	assertEquals("0", janela.lblPontos.getText());
	assertEquals("1", janela.lblTurno.getText());
	// C picks the tonic and D is a one-note challenge; nobody has scored yet, so the Desafio
	// carries pontuou false and a total of 0.
	janela.teclas.get("C").doClick();
	janela.teclas.get("D").doClick();
	Desafio desafio = (Desafio) adversario.receber("jogada")[1];
	assertFalse(desafio.isPontuou());
	assertEquals(0, desafio.getTotalPontos());
	esperarMensagem("Desafio enviado com sucesso.");
    }

    @Test
    @Order(12)
    void fimRecebidoComSimIniciaNovaPartida() throws Exception {

	// Set before the final Desafio arrives, so the end-of-match dialog is answered "yes".
	resposta = JOptionPane.YES_OPTION;
	esperar(() -> janela.lblStatus.getText().equals(
		JanelaPrincipal.MENSAGENS[7]));
	assertEquals("1", janela.lblTurno.getText());
	// o adversario pede a nova partida antes que esta janela responda
	adversario.enviar("jogada", new Desafio(30, true));
	adversario.enviar("iniciarNovaPartida", 2);
	esperarMensagem("Fim do jogo. Você perdeu!");
	// The "yes" makes this window send its own request; with the opponent's request already
	// pending, the match restarts at position 1 with the opponent's score shown as 0.
	adversario.receber("iniciarNovaPartida");
	esperar(() -> janela.lblStatus.getText().equals(
		JanelaPrincipal.MENSAGENS[6]));
	assertEquals("0", janela.lblPontosAdversario.getText());
	assertEquals("1", janela.lblTurno.getText());
	// o Sim pediu uma so nova partida: outro pedido do adversario espera o desta janela
	adversario.enviar("iniciarNovaPartida", 2);
	// poll returns null after one second without a message, so this line asserts that no match was
	// started.
	assertNull(adversario.recebidas.poll(1, TimeUnit.SECONDS));
    }

    @Test
    @Order(13)
    void desconectarPermiteConectarDeNovo() throws Exception {

	// desconectar resets the window through inicializarJanela; connecting again must not raise
	// JahConectadoException, so the queue stays empty.
	janela.desconectar();
	assertEquals(JanelaPrincipal.MENSAGENS[0], janela.lblStatus.getText());
	janela.conectar("Ana", endereco());
	assertTrue(mensagens.isEmpty());
    }

    static String endereco() {

	// The "host:port" form, which Proxy.conectar splits at the last colon.
	return "localhost:" + servidor.getPorta();
    }

    static void esperarMensagem(final String inicio)
	    throws InterruptedException {

	// Waits up to 20 seconds; on a timeout the assertion fails and reports the expected prefix.
	String mensagem = mensagens.poll(20, TimeUnit.SECONDS);
	assertNotNull(mensagem, inicio);
	assertTrue(mensagem.startsWith(inicio), mensagem);
    }

    static void esperar(final BooleanSupplier condicao)
	    throws InterruptedException {

	// Checks up to 200 times, 100 ms apart (about 20 seconds), then asserts once more so that a
	// condition that never holds fails the test.
	for (int i = 0; (i < 200) && !condicao.getAsBoolean(); i++) {
	    Thread.sleep(100);
	}
	assertTrue(condicao.getAsBoolean());
    }

    /**
     * O outro jogador, falando com o servidor pelas mensagens do Proxy.
     */
    static class Adversario {

	/**
	 * Created and flushed before the input stream, because an ObjectInputStream blocks in its
	 * constructor until it reads the other side's stream header.
	 */
	ObjectOutputStream saida;
	/**
	 * Server messages in arrival order, filled by the receiving thread.
	 */
	BlockingQueue<Object[]> recebidas = new LinkedBlockingQueue<>();

	Adversario(final String nome) throws Exception {

	    Socket socket = new Socket("localhost", servidor.getPorta());
	    saida = new ObjectOutputStream(socket.getOutputStream());
	    saida.flush();
	    ObjectInputStream entrada =
		    new ObjectInputStream(socket.getInputStream());
	    Thread recepcao = new Thread(() -> {
		try {
		    while (true) {
			// Every server message is an Object[] whose index 0 is the command name that receber
			// checks.
			recebidas.add((Object[]) entrada.readObject());
		    }
		} catch (IOException | ClassNotFoundException e) {
		    // conexao encerrada
		}
	    });
	    recepcao.setDaemon(true);
	    recepcao.start();
	    // Same opening as Proxy.conectar: the "conectar" command followed by the player's name.
	    enviar("conectar", nome);
	    // a recusa de uma partida de tres mostra que o servidor ja o conta
	    enviar("iniciarPartida", 3);
	    receber("partidaNaoIniciada");
	}

	void enviar(final Object... mensagem) throws IOException {

	    saida.writeObject(mensagem);
	    saida.flush();
	}

	Object[] receber(final String comando) throws InterruptedException {

	    // Takes the next message and fails unless its command matches, so messages must be
	    // consumed in the order they were sent.
	    Object[] mensagem = recebidas.poll(20, TimeUnit.SECONDS);
	    assertNotNull(mensagem, comando);
	    assertEquals(comando, mensagem[0]);
	    return mensagem;
	}
    }
}
