package selriBex;

/**
 * Fabrica as notas contidas em uma Escala.
 */
public class FabricaDeNotas {

    protected int[] padrao;
    protected String[] notas;

    /**
     * Inicia uma instancia de um gerador de notas.
     */
    public FabricaDeNotas() {

	// intervalos em semitons da escala maior; a primeira posicao e a tonica
	padrao = new int[7];
	padrao[1] = 2;
	padrao[2] = 2;
	padrao[3] = 1;
	padrao[4] = 2;
	padrao[5] = 2;
	padrao[6] = 2;
	notas =
		new String[] { "C", "C#", "D", "D#", "E", "F", "F#", "G",
			"G#", "A", "A#", "B" };
    }

    /**
     * Obtem as notas configurada em uma escala.
     * 
     * @param nota
     *            a ter sua escala montada.
     * @return as notas da escala.
     */
    public String[] obterNotas(final String nota) {

	int contador = notas.length;

	while (contador > 0) {
	    contador--;
	    // The match is tested before the zero check so that C, at index 0, is still found. An
	    // unknown note returns null.
	    if (nota.equals(notas[contador])) {
		break;
	    }
	    if (contador == 0) {
		return null;
	    }
	}

	String[] ret = new String[padrao.length];
	int limite = notas.length - 1;

	for (int index = 0; index < padrao.length; index++) {
	    contador += padrao[index];
	    // Wraps past B. For example, A is 9, +2 gives 11 (B), +1 gives 12, and 12 - 11 - 1 = 0
	    // (C).
	    if (contador > limite) {
		contador = contador - limite - 1;
	    }
	    ret[index] = notas[contador];
	}

	return ret;
    }

    /**
     * Obtem as notas do inicio da partida.
     * 
     * @return as notas.
     */
    public String[] getNotasInicioPartida() {

	String notas[] = {
		"E5s A5s C6s B5s E5s B5s D6s C6i E6i G#5i E6i | A5s E5s A5s C6s B5s E5s B5s D6s C6i A5i Ri" };
	return notas;
    }
}
