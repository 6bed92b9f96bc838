/*
 * Stand-in for the network game framework's exception of the same name.
 */
package br.ufsc.inf.leobr.cliente.exception;

/**
 * Não há partida em andamento.
 */
public class NaoJogandoException extends Exception {

	private static final long serialVersionUID = 1L;

	public NaoJogandoException() {
		super("Não há partida em andamento.");
	}
}
