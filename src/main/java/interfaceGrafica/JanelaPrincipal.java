package interfaceGrafica;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import br.ufsc.inf.leobr.cliente.exception.ArquivoMultiplayerException;
import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

/**
 * Janela do jogo: comandos, mostradores da partida e teclado de notas.
 */
public class JanelaPrincipal extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * As notas das teclas, com os nomes usados por FabricaDeNotas.
     */
    protected static final String[] NOTAS = { "C", "C#", "D", "D#", "E", "F",
	    "F#", "G", "G#", "A", "A#", "B" };

    /**
     * As mensagens da linha de estado, pelo numero passado a notificar.
     */
    protected static final String[] MENSAGENS = {
	    "Conecte-se ao servidor e inicie uma partida.",
	    "Conectado. Inicie a partida quando seu adversário estiver conectado.",
	    "Escolha as notas do desafio.",
	    "Desafio enviado. Aguarde a resposta do adversário.",
	    "Desafio recebido! Clique na tônica da escala das notas.",
	    "Repita as notas do desafio.",
	    "Você é o desafiante: escolha a tônica da escala.",
	    "Aguarde o desafio do adversário." };

    protected AtorJogador atorJogador;
    protected Map<String, JButton> teclas = new LinkedHashMap<>();
    protected JButton btnOuvirEscala;
    protected JLabel lblMeuNome;
    protected JLabel lblPontos;
    protected JLabel lblNomeAdversario;
    protected JLabel lblPontosAdversario;
    protected JLabel lblTurno;
    protected JLabel lblEscalaDesafiante;
    protected JLabel lblEscalaAdversario;
    protected JLabel lblNotas;
    protected JLabel lblStatus;

    /**
     * Monta a janela e o seu AtorJogador.
     */
    public JanelaPrincipal() {

	super("selriBex");
	JPanel comandos = new JPanel();
	adicionarBotao(comandos, "Conectar", e -> conectar());
	adicionarBotao(comandos, "Desconectar", e -> desconectar());
	adicionarBotao(comandos, "Iniciar partida", e -> iniciarPartida());

	JPanel mostradores = new JPanel(new GridLayout(0, 2));
	lblMeuNome = adicionarMostrador(mostradores, "Jogador:");
	lblPontos = adicionarMostrador(mostradores, "Seus pontos:");
	lblNomeAdversario = adicionarMostrador(mostradores, "Adversário:");
	lblPontosAdversario =
		adicionarMostrador(mostradores, "Pontos do adversário:");
	lblTurno = adicionarMostrador(mostradores, "Turno:");
	lblEscalaDesafiante =
		adicionarMostrador(mostradores, "Escala do desafio:");
	lblEscalaAdversario =
		adicionarMostrador(mostradores, "Escala do adversário:");
	lblNotas = adicionarMostrador(mostradores, "Notas:");

	JPanel teclado = new JPanel(new GridLayout(1, NOTAS.length));
	for (String nota : NOTAS) {
	    teclas.put(nota,
		    adicionarBotao(teclado, nota, e -> pressionarTecla(nota)));
	}
	JPanel rodape = new JPanel(new GridLayout(0, 1));
	rodape.add(teclado);
	btnOuvirEscala =
		adicionarBotao(rodape, "", e -> atorJogador.ouvirEscalaAjuda());
	lblStatus = new JLabel();
	rodape.add(lblStatus);

	add(comandos, BorderLayout.NORTH);
	add(mostradores, BorderLayout.CENTER);
	add(rodape, BorderLayout.SOUTH);
	setDefaultCloseOperation(EXIT_ON_CLOSE);
	atorJogador = new AtorJogador(this);
	inicializarJanela();
	pack();
    }

    /**
     * Abre a janela do jogo.
     * 
     * @param args
     *            nao usados.
     */
    public static void main(final String[] args) {

	SwingUtilities.invokeLater(() -> new JanelaPrincipal().setVisible(true));
    }

    /**
     * Adiciona um botao ao painel.
     */
    protected JButton adicionarBotao(final JPanel painel, final String texto,
	    final ActionListener acao) {

	JButton botao = new JButton(texto);
	botao.addActionListener(acao);
	painel.add(botao);
	return botao;
    }

    /**
     * Adiciona ao painel um titulo e o mostrador ao seu lado.
     */
    protected JLabel adicionarMostrador(final JPanel painel, final String titulo) {

	JLabel mostrador = new JLabel();
	painel.add(new JLabel(titulo));
	painel.add(mostrador);
	return mostrador;
    }

    /**
     * Pede o nome do jogador e o endereco do servidor e conecta.
     */
    protected void conectar() {

	String nome = JOptionPane.showInputDialog(this, "Seu nome:");
	String servidor = null;
	if (nome != null) {
	    servidor =
		    JOptionPane.showInputDialog(this, "Endereço do servidor:",
			    "localhost");
	}
	if (servidor != null) {
	    conectar(nome, servidor);
	}
    }

    /**
     * Conecta ao servidor, mostrando ao jogador o erro que houver.
     * 
     * @param nome
     *            do jogador.
     * @param servidor
     *            o endereco do servidor.
     */
    protected void conectar(final String nome, final String servidor) {

	try {
	    atorJogador.conectar(nome, servidor);
	    notificar(1);
	} catch (NaoPossivelConectarException | JahConectadoException
		| ArquivoMultiplayerException e) {
	    notificarJogador(e.getMessage());
	}
    }

    /**
     * Desconecta do servidor.
     */
    protected void desconectar() {

	try {
	    atorJogador.desconectar();
	    inicializarJanela();
	} catch (NaoConectadoException e) {
	    notificarJogador(e.getMessage());
	}
    }

    /**
     * Pede uma partida ao servidor.
     */
    protected void iniciarPartida() {

	try {
	    atorJogador.iniciarPartida();
	} catch (NaoConectadoException e) {
	    notificarJogador(e.getMessage());
	}
    }

    /**
     * Toca a nota e a passa ao desafio que se monta ou que se responde.
     * 
     * @param nota
     *            da tecla pressionada.
     */
    protected void pressionarTecla(final String nota) {

	atorJogador.reproduzirSom(nota);
	try {
	    if (atorJogador.getJogador().isDesafiante()) {
		atorJogador.montarDesafio(nota);
	    } else {
		atorJogador.responderAoDesafio(nota);
	    }
	} catch (NaoJogandoException e) {
	    notificarJogador(e.getMessage());
	}
    }

    /**
     * Mostra o quadro inicial, sem partida.
     */
    public void inicializarJanela() {

	setMeuNome("");
	setNomeAdversario("");
	atualizarMostradorTurno("");
	atualizarMostradorPontos("");
	atualizarMostradorPontosAdversario("");
	limparMostradores();
	desabilitaTeclas(null);
	bloquearBtnOuvirEscala();
	alterarInfoBotao("3");
	notificar(0);
    }

    /**
     * Mostra o quadro de uma nova partida.
     * 
     * @param posicao
     *            do jogador; a posicao 1 e a do desafiante.
     */
    public void configurarInicioPartida(final int posicao) {

	atualizarMostradorTurno("1");
	atualizarMostradorPontos("0");
	atualizarMostradorPontosAdversario("0");
	alterarInfoBotao("3");
	if (posicao == 1) {
	    setContextoDesafiante();
	} else {
	    setContextoDesafiado();
	}
    }

    /**
     * Prepara o desafiante para escolher a tonica.
     */
    public void setContextoDesafiante() {

	limparMostradores();
	habilitaTeclas(null);
	atorJogador.setSelecionarEscala(true);
	bloquearBtnOuvirEscala();
	notificar(6);
    }

    /**
     * Prepara o desafiado para aguardar o desafio.
     */
    public void setContextoDesafiado() {

	limparMostradores();
	desabilitaTeclas(null);
	bloquearBtnOuvirEscala();
	notificar(7);
    }

    /**
     * Limpa as escalas e as notas mostradas.
     */
    protected void limparMostradores() {

	exibirEscalaDesafiante("");
	setEscalaAdversario("");
	lblNotas.setText("");
    }

    /**
     * Deixa usaveis apenas as teclas dessas notas.
     * 
     * @param notas
     *            das teclas usaveis.
     */
    public void configurarTeclado(final String[] notas) {

	desabilitaTeclas(null);
	habilitaTeclas(notas);
    }

    /**
     * @param notas
     *            das teclas a habilitar; null habilita todas.
     */
    public void habilitaTeclas(final String[] notas) {

	alterarTeclas(notas, true);
    }

    /**
     * @param notas
     *            das teclas a desabilitar; null desabilita todas.
     */
    public void desabilitaTeclas(final String[] notas) {

	alterarTeclas(notas, false);
    }

    /**
     * Habilita ou desabilita as teclas dessas notas, ou todas se forem null.
     */
    protected void alterarTeclas(final String[] notas, final boolean habilitar) {

	for (Map.Entry<String, JButton> tecla : teclas.entrySet()) {
	    if ((notas == null) || Arrays.asList(notas).contains(tecla.getKey())) {
		tecla.getValue().setEnabled(habilitar);
	    }
	}
    }

    /**
     * Bloqueia o botao de ouvir a escala.
     */
    public void bloquearBtnOuvirEscala() {

	btnOuvirEscala.setEnabled(false);
    }

    /**
     * Desbloqueia o botao de ouvir a escala.
     */
    public void desbloquearBtnOuvirEscala() {

	btnOuvirEscala.setEnabled(true);
    }

    /**
     * @param chances
     *            que restam para ouvir a escala.
     */
    public void alterarInfoBotao(final String chances) {

	btnOuvirEscala.setText("Ouvir escala (" + chances + ")");
    }

    /**
     * @param nota
     *            a acrescentar as notas mostradas.
     */
    public void escreverNoDisplay(final String nota) {

	lblNotas.setText(lblNotas.getText() + nota + " ");
    }

    /**
     * Mostra a escala escolhida por este jogador como desafiante.
     */
    public void exibirEscalaDesafiante(final String escala) {

	lblEscalaDesafiante.setText(escala);
    }

    /**
     * Mostra a escala do desafio do adversario.
     */
    public void setEscalaAdversario(final String escala) {

	lblEscalaAdversario.setText(escala);
    }

    /**
     * Mostra o turno.
     */
    public void atualizarMostradorTurno(final String turno) {

	lblTurno.setText(turno);
    }

    /**
     * Mostra os pontos deste jogador.
     */
    public void atualizarMostradorPontos(final String pontos) {

	lblPontos.setText(pontos);
    }

    /**
     * Mostra os pontos do adversario.
     */
    public void atualizarMostradorPontosAdversario(final String pontos) {

	lblPontosAdversario.setText(pontos);
    }

    /**
     * Mostra o nome deste jogador.
     */
    public void setMeuNome(final String nome) {

	lblMeuNome.setText(nome);
    }

    /**
     * Mostra o nome do adversario.
     */
    public void setNomeAdversario(final String nome) {

	lblNomeAdversario.setText(nome);
    }

    /**
     * Mostra na linha de estado a mensagem da etapa.
     * 
     * @param etapa
     *            o indice em MENSAGENS.
     */
    public void notificar(final int etapa) {

	lblStatus.setText(MENSAGENS[etapa]);
    }

    /**
     * @param mensagem
     *            a mostrar ao jogador numa caixa de dialogo.
     */
    public void notificarJogador(final String mensagem) {

	JOptionPane.showMessageDialog(this, mensagem);
    }

    /**
     * @return a resposta do jogador, JOptionPane.YES_OPTION para uma nova
     *         partida.
     */
    public int verificarInicioNovaPartida() {

	return JOptionPane.showConfirmDialog(this,
		"Deseja iniciar uma nova partida?", "Fim da partida",
		JOptionPane.YES_NO_OPTION);
    }
}
