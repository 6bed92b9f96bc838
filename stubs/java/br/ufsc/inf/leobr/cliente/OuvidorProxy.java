/*
 * Stand-in for the network game framework's OuvidorProxy: what the Proxy calls back.
 */
package br.ufsc.inf.leobr.cliente;

/**
 * Recebe as chamadas do servidor, na thread de recepcao do Proxy.
 */
public interface OuvidorProxy {

	void receberMensagem(String msg);

	void receberJogada(Jogada jogada);

	void tratarPartidaNaoIniciada(String message);

	void finalizarPartidaComErro(String message);

	void tratarConexaoPerdida();

	void iniciarNovaPartida(Integer posicao);
}
