/*
 * Stand-in for the network game framework's exception of the same name.
 */
package br.ufsc.inf.leobr.cliente.exception;

/**
 * Arquivo de configuração do jogo multiplayer inválido.
 */
public class ArquivoMultiplayerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ArquivoMultiplayerException() {
		super("Arquivo de configuração do jogo multiplayer inválido.");
	}
}
