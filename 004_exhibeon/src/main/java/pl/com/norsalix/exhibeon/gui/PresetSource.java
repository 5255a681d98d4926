/*
 * Holds the window/level state of one image viewer and derives it from header values, a VOI LUT,
 * image statistics or measurable overlay components. windowWidth and windowCenter are in stored
 * pixel units. lowValue and highValue hold the same width and center after rescale slope and
 * intercept, and getRange returns them as a FileFormat. applyPreset picks the source from the
 * export mode. Both setters recompute the two representations, then refresh the viewer's
 * annotation panel when a viewer and panel exist.
 */
package pl.com.norsalix.exhibeon.gui;

import com.vladium.utils.timing.ITimer;
import com.vladium.utils.timing.TimerFactory;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ImageProcessor;
import ij.process.ImageProcessorType;
import ij.process.ImageStatistics;

import java.awt.Component;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ExportWindowMode;
import pl.com.norsalix.exhibeon.FileFormat;
import pl.com.norsalix.exhibeon.Measurable;
import pl.com.norsalix.exhibeon.tools.WLListener;
import pl.com.norsalix.exhibeon.tools.wl.WLPresetGui;
import pl.com.norsalix.med.utils.lut.VoiLut;

public class PresetSource implements Cloneable{

	public static Logger log = Logger.getLogger(PresetSource.class.getName());
	ITimer timer = TimerFactory.newTimer();
	ITimer redrawTimer = TimerFactory.newTimer();
	private double windowScale;
	private double windowOffset;
	private long windowWidth;
	private long windowCenter;
	private long lowValue;
	private long highValue;
	boolean enabled = true;
	long minValue;
	long maxValue;
	int mode;

	ImagePanel2 viewer;

	private WLPresetGui presetGui;

