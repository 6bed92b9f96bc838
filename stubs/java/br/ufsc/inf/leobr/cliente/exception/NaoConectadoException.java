/*
 * Stand-in for the network game framework's exception of the same name.
 */
package br.ufsc.inf.leobr.cliente.exception;

/**
 * Você não está conectado ao servidor.
 */
public class NaoConectadoException extends Exception {

	private static final long serialVersionUID = 1L;

	public NaoConectadoException() {
		super("Você não está conectado ao servidor.");
	}
}
