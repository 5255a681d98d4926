/*
 * Builds a Swing form that edits the print profile of the current entry, previews the frames it
 * would print, and sends them through DicomSender on confirm. The constructor runs validate2,
 * which reads a configuration element and lays out the option groups, the button row and a
 * thumbnail preview. It then runs setup, which moves three combo boxes from the viewer registry to
 * this panel. save pushes the entry's values into the controls and load runs the apply helpers
 * that read them back. actionPerformed chooses which of these to run from the command string, and
 * the shown entry is kept in a static field that later instances reuse.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.AppConfig;
import pl.com.norsalix.exhibeon.DicomSender;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.ImageSelection;
import pl.com.norsalix.exhibeon.PrinterProfile;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.gui.domComponents.DomComponent;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBox;

/**
 * Set up printer settings for the current entry
 */
@SuppressWarnings("serial")
public class ExhibitSettingsPanel extends AbstractFormPanel implements ActionListener,Action
{

	/**
	 * Cleared while save fills the controls, so actionPerformed ignores the events those
	 * programmatic changes fire.
	 */
	private boolean			ready		= true;
	JPanel					optionsPanel	= null;
	JPanel					buttonPanel	= null;
	ThumbnailGridPanel	previewPanel	= null;
	DomComboBox			comboBox;
	JButton					confirmButton	= null;
	JButton					cancelButton	= null;
	JButton					actionButton	= null;
	/**
	 * The static block runs before any instance initializer, so the string table is already filled
	 * here.
	 */
	String					cancelCommand	= strings[3];
	String					confirmCommand	= strings[1];
	String					miscCommand		= strings[2];
	private JCheckBox		clearOnCloseBox;
	/**
	 * Assigned once in the static block; setup gives each to one combo box, and actionPerformed
	 * branches on them.
	 */
	private static final String refreshCommand;
	private static final String applyCommand;
	private static final String selectItemCommand;
	/**
	 * Shared by all instances; filled from the session's active settings only when validate2 finds
	 * it null.
	 */
	private static PrinterProfile currentExhibit	= null;
	/**
	 * Initial state of the clear-on-close check box; changed only through setCheckedByDefault
	 * after class initialization.
	 */
	private static boolean checkedByDefault = true;
	
