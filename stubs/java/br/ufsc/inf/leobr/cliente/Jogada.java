/*
 * Stand-in for the network game framework's Jogada: what a player sends to the other one.
 */
package br.ufsc.inf.leobr.cliente;

import java.io.Serializable;

/**
 * Jogada enviada pelo servidor de um jogador ao outro.
 */
public interface Jogada extends Serializable {
}
