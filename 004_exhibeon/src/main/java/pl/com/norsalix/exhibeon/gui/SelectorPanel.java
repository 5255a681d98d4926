/*
 * Builds the small control panel of one image cell in a two-by-two GridBagLayout. A calibration
 * button and a printer check box sit side by side in the bottom row, and a layers button spans the
 * top row. Each button is registered in buttonsByKey under a SelectorKey, so other code can change
 * a button's selection, enabled state, visibility or tooltip by key without holding the button.
 * All three buttons share one MouseSelectionHandler for the cell, and isPrinterEnabled reads the
 * printer box directly.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.TranslationLoader;

public class SelectorPanel extends AlignedPanel implements Positionable
{
	public static Logger log=Logger.getLogger(SelectorPanel.class.getName());
	ImageCheckBox calibrationButton;
	ImageCheckBox printerButton;
	/**
	 * Hashtable rejects null keys, so the key-based setters below need a non-null SelectorKey.
	 */
	private Hashtable<SelectorKey,AbstractButton> buttonsByKey = new Hashtable<SelectorKey, AbstractButton>();
	public SelectorPanel(ImagePanel2 cineCell)
	{
		// Read once here and tested again after layout to decide whether Config.optionToggled is
		// flipped.
		int guard = PatientSearchPanel.guard;
		setMaximumSize(new Dimension(110, Short.MAX_VALUE));
		setSize(new Dimension(83, 46));
		setAlignment(8);
		MouseSelectionHandler mListener = new MouseSelectionHandler(cineCell);
		// The field is declared as ImageCheckBox, so TooltipImageButton is a subtype of it.
		calibrationButton = new TooltipImageButton(cineCell);
		calibrationButton.setHorizontalAlignment(SwingConstants.TRAILING);
		// Uses the no-argument constructor, so its images come from ImageCheckBox's own string
		// table rather than from createPrinterButton. A click runs both FilterCheckListener and
		// ImageCheckBox.actionPerformed.
		printerButton = new ImageCheckBox();
		printerButton.setToolTipText(TranslationLoader.translate(strings[6]));
		printerButton.addActionListener(new FilterCheckListener(this, cineCell));
		printerButton.setMnemonic('p');
		TranslatedButton layersButton = new TranslatedButton();
		layersButton.setPreferredSize(new Dimension(20, 19));
		layersButton.setMinimumSize(new Dimension(80, 19));
		layersButton.setMaximumSize(new Dimension(70, 30));
		layersButton.setMargin(new Insets(2, 2, 2, 2));
		layersButton.setFont(new Font(strings[7], Font.PLAIN, 12));
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The top row is 28 px for the layers button and the bottom row 27 px for the other two;
		// equal weights split any extra space evenly.
		gridBagLayout.rowHeights = new int[]
		{ 28, 27 };
		gridBagLayout.columnWeights = new double[]
		{ 1.0, 1.0 };
		gridBagLayout.rowWeights = new double[]
		{ 1.0, 1.0 };
		setLayout(gridBagLayout);
		GridBagConstraints gridBagConstraintCalibrate = new GridBagConstraints();
		// SOUTHEAST in column 0 and SOUTHWEST in column 1 pull the two bottom buttons toward the
		// shared column border, 5 px above the panel's bottom edge.
		gridBagConstraintCalibrate.insets = new Insets(0, 0, 5, 0);
		gridBagConstraintCalibrate.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraintCalibrate.gridx = 0;
		gridBagConstraintCalibrate.gridy = 1;
		GridBagConstraints gridBagConstraintPrinter = new GridBagConstraints();
		gridBagConstraintPrinter.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraintPrinter.insets = new Insets(0, 10, 5, 0);
		gridBagConstraintPrinter.gridx = 1;
		gridBagConstraintPrinter.gridy = 1;
		GridBagConstraints gridBagConstraintLayers = new GridBagConstraints();
		gridBagConstraintLayers.fill = GridBagConstraints.VERTICAL;
		gridBagConstraintLayers.insets = new Insets(0, 0, 2, 0);
		// Spans both columns, so the layers button sits centred over the pair below it and
		// stretches only vertically.
		gridBagConstraintLayers.gridwidth = 2;
		gridBagConstraintLayers.gridx = 0;
		gridBagConstraintLayers.gridy = 0;
		// Each button is added, registered under its key and given the shared mouse handler. A
		// button left out of buttonsByKey could not be reached through the key-based setters.
		add(calibrationButton, gridBagConstraintCalibrate);
		buttonsByKey.put(SelectorKey.SELECTOR_CALIBRATION_MODE, calibrationButton);
		calibrationButton.addMouseListener(mListener);
		add(printerButton, gridBagConstraintPrinter);
		buttonsByKey.put(SelectorKey.SELECTOR_PRINTER, printerButton);
		printerButton.addMouseListener(mListener);
		add(layersButton, gridBagConstraintLayers);
		buttonsByKey.put(SelectorKey.SELECTOR_SR, layersButton);
		layersButton.addMouseListener(mListener);
		validate();
		if (guard != 0)
		{
			Config.optionToggled = !Config.optionToggled;
		}
	}
	/** whether the image of the cell is marked for printing */
	public boolean isPrinterEnabled()
	{
		return printerButton.isSelected();
	}

	/**
	 * Passes the strings[3] image first, which ImageCheckBox keeps as the unselected image, and
	 * sets the strings[4] tooltip.
	 */
	private ImageCheckBox createPrinterButton()
	{
		Image buttonPressed = Toolkit.getDefaultToolkit().getImage(PatientSearchPanel.class.getResource(strings[3]));
		Image buttonReleased = Toolkit.getDefaultToolkit().getImage(PatientSearchPanel.class.getResource(strings[5]));
		ImageCheckBox btn = new ImageCheckBox(buttonPressed, buttonReleased);
		btn.setToolTipText(TranslationLoader.translate(strings[4]));
		return btn;
	}
	private ImageCheckBox createRefreshButton()
	{
		Image buttonPressed = Toolkit.getDefaultToolkit().getImage(PatientSearchPanel.class.getResource(strings[2]));
		Image buttonReleased = Toolkit.getDefaultToolkit().getImage(PatientSearchPanel.class.getResource(strings[1]));
		ImageCheckBox btn = new ImageCheckBox(buttonPressed, buttonReleased);
		btn.setToolTipText(TranslationLoader.translate(strings[0]));
		return btn;
	}
	/**
	 * Unlike the constructor's inline steps, this method does not attach the shared mouse handler.
	 */
	private void addButton(ImageCheckBox button, GridBagConstraints constraint, SelectorKey key)
	{
		add(button, constraint);
		buttonsByKey.put(key, button);
	}
	@Override
	public int getMode()
	{
		return 4;
	}
	/**
	 * Left empty, so size requests made through setSize2 have no effect on this panel.
	 */
	@Override
	public void setSize2(int width, int height)
	{
	}
	@Override
	public void setPanelSize(int width, int height)
	{
		super.setPanelSize(width, height);
	}
	public void setSelectedFor(SelectorKey key, Boolean selected)
	{
		AbstractButton abstractButton = buttonsByKey.get(key);
		// A missing key returns quietly only while PatientSearchPanel.guard is 0. The Boolean is
		// unboxed in the call below, so passing null for selected throws NullPointerException.
		if (PatientSearchPanel.guard == 0)
		{
			if ((abstractButton) == null)
			{
				return;
			}
		}
		abstractButton.setSelected(selected);
	}
	public void setEnabledFor(SelectorKey key, boolean enabled)
	{
		AbstractButton button = buttonsByKey.get(key);
		if (PatientSearchPanel.guard == 0)
		{
			if (button == null)
			{
				return;
			}
		}
		button.setEnabled(enabled);
	}
	public void setVisibleFor(SelectorKey key, boolean visible)
	{
		AbstractButton button = buttonsByKey.get(key);
		if (PatientSearchPanel.guard == 0)
		{
			if (button == null)
			{
				return;
			}
		}
		button.setVisible(visible);
	}
	public void setTooltipFor(SelectorKey key, String tooltipText)
	{
		AbstractButton btn = (buttonsByKey.get(key));
		if (PatientSearchPanel.guard == 0)
		{
			if (btn == null)
			{
				return;
			}
		}
		btn.setToolTipText(tooltipText);
	}
	private static final String[] strings;
	static
	{
		// Indices 0–2 feed createRefreshButton, 3–5 feed createPrinterButton, 6 is the printer
		// tooltip and 7 is the layers button font name.
		String[] temp = new String[8];
		temp[0] = decode("");
		temp[1] = decode("");
		temp[2] = decode("");
		temp[3] = decode("");
		temp[4] = decode("");
		temp[5] = decode("");
		temp[6] = decode("");
		temp[7] = decode("");
		strings = temp;
	}
	// Restores a string stored in XOR-masked form.
	private static String decode(String input)
	{
		// Uses the same XOR scheme as ImageCheckBox but with its own five-value key; position 5
		// uses 5 % 5 = 0, which is key 43.
		char[] tempChars = input.toCharArray();
		int i;
		for(i=0; i<tempChars.length; i++)
		{
			switch(i%5)
			{
			case 0:
				tempChars[i] ^= 43;
				break;
			case 1:
				tempChars[i] ^= 103;
				break;
			case 2:
				tempChars[i] ^= 6;
				break;
			case 3:
				tempChars[i] ^= 25;
				break;
			case 4:
				tempChars[i] ^= 3;
				break;
			}
		}
		return new String(tempChars).intern();
	}
}