	/**
	 * Construct settings panel
	 * @param cont - container to have this panel apended when needed
	 */
	public ExhibitSettingsPanel (Container cont)
	{
		// The container is what cancel and confirm hide.
		container = cont;
		// Any exception while building is only printed, so the panel can be left partly built.
		try
		{
			validate2 ();
			this.setup ();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	};
	
	@Override
	protected void validate2 ()
	{
		// If the element is missing, validate2 returns before any layout, leaving the panel empty.
		element = AppConfig.getInstance ().getElement (strings[14]);
		if (element == null)
		{
			logger.warn (strings[16]);
			return;
		}
		// listen for escape
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), strings[3]);
		getActionMap ().put(strings[3],new HideDialogAction (this));
		setLayout (new BorderLayout ());
		// An empty constraint string becomes null, which BorderLayout places in its center region.
		add (getOptionsPanel (), strings[13].isEmpty() ? null : strings[13]);
		add (getButtonPanel (), strings[12].isEmpty() ? null : strings[12]);
		// Only the first panel takes the session's active settings; later ones reopen the same
		// stored profile.
		if (currentExhibit == null)
		{
			setEntry (Config.sessionState.getActiveSettings ());
			currentExhibit = entry;
		}
		else
			setEntry (currentExhibit);
		// set up all
		selectCurrentItem ();
		save ();
		load ();
		// The preview is added after the entry is set, because its first call builds it with the
		// current entry.
		add (getPreviewPanel (), strings[15].isEmpty() ? null : strings[15]);
		validate ();
		getConfirmButton ().setMnemonic (KeyEvent.VK_P);
		this.setBackground (Color.red);
		getPreviewPanel ().display (entry);
		getPreviewPanel ().repaint ();
	}

	/**
	 * Built once. Each group element becomes a titled panel on its own GridBag row, and each item
	 * element names a component from the component manager. Names with no component are skipped,
	 * and maxWidth and height are only logged. For example, three groups fill rows 0 to 2, and the
	 * filler panel goes to row 3.
	 */
	private JPanel getOptionsPanel ()
	{
		if (optionsPanel == null)
		{
			// create optionsPane
			NodeList groups = element.getElementsByTagName (strings[21]);
			int maxWidth = 0;
			int height = 0;
			int yGridPos = 0;
			optionsPanel = new JPanel ();
			optionsPanel.setLayout (new GridBagLayout ());
			// for all groups
			for (int i = 0; i < groups.getLength (); ++i)
			{
				// create panel dedicated for this
				JPanel tabPanel = new JPanel ();
				Element group = (Element) groups.item (i);
				NodeList items = group.getElementsByTagName (strings[19]);
				for (int k = 0; k < items.getLength (); ++k)
				{
					Element item = (Element) items.item (k);
					String s = item.getAttribute (strings[22]);
					int index = -1;
					String idx = item.getAttribute (strings[18]);
					try
					{
						// A missing or non-numeric index is logged, and the component is appended
						// at the end instead.
						index = Integer.parseInt (idx);
					}
					catch (Exception e)
					{
						logger.error (strings[17]);
					}
					DomComponent comp = Config.componentManager.getComponentByName(s);
					JComponent jc = (JComponent) comp;
					if (jc != null)
					{
						comp.updateComponentContent();
						maxWidth = Math.max (maxWidth, jc.getWidth ());
						height += jc.getHeight () + 1;
						if (index != -1)
						{
							// The index must not exceed the number of components already in
							// tabPanel, or Container.add throws.
							tabPanel.add (jc, index);
						}
						else
							tabPanel.add (jc);
					}
				}
				// One column with one row per added component.
				tabPanel.setLayout (new GridLayout (tabPanel.getComponentCount (), 1));
				logger.debug (""+ maxWidth + strings[20] + height + "");
				tabPanel.setMinimumSize (new Dimension (100, 200));
				// add to dialog
				String ex = group.getAttribute (strings[23]);
				tabPanel.setBorder (new TitledBorder (TranslationLoader.translate (ex)));
				tabPanel.validate ();
				GridBagConstraints con = new GridBagConstraints ();
				con.fill = GridBagConstraints.HORIZONTAL;
				con.anchor = GridBagConstraints.NORTH;
				con.insets = new Insets (2, 2, 2, 2);
				con.gridx = 0;
				con.gridy = yGridPos;
				yGridPos++;
				optionsPanel.add (tabPanel, con);
			}
			GridBagConstraints con = new GridBagConstraints ();
			con.fill = GridBagConstraints.BOTH;
			con.anchor = GridBagConstraints.NORTH;
			con.insets = new Insets (2, 2, 2, 2);
			con.gridx = 0;
			con.gridy = yGridPos;
			// The filler takes all extra vertical space, so the groups stay packed at the top.
			con.weighty = 1;
			yGridPos++;
			optionsPanel.add (new JPanel (), con);
			optionsPanel.setBorder (new BevelBorder (BevelBorder.RAISED));
		}
		return optionsPanel;
	}

	/**
	 * Built once. When all selected images are used, y becomes 1, which shifts confirm and cancel
	 * to columns 1 and 2 and puts the check box at column 0. Otherwise confirm sits at column 0,
	 * cancel at column 1, and bc stays null and unused.
	 */
	private JPanel getButtonPanel ()
	{
		if (buttonPanel == null)
		{
			buttonPanel = new JPanel (new GridBagLayout ());
			int inset = 2;
			GridBagConstraints bc = null;
			int y = 0;
			if(ImageSelection.isUseAllSelected())
				y=1;
			if (y == 1)
			{
				bc = new GridBagConstraints ();
				bc.gridx = 0 + y - 1;
				bc.gridy = 0;
				bc.weightx = 1;
				bc.weighty = 1;
				bc.anchor = GridBagConstraints.SOUTHWEST;
				bc.insets = new Insets (inset, inset, inset, inset);
			}
			GridBagConstraints con = new GridBagConstraints ();
			con.gridx = 0 + y;
			con.gridy = 0;
			con.weightx = 1;
			con.weighty = 1;
			con.anchor = GridBagConstraints.SOUTHEAST;
			con.insets = new Insets (inset, inset, inset, inset);
			GridBagConstraints cn = new GridBagConstraints ();
			cn.gridx = 1 + y;
			cn.gridy = 0;
			cn.weighty = 1;
			cn.anchor = GridBagConstraints.SOUTHEAST;
			cn.insets = new Insets (inset, inset, inset, inset);
			
			buttonPanel.add (getConfirmButton (), con);
			buttonPanel.add (getCancelButton (), cn);
			if(ImageSelection.isUseAllSelected())
			{
				// The label is the translated text plus a separator and the number of selected
				// images.
				clearOnCloseBox = new JCheckBox(TranslationLoader.translate(strings[4])+strings[5]+ImageSelection.getSelected().size()+"");
				clearOnCloseBox.addChangeListener(new CheckBoxListener(this));
				clearOnCloseBox.setSelected(checkedByDefault);
				buttonPanel.add(clearOnCloseBox,bc);
			}
			buttonPanel.setBorder (new BevelBorder (BevelBorder.RAISED));
		}
		return buttonPanel;
	}

	/**
	 * Built once with the entry current at the first call; later calls reuse it, so callers pass
	 * the new entry to display.
	 */
	public ThumbnailGridPanel getPreviewPanel ()
	{
		if (previewPanel == null)
		{
			previewPanel = new ThumbnailGridPanel (entry,getExhibitList());
			previewPanel.setPreferredSize (new Dimension (300, 300));
			previewPanel.setBorder (new BevelBorder (BevelBorder.RAISED));
			previewPanel.display(entry);
			previewPanel.validate ();
		}
		return previewPanel;
	}

	@Override
	public void setup ()
	{
		// Each of the three combo boxes drops the viewer registry listener, so its changes reach
		// only this panel, each with its own command.
		JComboBox comp = (JComboBox) findComboBox (strings[7]).inputComponent;
		comp.removeActionListener (Config.viewerRegistry);
		comp.addActionListener (this);
		comp.setActionCommand (applyCommand);
		comp = ((JComboBox) findComboBox (strings[9]).inputComponent);
		comp.removeActionListener (Config.viewerRegistry);
		comp.addActionListener (this);
		comp.setActionCommand (refreshCommand);
		comp = ((JComboBox) findComboBox (strings[0]).inputComponent);
		comp.removeActionListener (Config.viewerRegistry);
		comp.addActionListener (this);
		comp.setActionCommand (selectItemCommand);
	}

	@Override
	public void load ()
	{
		if (entry == null)
			return;
		// The first five steps share one try: a failure skips the remaining steps, copies
		// included. Copies has its own try, so its failure is only printed.
		try
		{
			applyLayout (strings[10]);
			applyOrientation (strings[9]);
			applySize (strings[7]);
			this.getPreviewPanel ().display (entry);
			applyMedium(strings[8]);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return;
		}
		try
		{
			applyCopies (strings[6]);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}


	@Override
	public void save ()
	{
		if (entry == null)
			return;
		ready = false;
		logger.debug (strings[11] + entry.hashCode ());
		logAndSelect (strings[10], entry.getLayout2 ());
		logAndSelect (strings[9], entry.getOrientation2 ());
		syncComboState (strings[7]);
		logAndSelect (strings[7], entry.getSize2 ());
		logAndSelect(strings[8],entry.getMedium2());
		setFieldText (strings[6], entry.getCopies2 ());
		ready = true;
	}

	public void selectCurrentItem ()
	{
		DomComboBox combo = findComboBox (strings[0]);
		JComboBox jcombo = (JComboBox) combo.inputComponent;
		// Selects the first profile whose id matches the entry; if none matches, the selection is
		// left unchanged.
		for (int i = 0; i < combo.getItemCount2 (); ++i)
		{
			PrinterProfile pp = (PrinterProfile) combo.getItemAt2 (i);
			if (entry.hasSameId (pp))
			{
				jcombo.setSelectedIndex (i);
				break;
			}
		}
	}

	public void applySelectedExhibit ()
	{
		PrinterProfile pp1= (PrinterProfile) ((JComboBox) findComboBox (strings[0]).inputComponent).getSelectedItem ();
		// The copy keeps edits to the entry from changing the profile held in the combo's list.
		pp1 = pp1.copy();
		logger.debug (strings[25] + pp1.hashCode ());
		setEntry (pp1);
	}

	public JButton getActionButton ()
	{
		return actionButton;
	}

	public JButton getConfirmButton ()
	{
		if (confirmButton == null)
		{
			confirmButton = new JButton (TranslationLoader.translate (strings[26]));
			confirmButton.addActionListener (this);
			confirmButton.setActionCommand (confirmCommand);
		}
		return confirmButton;
	}

	public JButton getCancelButton ()
	{
		if (cancelButton == null)
		{
			cancelButton = new JButton (TranslationLoader.translate (strings[24]));
			cancelButton.addActionListener (this);
			cancelButton.setActionCommand (cancelCommand);
		}
		return cancelButton;
	}

	@Override
	public void actionPerformed (ActionEvent arg0)
	{
		// Events are ignored while save is filling the controls or while the dialog is hidden.
		if (!ready)
			return;
		if(ContentDialog.getVisible() == false)
			return;
		if (arg0.getActionCommand ().equals (cancelCommand))
		{
			container.setVisible (false);
			return;
		}
		if (arg0.getActionCommand ().equals (confirmCommand))
		{
			// load runs first so the entry matches the form before it is sent with the frame list.
			this.load ();
			DicomSender ds = new DicomSender(entry,getExhibitList());
			ds.send();
			// The check box exists only when all selected images are used.
			if(clearOnCloseBox != null && clearOnCloseBox.isSelected())
			{
				ImageSelection.clearSelection();
				ImageSelection.updatePrinterSettings();
			}
			container.setVisible (false);
			return;
		}
		if (arg0.getActionCommand ().equals (applyCommand))
		{
			this.load ();
			this.getPreviewPanel ().display (entry);
			return;
		}
		if (arg0.getActionCommand ().equals (selectItemCommand))
		{
			// The entry is swapped for a copy of the chosen profile, then save shows its values in
			// the controls.
			this.applySelectedExhibit ();
			this.save ();
			this.getPreviewPanel ().display (entry);
			return;
		}
		if (arg0.getActionCommand ().equals (refreshCommand))
		{
			// The changed choice is applied to the entry first, then save refreshes every control
			// from the entry.
			this.load ();
			this.save ();
			this.getPreviewPanel ().display (entry);
			return;
		}
		// Any other command only applies the form to the entry.
		this.load ();
	}

	/**
	 * Uses every selected image when that mode is on, otherwise the frames of the main panel's
	 * selected cell.
	 */
	private Vector<FrameImage> getExhibitList()
	{
		if(ImageSelection.isUseAllSelected())
			return ImageSelection.getSelected();
		else return Config.mainPanel.getPresets().getSelectedCell().getImageSet().getFrames();
	}

	/**
	 * No Action key-value data is kept: getValue returns null and putValue discards its arguments.
	 */
	@Override
	public Object getValue(String key)
	{
		return null;
	}

	@Override
	public void putValue(String key, Object value)
	{
	}

	/**
	 * Returns its argument, so a call can be used inline.
	 */
	static boolean setCheckedByDefault(boolean b)
	{
		checkedByDefault=b;
		return b;
	}

	/**
	 * Holds 27 entries, filled once by the static block.
	 */
	private static final String[] strings;

	static
	{
		String _s[] = new String[27];
		String _a = "";
		String _r;
		String _h = null;
		String _g = null;
		String _f = null;
		char [] _v;
		// The state starts at 26. States 26, 27 and 28 produce the three command strings. States
		// -1 to 24 then fill entries 0 to 25, and state 25 fills entry 26 and ends the loop.
		int _n = 26;
		boolean _done = false;
		do
		{
			_v = _a.toCharArray ();
			int _k = _v.length;
			int _p = 0;
			do
			{
				int _u;
				// Each character is XORed with a key that repeats every five characters.
				switch(_p % 5)
				{
					case 0:
						_u = 91;
						break;
					case 1:
						_u = 81;
						break;
					case 2:
						_u = 22;
						break;
					case 3:
						_u = 25;
						break;
					default:
						_u = 100;
				}
				_v[_p] = (char) (_v[_p] ^ _u);
			}
			while (++_p < _k);
			_r = (new String(_v)).intern ();
			switch(_n)
			{
				case 26:
					_h = _r;
					_a = "";
					_n = 27;
					break;
				case 27:
					_g = _r;
					_a = "";
					_n = 28;
					break;
				case 28:
					_f = _r;
					_a = "";
					_n = -1;
					break;
				case 25:
					_s[26] = _r;
					_done = true;
					break;
				default:
					// states -1..24 fill the string table in order
					_s[_n + 1] = _r;
					_a = "";
					_n++;
					break;
			}
		} while(!_done);
		selectItemCommand = _h;
		applyCommand = _g;
		refreshCommand = _f;
		strings = _s;
		// Resets the default after the table is built, before any instance exists.
		checkedByDefault = true;
	}
}
