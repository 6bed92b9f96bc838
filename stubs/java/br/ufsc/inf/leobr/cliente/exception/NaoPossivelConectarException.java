/*
 * Stand-in for the network game framework's exception of the same name.
 */
package br.ufsc.inf.leobr.cliente.exception;

/**
 * Não foi possível conectar ao servidor neste endereço.
 */
public class NaoPossivelConectarException extends Exception {

	private static final long serialVersionUID = 1L;

	public NaoPossivelConectarException() {
		super("Não foi possível conectar ao servidor neste endereço.");
	}
}
