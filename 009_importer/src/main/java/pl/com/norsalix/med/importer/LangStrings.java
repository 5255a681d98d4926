/*
 * Standalone frame with its own main method that lays out a fixed set of Polish interface phrases
 * as labels at absolute positions. The texts are literal strings in the code, not read through
 * lang.properties or getLocStr. Nothing in ImporterFrame constructs this class, so it only shows
 * when launched directly. With a null layout, each label keeps its hard-coded bounds. Text longer
 * than a label's width is cut off by JLabel rather than wrapped. Closing the window exits the JVM.
 */
package pl.com.norsalix.med.importer;

import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LangStrings extends JFrame {

	private JPanel contentPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					LangStrings frame = new LangStrings();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public LangStrings() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		// The _?cdCount_? and _?patNameSurname_? markers are not replaced here and display
		// literally; plain-text JLabel does not break lines at \r\n.
		JLabel lblWitajTenProgram = new JLabel(" Witaj. Ten program s\u0142u\u017cy do zaimportowania badania \r\nz wielu p\u0142yt i wy\u015bwietlenia ich w przegl\u0105darce Exhibeon.\r\nLiczba plyt _?cdCount_? nazwisko pacjenta _?patNameSurname_?");
		lblWitajTenProgram.setBounds(28, 11, 317, 14);
		contentPane.add(lblWitajTenProgram);
		
		JLabel lblImporterBada = new JLabel("Importer bada\u0144 - Northwind Labs");
		lblImporterBada.setBounds(38, 36, 178, 14);
		contentPane.add(lblImporterBada);
		
		JLabel lblPrzegladaj = new JLabel("Przegl\u0105daj");
		lblPrzegladaj.setBounds(28, 61, 163, 14);
		contentPane.add(lblPrzegladaj);
		
		JLabel lblWybierzLokalizacjDocelow = new JLabel("Wybierz lokalizacj\u0119 docelow\u0105");
		lblWybierzLokalizacjDocelow.setBounds(28, 86, 249, 14);
		contentPane.add(lblWybierzLokalizacjDocelow);
		
		JLabel lblWKlejnPyt = new JLabel("W\u0142\u00f3\u017c klejn\u0105 p\u0142yt\u0119: ");
		lblWKlejnPyt.setBounds(26, 111, 46, 14);
		contentPane.add(lblWKlejnPyt);
		
		JLabel lblWymiePyt = new JLabel("Wymie\u0144 p\u0142yt\u0119");
		lblWymiePyt.setBounds(28, 136, 336, 21);
		contentPane.add(lblWymiePyt);
		
		// This label also contains \r\n, which a plain-text JLabel does not render as a line
		// break.
		JLabel lblMinimalneWymaganiaSprztowe = new JLabel("Minimalne wymagania sprz\u0119towe:\r\nprocesor: 2 GHz, 512 MB RAM");
		lblMinimalneWymaganiaSprztowe.setBounds(26, 168, 264, 14);
		contentPane.add(lblMinimalneWymaganiaSprztowe);
		
		JLabel lblOtwrz = new JLabel("Otw\u00f3rz");
		lblOtwrz.setBounds(26, 193, 264, 14);
		contentPane.add(lblOtwrz);
		
		JLabel lblDoGryO = new JLabel("Do g\u00f3ry o jeden poziom");
		lblDoGryO.setBounds(28, 233, 46, 14);
		contentPane.add(lblDoGryO);
		
		JLabel lblUtwrzNowyFolder = new JLabel("Utw\u00f3rz nowy folder");
		lblUtwrzNowyFolder.setBounds(126, 233, 46, 14);
		contentPane.add(lblUtwrzNowyFolder);
		
		JLabel lblSzczegy = new JLabel("Szczeg\u00f3\u0142y");
		lblSzczegy.setBounds(104, 193, 46, 14);
		contentPane.add(lblSzczegy);
	}
}
