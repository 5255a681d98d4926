/*
 * Toggles calibration mode for one image cell when its check box is clicked. The box's selection
 * state sets the cell's pixel-spacing calibration, the resulting spacing goes to the cell's
 * viewport, and the tooltip is refreshed from the image description.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import pl.com.norsalix.med.dicomReader.utils.PixelSpacing;

class CalibrationListener implements ActionListener
{
	ImagePanel2 cineCell;
	public CalibrationListener(ImagePanel2 cell)
	{
		cineCell=cell;
	}
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		// Read before any other step, so the flip at the end is based on the value at entry.
		boolean swapped = TranslatedButton.swapped;
		ImageCheckBox.log.debug(message);
		boolean active = ((JCheckBox)actionEvent.getSource()).isSelected();
		// The returned spacing, not the check box, supplies the width, height and unit handed to
		// the viewport.
		PixelSpacing spacing = cineCell.getImageInfo().setPixelSpacingCalibrationModeBoolean(active);
		cineCell.viewport.setCalibration(spacing.pixelWidth, spacing.pixelHeight, spacing.unit, false);
		((JComponent)actionEvent.getSource()).setToolTipText(cineCell.getImageInfo().getDescription());
		if(Config.optionToggled)
		{
			TranslatedButton.swapped=(!(swapped));
		}
	}
	private static final String message;
	/**
	 * Unmasks the debug message by XOR with a five-value key chosen by character position mod 5.
	 */
	static
	{
		char[] tempChars = "".toCharArray();
		int i;
		for(i=0; i<tempChars.length; i++)
		{
			switch(i%5)
			{
			case 0:
				tempChars[i] ^= 49;
				break;
			case 1:
				tempChars[i] ^= 112;
				break;
			case 2:
				tempChars[i] ^= 5;
				break;
			case 3:
				tempChars[i] ^= 52;
				break;
			case 4:
				tempChars[i] ^= 91;
				break;
			}
		}
		message = new String(tempChars).intern();
	}
}
