/*
 * Checks the selriBex rules that the window relies on, using the objects directly with no server
 * or window involved. Each test builds fresh objects; desafiado returns a GerenciadorDePartida
 * whose player answers a tonic-C challenge with the given notes.
 */
package selriBex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * As regras do jogo sobre as quais os trabalhos da janela se apoiam.
 */
class RegrasTest {

    @Test
    void escalaMaiorDaTonica() {

	FabricaDeNotas fabrica = new FabricaDeNotas();
	// C major has no sharps, A major has three (C#, F#, G#), and an unknown name such as H gives
	// null.
	assertArrayEquals(new String[] { "C", "D", "E", "F", "G", "A", "B" },
		fabrica.obterNotas("C"));
	assertArrayEquals(
		new String[] { "A", "B", "C#", "D", "E", "F#", "G#" },
		fabrica.obterNotas("A"));
	assertNull(fabrica.obterNotas("H"));
    }

    @Test
    void pontuacaoContaCadaNotaUmaVez() {

	GerenciadorDePartida gerenciador = desafiado("C", "D", "E");
	gerenciador.setPontoParcial(10);
	// With a partial score of 10, the three challenge notes answered in another order give 30,
	// which is also stored as the player's points for the turn.
	assertEquals(30, gerenciador.calcularPontuacao(new String[] { "D", "C",
		"E" }));
	assertEquals(30, gerenciador.getJogador().getPontoDoTurno());

	gerenciador = desafiado("C", "D", "E");
	gerenciador.setPontoParcial(0);
	// With a partial score of 0, C repeated three times gives 10, so a repeated note counts only
	// once.
	assertEquals(10, gerenciador.calcularPontuacao(new String[] { "C", "C",
		"C" }));
    }

    @Test
    void somenteOInicianteAvancaOTurno() {

	// o iniciante avanca quando o adversario pontuou
	GerenciadorDePartida gerenciador = desafiado("C");
	// The player who started the match, seeing that the opponent scored, moves the turn to 2 and
	// becomes the challenger.
	gerenciador.setJogadorIniciante(true);
	gerenciador.getDesafio().setPontuou(true);
	gerenciador.atualizarContextoDaPartida();
	assertEquals(2, gerenciador.getTurno());
	assertTrue(gerenciador.getJogador().isDesafiante());

	// o outro lado nao avanca, mesmo tendo pontuado
	gerenciador = desafiado("C");
	// A player who did not start the match keeps turn 1, even with points of its own.
	gerenciador.getJogador().setPontoDoTurno(10);
	gerenciador.atualizarContextoDaPartida();
	assertEquals(1, gerenciador.getTurno());

	// sem pontos de ninguem, o turno se repete
	gerenciador = desafiado("C");
	gerenciador.setJogadorIniciante(true);
	// The starting player with no points on either side also keeps turn 1.
	gerenciador.atualizarContextoDaPartida();
	assertEquals(1, gerenciador.getTurno());
    }

    @Test
    void cadaSomComecaUmPadraoNovo() {

	ControladorDeSom som = new ControladorDeSom();
	// Each call replaces the pattern, so after playing C and E and then G, the song holds only G.
	som.reproduzirSom(new String[] { "C", "E" });
	assertEquals("C E", som.song.getMusicString().trim());
	som.reproduzirSom(new String[] { "G" });
	assertEquals("G", som.song.getMusicString().trim());
    }

    /**
     * Um gerenciador cujo jogador responde a um desafio com essas notas.
     */
    private GerenciadorDePartida desafiado(final String... notas) {

	GerenciadorDePartida gerenciador = new GerenciadorDePartida();
	gerenciador.criarJogador("Ana");
	// The challenge size equals the number of notes given.
	Desafio desafio = new Desafio("C", notas.length);
	desafio.setNotas(notas);
	gerenciador.setDesafio(desafio);
	return gerenciador;
    }
}
