/*
 * Stand-in for the network game framework's exception of the same name.
 */
package br.ufsc.inf.leobr.cliente.exception;

/**
 * Você já está conectado ao servidor.
 */
public class JahConectadoException extends Exception {

	private static final long serialVersionUID = 1L;

	public JahConectadoException() {
		super("Você já está conectado ao servidor.");
	}
}
