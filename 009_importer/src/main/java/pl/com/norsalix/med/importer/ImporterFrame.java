/*
 * Swing window that imports a study split across several discs into one destination directory,
 * then launches a viewer from it and exits the JVM. The constructor reads lang.properties and
 * ./descriptor.properties from the working directory to build the window. The start button runs
 * handleImportStart on a new thread. That method loops, reading the current disc's descriptor and
 * copying the working directory into destination/id, until missingPart reports every part is
 * present. Copied files come back through oneFileWascopied to drive the progress bar. All UI text
 * goes through getLocStr, so lang must be loaded before any widget is built.
 */
package pl.com.norsalix.med.importer;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class ImporterFrame extends JFrame implements CopyProgresObserver {
	
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTextField txtWybierzLokalizacjDocelow;
	
	private File selected; 
	
	private JProgressBar progressBar;
	/**
	 * Maps a disc's partNumber to the descriptor of that imported disc; missingPart and
	 * wasImported read it, and noticeDiskImported adds to it.
	 */
	private Map<Integer, Properties> descriptorsMap = new HashMap<Integer, Properties>();
	private int copiedFilesCount = 0;
	private int totalDicoms;
	/**
	 * Appended to every key in getLocStr, so the key "start" is looked up as "start_pl".
	 */
	private   String locSuffix = "_pl"; 
	private String patNameSurname;
	private Properties lang;
	/**
	 * Relative to the working directory, so the program expects to be started from the disc's
	 * root.
	 */
	private File[] descriptorFiles = new File[]{new File(new File("."), "descriptor.properties")};
	private int discsCount;
	private File destLocation;
	private boolean endLoop;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ImporterFrame frame = new ImporterFrame();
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
	public ImporterFrame() {
		// Must run first because every getLocStr call below reads this.lang.
		readLang();

		// If the descriptor cannot be read, readProperty returns empty Properties, the property is
		// null, and parseInt throws NumberFormatException, aborting construction.
		Properties dsc = loadDescriptor(descriptorFiles);
		
		
		this.discsCount = Integer.parseInt(dsc.getProperty("totalPartsNumber"));

		this.patNameSurname = dsc.getProperty("patNameSurname");

		URL pixelIconUrl = ImporterFrame.class.getClassLoader().getResource("exhibeon16_trans.png");

		ImageIcon imageIcon = new ImageIcon(pixelIconUrl);
		setIconImage(imageIcon.getImage());
		setTitle(getLocStr("windowTitle")+getLocStr("version")+" "+readVersionInfo());
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		setResizable(false);
		JButton btnWybierzLokalizacj = new JButton(getLocStr("browseBt"));
		btnWybierzLokalizacj.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				handleBrowse();
			}
		});
		btnWybierzLokalizacj.setBounds(326, 151, 94, 24);
		contentPane.add(btnWybierzLokalizacj);
		
		progressBar = new JProgressBar();
		progressBar.setBounds(34, 211, 388, 16);
		contentPane.add(progressBar);
		
		JLabel lblPostepImportowania = new JLabel(getLocStr("progresLabel"));
		lblPostepImportowania.setBounds(34, 184, 136, 16);
		contentPane.add(lblPostepImportowania);
		
		JTextArea txtrWitajTenProgram = new JTextArea();
		txtrWitajTenProgram.setEditable(false);
		txtrWitajTenProgram.setText(getLocStr("welcome")+
				getLocStr("hardwareReq"));
		txtrWitajTenProgram.setBounds(34, 16, 303, 66);
		contentPane.add(txtrWitajTenProgram);
		 
		txtrWitajTenProgram.setBackground(contentPane.getBackground());
		
		txtWybierzLokalizacjDocelow = new JTextField();
		txtWybierzLokalizacjDocelow.setEditable(false);
		txtWybierzLokalizacjDocelow.setText(getLocStr("choseDestLocation"));
		txtWybierzLokalizacjDocelow.setBounds(34, 151, 282, 22);
		contentPane.add(txtWybierzLokalizacjDocelow);
		txtWybierzLokalizacjDocelow.setColumns(10);
		
		JButton btnRozpocznijKopiowanie = new JButton(getLocStr("start"));
		btnRozpocznijKopiowanie.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// the copy runs on its own thread, so the window and its progress bar stay live
				btnRozpocznijKopiowanie.setEnabled(false);
				new Thread() {
					public void run() {
						try {
							handleImportStart();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							btnRozpocznijKopiowanie.setEnabled(true);
						}
					}
				}.start();
			}
		});
		btnRozpocznijKopiowanie.setBounds(145, 238, 172, 24);
		contentPane.add(btnRozpocznijKopiowanie);
		
		JLabel label = new JLabel(getLocStr("patNameSurname") + " "+this.patNameSurname);
		label.setFont(new Font("Tahoma", Font.PLAIN, 14));
		label.setBounds(34, 88, 386, 24);
		contentPane.add(label);
		
		JLabel lblLiczbaPytDo = new JLabel(getLocStr("discCount")+this.discsCount);
		lblLiczbaPytDo.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblLiczbaPytDo.setBounds(34, 112, 386, 28);
		contentPane.add(lblLiczbaPytDo);
		
		JLabel label_1 = new JLabel("");
		URL pixelIconUrl2 = ImporterFrame.class.getClassLoader().getResource("exhibeon32_trans.png");

		ImageIcon imageIcon2 = new ImageIcon(pixelIconUrl2);
		label_1.setIcon(imageIcon2);
		label_1.setBounds(370, 52, 51, 60);
		contentPane.add(label_1);
	}

	private String readVersionInfo() {
		InputStream inStream = ImporterFrame.class.getClassLoader().getResourceAsStream("revision.properties");
		Properties versionProp = new Properties();
		try {
			versionProp.load(inStream);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Strips a snapshot suffix, so "1.2-SNAPSHOT" becomes "1.2"; a missing projectVersion key
		// throws NullPointerException here.
		return versionProp.getProperty("projectVersion").replace("-SNAPSHOT", "");
	}

	private void readLang() {
		this.lang = readProperty(new File(("lang.properties")));
		
	}

	/**
	 * Returns null when the suffixed key is absent; keys that already contain "_" are rejected
	 * because the suffix is added here.
	 */
	private String getLocStr(String key) {
		if (key.contains("_")) {
			throw new RuntimeException("Klucz powinien byc bez dopisku: "+key);
		}
		
		return this.lang.getProperty(key+this.locSuffix);
	}

	private Properties loadDescriptor(File[] descriptorFiles) {
		return readProperty(descriptorFiles[0]);
	}

	/**
	 * Read failures are only printed; the caller receives empty Properties rather than an
	 * exception.
	 */
	private Properties readProperty(File propFile) {
		Properties prop = new Properties();
		try (FileInputStream fis = new FileInputStream(propFile)) {
			prop.load(fis);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return prop;
	}

	/**
	 * Returns the lowest part number not yet imported, 1 when nothing is imported yet, or -1 when
	 * all parts from 1 to totalPartsNumber are present. The total is taken from an imported
	 * descriptor, so the first branch must handle the empty map before it is read.
	 */
	public int missingPart() {
		if (descriptorsMap.keySet().size() == 0) {
			return 1;
		}

		// Takes the total from whichever stored descriptor the iteration yields first, assuming
		// all discs agree; with total 3 and keys {1,3}, the loop returns 2.
		String tpn = descriptorsMap.values().iterator().next().getProperty("totalPartsNumber");

		int pnInt = Integer.parseInt(tpn);
		for (int i = 0; i < pnInt; i++) {
			Properties prop = descriptorsMap.get(i + 1);

			if (prop == null) {
				return i + 1;
			}
		}

		return -1;
	}
	
	/**
	 * Rozpoczyna kopiowanie danych z dysku do katalogu docelowego
	 */
	private void handleImportStart() throws IOException {
		int mp;
		
		// Each pass handles whatever disc is currently in the working directory; the loop ends
		// once missingPart returns -1.
		while(((mp = missingPart()) != -1) && !endLoop) {
			File f = new File(".");
			
			if (this.descriptorFiles.length != 1) {
				System.out.println("Nie ma pliku deskryptora");
				throw new RuntimeException("Nie ma pliku deskryptora");
			}
			
			// Re-read on every pass because the user may have swapped discs, so the file's
			// contents change between iterations.
			Properties p = loadDescriptor(descriptorFiles);
					
			this.totalDicoms = Integer.parseInt(p.getProperty("totalDicomsCount"));
			this.patNameSurname = p.getProperty("patNameSurname");
			
			// The first pass prompts for a destination if Browse was never used; later passes
			// reuse the choice.
			if (selected == null) {
				handleBrowse();
			}
			
			// Every disc of one study shares the same id, so all parts copy into one directory.
			File dstDir = new File(selected, p.getProperty("id"));
			destLocation = dstDir;
			
			dstDir.mkdirs();
			
			if (!wasImported(p)) {
				System.out.println("\n"+f.getAbsolutePath()+"\n"+dstDir.getAbsolutePath());
				// Passing this makes the frame the observer that receives oneFileWascopied calls
				// during the copy.
				Utils.copyDirectory(f, dstDir, ImporterFrame.this);
				noticeDiskImported(p);
			} else {
				// The disc present is already imported; the user is asked for the missing part and
				// the loop then re-checks.
				askNotImportedDisk();
			}
		}
		
		// destLocation is the last directory copied into; both steps below rely on it.
		deleteUnneseseryFiles();

		startDcmViewer(destLocation);
	}

	private void deleteUnneseseryFiles() {
		// Removes the importer's own files that the directory copy brought along; delete acts now,
		// while deleteOnExit retries at JVM shutdown.
		File dstDescroptor = new File(destLocation, "descriptor.properties");
		dstDescroptor.deleteOnExit();
		dstDescroptor.delete();
		// The jar is only marked for deletion at exit, not deleted immediately.
		File importerF = new File(destLocation, "studyImporter.jar");
		importerF.deleteOnExit();
		File langF = new File(destLocation, "lang.properties");
		langF.delete();
		langF.deleteOnExit();
	}

	
	private void askNotImportedDisk() {
		Object[] options = {getLocStr("continue"),getLocStr("cancel")};

		// The message ends with the missing part number, e.g. the prompt text followed by "2".
		int n = JOptionPane.showOptionDialog((JFrame)(this),
				getLocStr("insertSecondDisc")+missingPart(),
				getLocStr("askDialogTitle"),
		   JOptionPane.YES_NO_OPTION,
		   JOptionPane.QUESTION_MESSAGE,
		   null,     //do not use a custom Icon
		   options,  //the titles of buttons
		   options[1]); //default button title

		// Index 1 is the cancel option; closing the dialog yields -1 and the loop simply
		// continues.
		if (n == 1) {
			System.exit(0);
		}
		
	}

	/**
	 * A duplicate partNumber keeps the first stored descriptor and only prints a message.
	 */
	private void noticeDiskImported(Properties p) {
		int pn = Integer.parseInt(p.getProperty("partNumber"));

		if (descriptorsMap.get(pn) != null) {
			System.out.println("Ta plyta zostala juz zaimportowana");
		} else {
			descriptorsMap.put(pn, p);
		}
	}

	public boolean wasImported(Properties p) {
		int pn = Integer.parseInt(p.getProperty("partNumber"));

		return descriptorsMap.get(pn) != null;
	}

	@Override
	public void oneFileWascopied() {
		this.copiedFilesCount++;
		
		System.out.println("oneFileWascopied");
		
		// Percentage of totalDicoms, e.g. 30 of 120 gives 0.25 * 100 = 25; copiedFilesCount is
		// never reset between discs.
		progressBar.setValue((int) ((double)copiedFilesCount/(double) this.totalDicoms*100d));
	}

	private void startDcmViewer(File dir) throws IOException {
		String cmd = lang.getProperty("startDcmViewerCmdPrefix");
		String execFile = lang.getProperty("execFile");

		String target = dir.getAbsolutePath()+File.separator+execFile;
		String finalCmd = cmd+target;
		System.out.println("finalCmd "+finalCmd);
		// Splits the prefix into separate arguments instead of passing one shell string. With "cmd
		// /c start " (trailing space), the array is cmd, /c, start, target. With "open" (no
		// trailing whitespace), the target is glued on as "open"+target, matching finalCmd. An
		// empty prefix yields just the target.
		String[] prefix = cmd.trim().isEmpty() ? new String[0] : cmd.trim().split("\\s+");
		boolean joined = prefix.length > 0 && !Character.isWhitespace(cmd.charAt(cmd.length() - 1));
		String[] cmdArray = Arrays.copyOf(prefix, joined ? prefix.length : prefix.length + 1);
		cmdArray[cmdArray.length - 1] = joined ? prefix[prefix.length - 1] + target : target;
		// The viewer runs with the import directory as its working directory.
		final Process p = Runtime.getRuntime().exec(cmdArray, null, dir);
		
		// Only logs the viewer's exit code; the process is not tied to this JVM's lifetime.
		Thread t = new Thread() {
			public void run() {
				
				int exitCode = 0;
				try {
					exitCode = p.waitFor();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("exitCode "+exitCode);
			}
		};
		
		t.start();
		try {
			// Gives the launch and watcher thread half a second before System.exit ends this
			// importer.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		System.exit(0);
	}
	
	private void handleBrowse() {
		// UIManager defaults must be set before the chooser is constructed for the localized texts
		// to take effect.
		addTranslations();
		JFileChooser jfc = new JFileChooser(new File("/"));
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jfc.addChoosableFileFilter(new FileFilter() {
			
			@Override
			public String getDescription() {
				return "Wybierz katalog";
			}
			
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		});
		
		jfc.showOpenDialog(this);
		jfc.setCurrentDirectory(selected);
		// Null when the dialog returns without a selection; the text field then keeps its previous
		// content.
		selected = jfc.getSelectedFile();
		if (selected != null) {
			txtWybierzLokalizacjDocelow.setText(selected.getAbsolutePath());
		}
		System.out.println("wybrano "+selected);
	}

	private void addTranslations() {
		 UIManager.put("FileChooser.lookInLabelText", getLocStr("searchIn")); 
		 UIManager.put("FileChooser.saveButtonText", getLocStr("save")); 
		 UIManager.put("FileChooser.openButtonText", getLocStr("open")); 
		 UIManager.put("FileChooser.cancelButtonText", getLocStr("cancel")); 
		 UIManager.put("FileChooser.updateButtonText", getLocStr("modify")); 
		 UIManager.put("FileChooser.helpButtonText", getLocStr("help")); 
		 UIManager.put("FileChooser.fileNameLabelText", getLocStr("fileName")); 
		 UIManager.put("FileChooser.filesOfTypeLabelText", getLocStr("typeOfFiles")); 
		 UIManager.put("FileChooser.upFolderToolTipText", getLocStr("upOneLevel")); 
		 UIManager.put("FileChooser.homeFolderToolTipText", getLocStr("homeDir")); 
		 UIManager.put("FileChooser.newFolderToolTipText", getLocStr("createNewDirectory")); 
		 UIManager.put("FileChooser.listViewButtonToolTipText", getLocStr("list")); 
		UIManager.put("FileChooser.detailsViewButtonToolTipText", getLocStr("details")); 
		 UIManager.put("FileChooser.newFolderAccessibleName", getLocStr("newCatalogue"));       
		 UIManager.put("FileChooser.acceptAllFileFilterText", getLocStr("all"));
	}
}