	// Strings are stored XOR-encoded and decoded on class load.
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };

	public PresetSource(ImagePanel2 viewer){
		this.viewer = viewer;
	}

	public PresetSource(){
		
	}

	/**
	 * Returns true and resets the display range to center ± width/2 only when either end is more
	 * than 0.9 away from it. For example, center 40 and width 400 give −160..240.
	 */
	public boolean ensureRange(ImageProcessor ip) {
		double dWidth = windowWidth/2d;
		if(Math.abs(ip.getMin() - (windowCenter - dWidth)) > 0.9 ||
				Math.abs(ip.getMax() - (windowCenter + dWidth)) > 0.9){
			ip.setMinAndMax(windowCenter - dWidth,windowCenter + dWidth);
			return true;
		}
		return false;
	}

	public long getWindowCenter() {
		return windowCenter;
	}

	public void applyPreset(FileFormat values,ImagePlus image) {
		if(values.getWindowMode() == ExportWindowMode.DEFUALT)
			applyFromFileInfo(image);
		else if(values.getWindowMode() == ExportWindowMode.AUTO)
			applyFromStatistics(image);
		else
			setWindowFromValues(values.getLow(),values.getHigh(),image);
	}

	public void applyFromFileInfo(ImagePlus image) {
		if(image == null) return;
		if(image.getFileInfo() == null) return;

		// A missing width reads as 0 and a missing center as Integer.MIN_VALUE, so both cases fall
		// back to statistics below.
		long width = image.getFileInfo().windowWidth == null ? 0 : Math.round(image.getFileInfo().windowWidth);

		long center = image.getFileInfo().windowCenter == null ? Integer.MIN_VALUE : Math.round(image.getFileInfo().windowCenter);
		VoiLut vLut = image.getVoiLut();
		if(vLut != null){
			// A VOI LUT overrides the header: its max − min becomes the width and its midpoint the
			// center.
			width = vLut.getMax() - vLut.getMin();
			center = (vLut.getMax() + vLut.getMin())/2;
			if(log.isDebugEnabled()) log.debug(strings[2]);
		}

		if(log.isDebugEnabled()){
			log.debug(strings[0] + center);
			log.debug(strings[1] + width);
		}
		if(width < 1){
			applyFromStatistics(image);
		}else if(width > (2 << image.getFileInfo().bitsAllocated-1)){
			applyFromStatistics(image);
		}else if(center == Integer.MIN_VALUE){
			applyFromStatistics(image);
		}else if(center > (2 << image.getFileInfo().bitsAllocated)){
			applyFromStatistics(image);
		}else{
			// The header width and center are passed as already-rescaled values, so
			// setWindowFromValues divides them by the slope.
			setWindowFromValues(width,center,image);
		}
	}

	public void applyFromStatistics(ImagePlus image) {
		if(image == null) return;
		ImageStatistics statistics = null;
		// The ROI is removed under the processor lock, so the statistics cover the whole image.
		synchronized (image.ip) {
			image.killRoi();
			statistics = image.getStatistics();
		}
		if(statistics == null) return;
		// The histogram span becomes the width and its midpoint the center. For example, histMin 0
		// and histMax 1000 give width 1000 and center 500. Both are truncated to long.
		double width = statistics.histMax - statistics.histMin;
		long center = (long)(statistics.histMin + width / 2d);
		setWindow((long) width,center,image);
		WLListener.setManualWLPreset((int) getLowValue(), (int) getHighValue());
	}

	public void applyFromComponents(ImagePlus image){
		if(image == null) return;
		boolean hasData = false;
		double minValue = Double.MAX_VALUE;
		double maxValue = -Double.MAX_VALUE;
		// Needs a viewer; it reads the overlay page's components.
		Component[] components = viewer.getOverlay().getPageContainer().getComponents();
		for(int i = 0;i < components.length;i++){
			if(components[i] instanceof Measurable){
				minValue = Math.min(minValue,((Measurable)components[i]).getMinimum());
				maxValue = Math.max(maxValue,((Measurable)components[i]).getMaximum());
				hasData = true;
			}
		}
		if(hasData){
			double width = maxValue - minValue;
			double center = minValue + width / 2d;
			// Components spanning 100..300 give width 200 and center 200. These are passed as
			// rescaled values. With no Measurable component, statistics are used instead.
			setWindowFromValues((long) width,(long) center,image);
			log.warn(strings[4] + width+""+center);
		}
		else applyFromStatistics(image);
		image.killRoi();
	}

	public void setWindow(long width,long center,ImagePlus image) {
		windowCenter = center;
		double offset = getRescaleOffset(image);
		windowWidth = width;
		// The window width is clamped to at least 1. The LUT branch below uses the unclamped
		// width.
		if(windowWidth < 1) windowWidth = 1;

		VoiLut lut = ViewController.getVoiLut(image);
		// For byte images with a VOI LUT, low and high are the LUT values at width and center.
		// Otherwise they are width × slope and center × slope + offset, with a zero slope counting
		// as 1. For example, width 400, center 40, slope 1 and offset −1024 give 400 and −984.
		if(lut!=null && image.ip.getType()==ImageProcessorType.BYTE){
			lowValue = lut.getValue(Math.round(width));
			highValue = lut.getValue(Math.round(center));
		}else{
			if(image.getFileInfo().rescaleSlope==0)
				lowValue = windowWidth;
			else
				lowValue = (long)(windowWidth * image.getFileInfo().rescaleSlope);

			highValue = (long)(windowCenter * (image.getFileInfo().rescaleSlope==0 ? 1 : image.getFileInfo().rescaleSlope) +offset);
		}

		if(viewer==null) return;
		ImageAnnotationPanel helper = viewer.getAnnotationPanel();
		if(helper==null) return;
		helper.refreshItem(1, viewer);
	}

	public void setWindowFromValues(long low, long high,ImagePlus image) {
		highValue = high;
		lowValue = low;
		double offset = getRescaleOffset(image);

		// This reverses setWindow: width = low / slope and center = (high − offset) / slope, both
		// truncated. For example, slope 2, offset 0, low 800 and high 100 give width 400 and
		// center 50. A zero slope is treated as 1 and logged.
		if(image.getFileInfo().rescaleSlope==0){
			windowWidth = low;
			windowCenter = (long)(high - offset);
			log.error(strings[3]);
		}
		else{
			windowWidth = (long)(low / image.getFileInfo().rescaleSlope);
			windowCenter = (long)((high - offset) / image.getFileInfo().rescaleSlope);
		}
		if(windowWidth < 1) windowWidth = 1;

		if(viewer==null) return;
		ImageAnnotationPanel helper = viewer.getAnnotationPanel();
		if(helper==null) return;
		helper.refreshAnnotations(viewer);
	}


	private double getRescaleOffset(ImagePlus image) {
		double offset = image.getFileInfo().rescaleIntercept;
		// GRAY16_SIGNED files lower the intercept by 32768, so intercept 0 becomes −32768.
		offset += image.getFileInfo().fileType == FileInfo.GRAY16_SIGNED ? Short.MIN_VALUE : 0;
		return offset;
	}

	/**
	 * @return the windowWidth
	 */
	public long getWindowWidth() {
		return windowWidth;
	}

	/**
	 * @return the lowValue
	 */
	public long getLowValue() {
		return lowValue;
	}

	/**
	 * @return the highValue
	 */
	public long getHighValue() {
		return highValue;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public FileFormat getRange() {
		// Packs the rescaled pair into the same type that applyPreset reads back.
		return new FileFormat(lowValue, highValue);
	}

	public WLPresetGui getPresetGui() {
		return presetGui;
	}

	public void setPresetGui(WLPresetGui presetGui) {
		this.presetGui = presetGui;
	}

	/**
	 * XORs each character with one of five keys cycled by index modulo 5.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 45; break;
			case 1: key = 52; break;
			case 2: key = 41; break;
			case 3: key = 20; break;
			default: key = 85; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
