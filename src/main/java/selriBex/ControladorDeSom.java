package selriBex;

import org.jfugue.Pattern;
import org.jfugue.Player;

/**
 * Controla a reproducao de sons.
 */
public class ControladorDeSom extends Thread {

    /**
     * run holds this monitor except while inside wait, so a call to play blocks until the current
     * song ends.
     */
    protected Player player;
    protected Pattern song;

    /**
     * Constroi uma instancia da classe.
     */
    public ControladorDeSom() {

	player = new Player();
	song = new Pattern();
    }

    /**
     * Aguarda ser notificado e entao reproduz o som atual.
     */
    @Override
    public synchronized void run() {

	while (true) {
	    try {
		wait();
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	    // Plays whatever song holds when the thread wakes; the reproduzirSom methods assign it
	    // before calling play.
	    player.play(song);
	}
    }

    /**
     * Inicia a reproducao do som atual.
     */
    public synchronized void play() {

	notify();
    }

    /**
     * Seta o valor do som para ser reproduzido.
     * 
     * @param atual
     *            a representacao textual do padrao do som.
     */
    public void setSong(final String atual) {

	song = new Pattern(atual);
    }

    /**
     * Reproduz uma sequencia de padroes de som.
     * 
     * @param notas
     *            a serem reproduzidas.
     */
    public void reproduzirSom(final String notas[]) {

	// A fresh pattern, so the notes of the previous sound are not appended.
	song = new Pattern();
	for (String som : notas) {
	    song.add(new Pattern(som));
	}
	this.play();
    }

    /**
     * Reproduz um unico padrao de som.
     * 
     * @param notas
     *            unica nota ser reproduzida.
     */
    public void reproduzirSom(final String notas) {

	song = new Pattern(notas);
	this.play();
    }
}
