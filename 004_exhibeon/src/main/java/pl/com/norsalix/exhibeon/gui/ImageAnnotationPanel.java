/*
 * Builds the text overlay drawn over one image tile: eight TextRowPanel items for corners and
 * sides, two ScaleRuler rulers and a ShadowLabel, all kept in itemsByKey under integer keys and
 * added as children in ascending key order. refreshAnnotations is the main entry point. It first
 * rebuilds annotationsByPosition from the machine configuration and the instance's custom tags.
 * Each update method then collects lines, fonts and colors in three parallel vectors and hands
 * them to the item for its key. setSize2 recomputes font sizes from the width and recreates the
 * fonts, which are used from the next refresh on. Label texts come from the static decodedStrings
 * table, filled once when the class loads.
 */
package pl.com.norsalix.exhibeon.gui;

import ij.ImagePlus;
import ij.io.FileInfo;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.ScaleRuler;
import pl.com.norsalix.exhibeon.configuration.jaxb.AnnotationPositionType;
import pl.com.norsalix.exhibeon.configuration.jaxb.AnnotationSettingsType;
import pl.com.norsalix.exhibeon.configuration.jaxb.AnnotationType;
import pl.com.norsalix.exhibeon.gui.domComponents.MammographyComparationListener;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

public class ImageAnnotationPanel extends BaseComponent implements Positionable {
	private static final long serialVersionUID = 5749096196360241112L;
	public static Logger logger = Logger
			.getLogger(ImageAnnotationPanel.class.getName());

	/**
	 * Map keys for the two rulers; they are chosen apart from the alignment keys of the text items
	 * so that all share one map without clashes.
	 */
	public static final int LEFT_SLIDER_ID = 11;
	public static final int RIGHT_SLIDER_ID = 12;

	/**
	 * Font sizes in points; setSize2 overwrites fontSize, labelFontSize and detailFontSize, while
	 * minFontSize and maxFontSize stay fixed as the bounds for labelFontSize.
	 */
	private int fontSize = 16;
	private int minFontSize = 10;
	private int maxFontSize = 24;
	private int labelFontSize = 18;
	private Font normalFont;
	private Font invalidFont;
	private Font boldFont;
	private Font smallFont;
	protected Font detailFont;
	/**
	 * Two fonts for the header text of key 21; created at 136 points and resized by rescaleFonts
	 * on each full refresh.
	 */
	private Font[] largeFonts = new Font[2];

	/**
	 * textColor is the default for plain lines; highlightColor is used only for configured
	 * annotations in addAnnotationsAt.
	 */
	Color textColor = new Color(230, 230, 231);
	Color highlightColor = new Color(250, 250, 190);

	private String[] headerTexts;

	TextRowPanel topLeftItem;
	TextRowPanel topSideItem;
	TextRowPanel topRightItem;
	TextRowPanel leftSideItem;
	TextRowPanel rightSideItem;
	TextRowPanel bottomLeftItem;
	TextRowPanel bottomSideItem;
	TextRowPanel bottomRightItem;
	ShadowLabel scaleItem;

	ScaleRuler leftSlider;
	ScaleRuler rightSlider;

	/**
	 * Keyed by each item's alignment value, except the rulers, which use LEFT_SLIDER_ID and
	 * RIGHT_SLIDER_ID; every lookup by key in this class goes through this map.
	 */
	TreeMap<Integer, AlignedPanel> itemsByKey;
	/**
	 * Configured annotation lines per screen position, rebuilt by buildAnnotations and read by
	 * addAnnotationsAt.
	 */
	Hashtable<AnnotationPositionType, List<String>> annotationsByPosition = new Hashtable<AnnotationPositionType, List<String>>();
	/**
	 * Stays 0 until the first setSize2, so the detailFont created in the constructor has size 0
	 * until then.
	 */
	private int detailFontSize;

	public ImageAnnotationPanel() {
		super();

		// The numbers passed here become the alignment keys used below and throughout the class;
		// the bottom-left item uses 20, not 6.
		topLeftItem = new TextRowPanel(1);
		topSideItem = new TextRowPanel(2);
		topRightItem = new TextRowPanel(3);
		leftSideItem = new TextRowPanel(4);
		rightSideItem = new TextRowPanel(5);
		bottomLeftItem = new TextRowPanel(20);
		bottomSideItem = new TextRowPanel(7);
		bottomRightItem = new TextRowPanel(8);

		leftSlider = new ScaleRuler(7, 1, 32);

		rightSlider = new ScaleRuler(5, 2, 26);

		itemsByKey = new TreeMap<Integer, AlignedPanel>();
		itemsByKey.put(topLeftItem.getAlignment(), topLeftItem);
		itemsByKey.put(topSideItem.getAlignment(), topSideItem);
		itemsByKey.put(topRightItem.getAlignment(), topRightItem);
		itemsByKey.put(leftSideItem.getAlignment(), leftSideItem);
		itemsByKey.put(rightSideItem.getAlignment(), rightSideItem);
		itemsByKey.put(bottomSideItem.getAlignment(), bottomSideItem);
		itemsByKey.put(bottomRightItem.getAlignment(), bottomRightItem);
		itemsByKey.put(bottomLeftItem.getAlignment(), bottomLeftItem);

		itemsByKey.put(LEFT_SLIDER_ID, leftSlider);
		itemsByKey.put(RIGHT_SLIDER_ID, rightSlider);

		scaleItem = new ShadowLabel(21);
		itemsByKey.put(scaleItem.getAlignment(), scaleItem);

		// TreeMap iterates keys in ascending order, so children are added as 1, 2, 3, 4, 5, 7, 8,
		// 11, 12, 20, 21, and their z-order follows that order.
		for (Iterator<Integer> iterator = itemsByKey.keySet().iterator(); iterator
				.hasNext();) {
			Integer key = iterator.next();

			add(itemsByKey.get(key));
		}
		// Moves the bottom-left item to z-order 0, the topmost child in Swing, so the long details
		// list is painted over the other items.
		setComponentZOrder(bottomLeftItem, 0);

		// The fonts must exist before any update method runs, because every line takes one of
		// these Font objects.
		initFonts();

		headerTexts = new String[1];
		headerTexts[0] = pl.com.norsalix.exhibeon.utilities.AppUtilities.fromScrambledInts(new int[] {});
		
		validate();
	}

	private void initFonts() {
		// All fonts use the family name at decodedStrings[5]; the static initializer has filled
		// that table before any constructor runs. Font is immutable, so a size change needs new
		// objects, which is why setSize2 calls this again.
		normalFont = new Font(decodedStrings[5], Font.PLAIN, fontSize);
		boldFont = new Font(decodedStrings[5], Font.BOLD, fontSize);
		invalidFont = new Font(decodedStrings[5], Font.BOLD | Font.ITALIC,
				fontSize);
		smallFont = new Font(decodedStrings[5], Font.BOLD, labelFontSize);
		largeFonts[0] = new Font(decodedStrings[5], Font.PLAIN, 136);
		largeFonts[1] = new Font(decodedStrings[5], Font.PLAIN, 136);
		detailFont = new Font(decodedStrings[5], Font.PLAIN, detailFontSize);
	}

	public void refresh() {
		scaleItem.checkExpiry();
	}

	@Override
	public int getMode() {
		return 6;
	}

	/**
	 * Stretches the overlay over the whole parent area and derives fonts from the width, then
	 * passes the same size to every item. Rulers removed by detachSliders are no longer in the map
	 * and are skipped.
	 */
	@Override
	public void setSize2(int width, int height) {
		setBounds(0, 0, width, height);

		final double fontHRatio = 0.015;
		// Each size is computed by GuiUtils.clampScaled from the width, a ratio and the lower and
		// upper bounds given; the detail font uses three times the base ratio.
		fontSize = pl.com.norsalix.exhibeon.utilities.GuiUtils.clampScaled(width, fontHRatio,
				6, 19);
		detailFontSize = pl.com.norsalix.exhibeon.utilities.GuiUtils.clampScaled(width,
				fontHRatio * 3.0, 12, 19);
		labelFontSize = pl.com.norsalix.exhibeon.utilities.GuiUtils.clampScaled(width,
				fontHRatio, minFontSize, maxFontSize);
		initFonts();

		for (AlignedPanel itemPanel : itemsByKey.values()) {
			itemPanel.setPanelSize(width, height);

		}
	}

	@Override
	public void setPanelSize(int width, int height) {
		setSize2(width, height);
	}

	/**
	 * With no panel, instance or frame image, every text item is cleared. Otherwise
	 * buildAnnotations must run first, because the update methods read annotationsByPosition.
	 * rescaleFonts runs last, so the header fonts follow the current width.
	 */
	public void refreshAnnotations(ImagePanel2 imagePanel) {
		if (imagePanel == null || imagePanel.getInstance() == null
				|| imagePanel.getFrameImage() == null) {
			clearAll();
			return;
		}
		buildAnnotations(imagePanel);
		Instance instance = imagePanel.getInstance();
		updateLeftSlider(imagePanel);
		updateBottomLeft(imagePanel);
		updateBottomRight(imagePanel);
		updateRightSlider(imagePanel);
		updateTopLeft(imagePanel);
		updateTopRight(instance);
		updateSideLabels(imagePanel.getFrameImage());
		rescaleFonts();
	}

	public void removeSliders() {
		detachSliders();
	}

	/**
	 * Removes both rulers from the map and from the container. Later updateLeftSlider and
	 * updateRightSlider calls find nothing and return. A second call does nothing, because remove
	 * then returns null.
	 */
	private void detachSliders() {
		AlignedPanel leftSlider = itemsByKey.remove(LEFT_SLIDER_ID);
		AlignedPanel rightSlider = itemsByKey.remove(RIGHT_SLIDER_ID);

		if (leftSlider != null) {
			remove(leftSlider);
		}
		if (rightSlider != null) {
			remove(rightSlider);
		}
	}

	@SuppressWarnings("unchecked")
	protected void buildAnnotations(ImagePanel2 imagePanel) {
		Instance instance = imagePanel.getInstance();
		AnnotationSettingsType settings = pl.com.norsalix.exhibeon.MachineConfigHolder.getMachineConfig()
				.getAnnotationSettings();
		if (settings == null) {
			return;
		}
		List<AnnotationType> annotations = settings.getAnnotation();
		if (annotations == null) {
			return;
		}
		annotationsByPosition.clear();
		if (logger.isDebugEnabled()) {
			logger.debug(decodedStrings[4]);
		}
		for (Iterator iterator = annotations.iterator(); iterator.hasNext();) {
			AnnotationType annotation = (AnnotationType) iterator.next();
			AnnotationPositionType annotationPositionType = annotation
					.getPosition();
			List<String> annVec = annotationsByPosition
					.get(annotationPositionType);
			// A list is created for a position even when the tag value turns out empty, so a
			// position can map to an empty list.
			if (annVec == null) {
				annVec = new ArrayList<String>(1);
				annotationsByPosition.put(annotationPositionType, annVec);
			}
			String tagKey = instance.getCustomTagValue(Integer.parseInt(
					annotation.getTag(), 16));
			// Instances without a value for the tag add no line.
			if (tagKey == null || tagKey.length() == 0) {
				continue;
			}
			String label = annotation.getLabel();
			// The space between label and value is added only for a non-empty label: label "KV",
			// value "120" and suffix "kV" give "KV 120 kV", and an empty label gives "120 kV".
			String suffix = "";
			int length2 = label.length();
			if (length2 > 0) {
				suffix = " ";
			}
			annVec.add(label + suffix + tagKey + " "
					+ annotation.getSuffix());
		}
	}

	/**
	 * Refreshes the item for the given key; the side labels are refreshed for
	 * every key.
	 */
	public void refreshItem(int key, ImagePanel2 imagePanel) {

		if (imagePanel == null || imagePanel.getInstance() == null) {
			clearAll();
			return;
		}
		if (imagePanel.getFrameImage() == null) {
			clearAll();
			return;
		}

		// Key 7 refreshes the left ruler, 4 the right ruler, and 1, 3, 20 and 8 the corner items;
		// any other key only refreshes the side labels below.
		int currentKey = key;
		if (currentKey == 7) {
			updateLeftSlider(imagePanel);
		} else if (currentKey == 4) {
			updateRightSlider(imagePanel);
		} else if (currentKey == 1) {
			updateTopLeft(imagePanel);
		} else if (currentKey == 3) {
			updateTopRight(imagePanel.getInstance());
		} else if (currentKey == 20) {
			updateBottomLeft(imagePanel);
		} else if (currentKey == 8) {
			updateBottomRight(imagePanel);
		}

		updateSideLabels(imagePanel.getFrameImage());
	}

	/**
	 * Blanks the four corner items and the four side items by passing null arrays to their
	 * setLines. The rulers and the key 21 header are left as they are.
	 */
	protected void clearAll() {
		clearItem(1);
		clearItem(3);
		clearItem(20);
		clearItem(8);
		clearItem(4);
		clearItem(5);
		clearItem(2);
		clearItem(7);

		ScaleRuler leftSlider = (ScaleRuler) itemsByKey.get(LEFT_SLIDER_ID);
		ScaleRuler rightSlider = (ScaleRuler) itemsByKey.get(RIGHT_SLIDER_ID);
	}

	private void resetSliders() {
		ScaleRuler leftSlider = (ScaleRuler) itemsByKey.get(LEFT_SLIDER_ID);
		ScaleRuler rightSlider = (ScaleRuler) itemsByKey.get(RIGHT_SLIDER_ID);
		leftSlider.setModel(null);
		rightSlider.setModel(null);
	}

	private AlignedPanel getItem(int key) {
		return itemsByKey.get(key);
	}

	/**
	 * The header font size is 0.7 of the width divided by 4; a width of 800 gives 140 points. Both
	 * header fonts get the same size, and colors are passed as null.
	 */
	protected void rescaleFonts() {
		if(scaleItem == null)
		return;
		float sc = this.getWidth()*0.7f/4.f;
		largeFonts[0] = largeFonts[0].deriveFont(sc);
		largeFonts[1] = largeFonts[1].deriveFont(sc); 
		setItem(21, headerTexts, largeFonts, null);

	}

	/**
	 * Builds the top-left block in this order: tile size, study and series description, image
	 * position, zoom, contrast, series number, instance number, slice thickness, rotation and
	 * mirroring, then configured annotations. All of it uses the normal font and text color.
	 */
	protected void updateTopLeft(ImagePanel2 imagePanel) {
		Vector<String> lines = new Vector<String>();
		Vector<Font> fonts = new Vector<Font>();
		Vector<Color> colors = new Vector<Color>();

		CineGridPanel host = imagePanel.getGrid();
		Font faceFont = normalFont;
		Color color = textColor;
		Instance instance = imagePanel.getFrameImage().getInstance();
		String action = "";

		// The tile height is printed before the width.
		addText(lines, fonts, colors, decodedStrings[14] + imagePanel.getGrid().getTileHeight()
				+ decodedStrings[13] + imagePanel.getGrid().getTileWidth(), faceFont, color);

		String studyDesc = instance.getRelatedStudy().getStudyDescription(); 
		// Without a study description the separator is dropped, so only the series description
		// follows the translated label.
		if (studyDesc != null) {
			studyDesc += decodedStrings[16];
		} else {
			studyDesc = "";
		}

		action = studyDesc + instance.getParent().getDescription();
		String seriesName = pl.com.norsalix.exhibeon.TranslationLoader.translate(decodedStrings[19]) + " " + action;
		addText(lines, fonts, colors, seriesName, faceFont, color);

		int allComponents = host.getMaxCount();
		// The position line appears for every grid except an MprPanel whose getMaxCount is 0. The
		// shown index is 1-based: index 0 of 12 gives "1" followed by "12".
		if (!(host instanceof pl.com.norsalix.exhibeon.MPR.MprPanel)
				|| allComponents > 0) {
			action = (decodedStrings[8] + (imagePanel.getImageIndex() + 1) + "");
			action += allComponents;
			addText(lines, fonts, colors, action, faceFont, color);
		}

		// Zoom is shown as a whole percentage, truncated: a zoom of 1.256 prints 125.
		if (imagePanel.getViewport() != null) {
			addText(lines, fonts, colors,
					decodedStrings[20] + (int) (imagePanel.getZoom() * 100) + "",
					faceFont, color);
		}

		boolean contrastUsed = instance.isContrastUsed();
		if (contrastUsed) {
			String coText = instance.getContrast();
			addText(lines, fonts, colors, decodedStrings[10] + coText,
					faceFont, color);
		}

		action = String.valueOf(instance.getSeriesNumber());
		seriesName = pl.com.norsalix.exhibeon.TranslationLoader.translate(decodedStrings[15]) + " " + action;
		addText(lines, fonts, colors, seriesName, faceFont, color);
			// Without an instance number, a translated fallback text is shown.
			if (instance.getInsNR() != null) {
				seriesName = String.valueOf(instance.getInsNR());
			} else{
				seriesName = pl.com.norsalix.exhibeon.TranslationLoader.translate(decodedStrings[9]);
			}
		seriesName = decodedStrings[18] + seriesName;
		addText(lines, fonts, colors, seriesName, faceFont, color);

		ImagePlus imagePlus = imagePanel.getFrameImage().getImagePlus();
		// Missing ImagePlus or FileInfo counts as thickness 0, and the line is then left out.
		FileInfo fi = imagePlus == null ? null : imagePlus.getFileInfo();
		double sliceThickness = fi == null ? 0 : fi.sliceThickness;
		if (sliceThickness > 0) {
			action = String.format(decodedStrings[22], sliceThickness); 
			seriesName = decodedStrings[7] + sliceThickness;
			addText(lines, fonts, colors, seriesName, faceFont, color);
		}
		action = null;
		// The rotation is stored in radians and shown in whole degrees: π/2 gives 90.
		if (imagePanel.getRotation() != 0) {
			int rotation = (int) Math
					.round(180.0 * imagePanel.getRotation() / Math.PI);
			action = decodedStrings[21]
					+ rotation;
		}
		// Mirror texts either start the line or are appended to the rotation text, so rotation and
		// both flips end up on a single line.
		boolean hMirror = imagePanel.getFrameImage().isFlipHorizontal();
		if (hMirror) {
			action = action == null ? decodedStrings[17]
					: action + decodedStrings[11];
		}

		boolean vMirror = imagePanel.getFrameImage().isFlipVertical();
		if (vMirror) {
			action = action == null ? decodedStrings[12]
					: action + decodedStrings[6];
		}
		if (action != null) {
			addText(lines, fonts, colors, action, faceFont, color);
		}
		addAnnotationsAt(lines, fonts, colors, faceFont,
				AnnotationPositionType.TOP_LEFT);
		setItemTexts(1, lines, fonts, colors);
	}

	/**
	 * A null instance clears the top-right item. Otherwise the patient name and birth date come
	 * first, then study and content date and time. An invalid patient name switches every line of
	 * this block to yellow and the bold italic font.
	 */
	protected void updateTopRight(Instance instance) {
		if (instance == null) {
			clearItem(3);
			return;
		}
		Vector<String> lines = new Vector<String>();
		Vector<Font> fonts = new Vector<Font>();
		Vector<Color> colors = new Vector<Color>();

		Color faceColor = textColor;
		Font facefont = normalFont;

		boolean isInvalidPatName = instance.isInvalidPatName();
		if (isInvalidPatName) {
			faceColor = Color.YELLOW;
			facefont = invalidFont;

		}

		addText(lines, fonts, colors, instance.getPatNameString(),
				facefont, faceColor);

		String birthdate = instance.getBirthDateString();

		String description = pl.com.norsalix.exhibeon.TranslationLoader.translate(decodedStrings[1]) + " "
				+ birthdate;
		addText(lines, fonts, colors, description, facefont, faceColor);
		// A failure while formatting the study date is logged, and description keeps its earlier
		// value for the next line.
		try {

			description = instance.getStudyDateString() + " "
					+ instance.getStudyTimeString();

		} catch (Exception e1) {
			logger.warn(decodedStrings[2]
					+ e1.getMessage());
		}
		description = pl.com.norsalix.exhibeon.TranslationLoader.translate(decodedStrings[0]) + " " + description;
		addText(lines, fonts, colors, description, facefont, faceColor);

		try {
			description = instance.getContentDateFormatedString() + " "
					+ instance.getContentTimeFormatedString();
		} catch (Exception e) {
			logger.warn(decodedStrings[2]
					+ e.getMessage());
		}

		description = pl.com.norsalix.exhibeon.TranslationLoader.translate(decodedStrings[3]) + " " + description;
		addText(lines, fonts, colors, description, facefont, faceColor);
		// The laterality and view position line is added only while the mammography comparison
		// view is active.
		if (MammographyComparationListener.isMgViewActive()) {
			addText(lines, fonts, colors,
					instance.getImageLaterality() + instance.getViewPosition(),
					facefont, faceColor);
		}
		addAnnotationsAt(lines, fonts, colors, facefont,
				AnnotationPositionType.TOP_RIGHT);
		setItemTexts(3, lines, fonts, colors);
	}

	/**
	 * With orientation set, the side descriptions with indices 1, 3, 0 and 2 go to keys 4, 5, 2
	 * and 7 in that order, one line each in the small font. Without orientation all four are
	 * cleared.
	 */
	protected void updateSideLabels(FrameImage image) {

		if (image.isImageOrientationSet()) {
			String[] labels = new String[1];
			Font[] facefont = new Font[] { smallFont };
			Color[] faceColor = new Color[] { textColor };
			labels[0] = image.getImageSidesDescription(1);
			setItem(4, labels, facefont, faceColor);
			labels = new String[1];
			labels[0] = image.getImageSidesDescription(3);
			setItem(5, labels, facefont, faceColor);
			labels = new String[1];
			labels[0] = image.getImageSidesDescription(0);
			setItem(2, labels, facefont, faceColor);
			labels = new String[1];
			labels[0] = image.getImageSidesDescription(2);
			setItem(7, labels, facefont, faceColor);
		} else {
			clearItem(4);
			clearItem(5);
			clearItem(2);
			clearItem(7);
		}
	}
	
	private boolean isDetailsVisible() {
		return detailsVisible;
	}
   /**
    * False at start; it is read only when updateBottomLeft runs, so toggleDetails alone does not
    * change the overlay.
    */
   private boolean detailsVisible;
	
	
	public void toggleDetails( ) {
		detailsVisible = ! detailsVisible;
	}

	/**
	 * Shows one of two exclusive views. With a view controller and details switched on, it shows a
	 * green list of technical values and returns. Otherwise it shows the configured annotations
	 * followed by the kVp and mAs lines.
	 */
	protected void updateBottomLeft(ImagePanel2 imagePanel) {
		ViewController viewLayout = imagePanel.getGrid().getController();

		Vector<String> lines = new Vector<String>();
		Vector<Font> fonts = new Vector<Font>();
		Vector<Color> colors = new Vector<Color>();

		Font facefont = normalFont;
		Instance instance = imagePanel.getInstance();

		Color color = textColor;
		// technical image details are only shown inside a view layout
		if (viewLayout != null && isDetailsVisible()) {
			// These details need an ImagePlus with FileInfo, a FrameImage with file info, position
			// and reader, and an instance that has three ancestor levels.
			FileInfo fileInfo = imagePanel.getImagePlus().getFileInfo();
			FrameImage image = imagePanel.getFrameImage();
			color = Color.GREEN;
			addText(lines, fonts, colors, decodedStrings[32]
					+ fileInfo.width, facefont, color);
			addText(lines, fonts, colors, decodedStrings[33]
					+ fileInfo.height, facefont, color);
			addText(lines, fonts, colors, decodedStrings[28]
					+ fileInfo.bitsStored, facefont, color);
			addText(lines, fonts, colors,
					decodedStrings[23] + imagePanel.getWindowCenter(), facefont, color);
			addText(lines, fonts, colors,
					decodedStrings[38] + imagePanel.getWindowWidth(), facefont, color);
			addText(lines, fonts, colors,
					decodedStrings[25] + imagePanel.getLutName(), facefont, color);
			addText(lines, fonts, colors, decodedStrings[29]
					+ fileInfo.rescaleType, facefont, color);
			addText(lines, fonts, colors, decodedStrings[39]
					+ fileInfo.photoInterpretation, facefont, color);
			{

				// For 16-bit signed gray files the intercept is followed by the intercept minus
				// 32768: -1024 then shows -1024.0-33792.0.
				StringBuilder rintercept = new StringBuilder(decodedStrings[36]  + fileInfo.rescaleIntercept);
				rintercept
						.append(fileInfo.fileType == FileInfo.GRAY16_SIGNED ? "" + (fileInfo.rescaleIntercept - 32768.0) + "" : "");
				addText(lines, fonts, colors, rintercept.toString(), facefont, color);
			}
			addText(lines, fonts, colors, decodedStrings[37]
					+ fileInfo.rescaleSlope, facefont, color);
			addText(lines, fonts, colors, decodedStrings[44]
					+ instance.getAcquisitionTime(), facefont, color);
			addText(lines, fonts, colors, decodedStrings[31]
					+ image.getFileInfo().getFileName(), facefont, color);
			addText(lines, fonts, colors, decodedStrings[41]
					+ image.getFileInfo().getPath(), facefont, color);
			Point3DDouble pos = image.getPosition();
			if (pos != null) {
				addText(lines, fonts, colors, decodedStrings[27]
						+ pos.getOriginDistance(), facefont, color);
			}
			addText(lines, fonts, colors, decodedStrings[42]
					+ instance.getParent().getParent().getParent()
							.getUniqueKey(), facefont, color);
			addText(lines, fonts, colors, decodedStrings[34]
					+ instance.getParent().getParent().getUniqueKey(),
					facefont, color);
			addText(lines, fonts, colors, decodedStrings[35]
					+ instance.getParent().getUniqueKey(), facefont, color);
			addText(lines, fonts, colors, decodedStrings[26]
					+ instance.getUniqueKey(), facefont, color);
			addText(lines, fonts, colors, decodedStrings[40]
					+ image.getSortedKey(), facefont, color);
			addText(lines, fonts, colors, decodedStrings[24]
					+ image.getImageReader().toString(), facefont, color);

			setItemTexts(20, lines, fonts, colors);
			return;
		}
		// The item is cleared first and then filled again by setItemTexts at the end of the
		// method.
		clearItem(20);
		addAnnotationsAt(lines, fonts, colors, facefont,
				AnnotationPositionType.BOTTOM_LEFT);

		color = textColor;

		// kVp and mAs lines are added only when the instance returns non-empty text.
		String s = instance.getKVP();
		if (s.length() > 0) {
			s += decodedStrings[30];
			addText(lines, fonts, colors, s, facefont, color);
		}
		s = instance.getMAs();
		if (s.length() > 0) {
			s += decodedStrings[43];
			addText(lines, fonts, colors, s, facefont, color);
		}

		setItemTexts(20, lines, fonts, colors);
	}

	/**
	 * Shows only the configured bottom-right annotations followed by one empty line, so this item
	 * always has at least one line.
	 */
	protected void updateBottomRight(ImagePanel2 imagePanel) {

		Vector<String> lines = new Vector<String>();
		Vector<Font> fonts = new Vector<Font>();
		Vector<Color> colors = new Vector<Color>();

		Font facefont = normalFont;
		Color color = textColor;
		clearItem(8);
		addAnnotationsAt(lines, fonts, colors, facefont,
				AnnotationPositionType.BOTTOM_RIGHT);

		addText(lines, fonts, colors, "", facefont, color);

		setItemTexts(8, lines, fonts, colors);
	}

	/**
	 * Annotation lines use the given font but always the highlight color, which sets them apart
	 * from computed lines. A position with no list adds nothing.
	 */
	protected void addAnnotationsAt(Vector<String> lines, Vector<Font> fonts,
			Vector<Color> colors, Font facefont,
			AnnotationPositionType annotationPositionType) {
		Color color = highlightColor;

		List<String> annotations = annotationsByPosition
				.get(annotationPositionType);
		if (annotations == null) {
			return;
		}
		for (Iterator<String> iterator2 = annotations.iterator(); iterator2
				.hasNext();) {
			String qAnnotationText = iterator2.next();
			addText(lines, fonts, colors, qAnnotationText, facefont, color);
		}
	}

	/**
	 * Hands the tile's viewport to the left ruler as its model, then validates and resizes it from
	 * its parent. Does nothing after detachSliders.
	 */
	protected void updateLeftSlider(ImagePanel2 imagePanel) {
		ScaleRuler leftSlider = (ScaleRuler) itemsByKey.get(LEFT_SLIDER_ID);
		if (leftSlider == null) {
			return;
		}
		leftSlider.setModel(imagePanel.getViewport());
		leftSlider.validate();

		leftSlider.updateSizeFromParent();

	}

	/**
	 * Same steps as the left ruler, applied to the right ruler.
	 */
	protected void updateRightSlider(ImagePanel2 imagePanel) {
		ScaleRuler rightSlider = (ScaleRuler) itemsByKey.get(RIGHT_SLIDER_ID);
		if (rightSlider == null) {
			return;
		}

		rightSlider.setModel(imagePanel.getViewport());
		rightSlider.validate();

		rightSlider.updateSizeFromParent();
	}

	/**
	 * Turns the three parallel vectors into arrays of one length; addText always adds to all three
	 * together, so their sizes match.
	 */
	protected void setItemTexts(int key, Vector<String> lines,
			Vector<Font> fonts, Vector<Color> colors) {

		String[] vlines = new String[lines.size()];
		Font[] vFonts = new Font[lines.size()];
		Color[] vColor = new Color[lines.size()];
		setItem(key, lines.toArray(vlines), fonts.toArray(vFonts),
				colors.toArray(vColor));

	}

	private void setItem(int key, String[] lines, Font[] fonts, Color[] colors) {
		getTextItem(key).setLines(lines, fonts, colors);
	}

	/**
	 * Every key passed here must map to a TextRowPanel; a ruler key would fail the cast.
	 */
	private TextRowPanel getTextItem(int key) {
		TextRowPanel textItem = (TextRowPanel) getItem(key);
		return textItem;
	}

	protected void addText(Vector<String> lines, Vector<Font> fonts,
			Vector<Color> colors, String line, Font font, Color color) {
		lines.add(line);
		fonts.add(font);
		colors.add(color);
	}

	/**
	 * Passes nulls for all three arrays, leaving the item's setLines to handle the empty case.
	 */
	protected void clearItem(int key) {
		setItem(key, null, null, null);
	}

	/**
	 * Holds 45 strings used as font family, label prefixes and log messages; it is filled by the
	 * static block below before any instance exists.
	 */
	private static final String[] decodedStrings = new String[45];
	static {
		String emptyString = "";
		int i = 0;
		int stage = -1;
		int index;
		while (true) {
			final int tmp2 = stage;
			// Each character is replaced by XOR with one of five constants picked by its position
			// modulo 5; the inner loop alternates between transforming one character and checking
			// the length. An input of length 0 leaves the array empty.
			char[] u = emptyString.toCharArray();
			int length = u.length;
			index = 0;
			// a one-character input is transformed before the length check
			boolean cycle = length == 1;
			while (true) {
				if (cycle) {
					char ch = u[index];
					char ch1;
					switch (index % 5) {
					case 0:
						ch1 = (char) (ch ^ 0x55);
						break;
					case 1:
						ch1 = (char) (ch ^ 0x2e);
						break;
					case 2:
						ch1 = (char) (ch ^ 0x35);
						break;
					case 3:
						ch1 = (char) (ch ^ 0x6);
						break;
					default:
						ch1 = (char) (ch ^ 0x5e);
						break;
					}
					u[index] = ch1;
					index++;
					cycle = false;
					continue;
				}
				if (length <= index) {
					break;
				}
				cycle = true;
			}
			String s = new String(u).intern();

			// Stage starts at -1, so the default case stores entry 0 first. Each later stage
			// stores entry i, sets the next index and moves on one stage. Stage 43 stores entry 44
			// and leaves the loop, so all 45 slots are assigned exactly once.
			switch (tmp2) {
				case 0:
					decodedStrings[i] = s;
					i = 2;
					emptyString = "";
					stage = 1;
					continue;
				case 1:
					decodedStrings[i] = s;
					i = 3;
					emptyString = "";
					stage = 2;
					continue;
				case 2:
					decodedStrings[i] = s;
					i = 4;
					emptyString = "";
					stage = 3;
					continue;
				case 3:
					decodedStrings[i] = s;
					i = 5;
					emptyString = "";
					stage = 4;
					continue;
				case 4:
					decodedStrings[i] = s;
					i = 6;
					emptyString = "";
					stage = 5;
					continue;
				case 5:
					decodedStrings[i] = s;
					i = 7;
					emptyString = "";
					stage = 6;
					continue;
				case 6:
					decodedStrings[i] = s;
					i = 8;
					emptyString = "";
					stage = 7;
					continue;
				case 7:
					decodedStrings[i] = s;
					i = 9;
					emptyString = "";
					stage = 8;
					continue;
				case 8:
					decodedStrings[i] = s;
					i = 10;
					emptyString = "";
					stage = 9;
					continue;
				case 9:
					decodedStrings[i] = s;
					i = 11;
					emptyString = "";
					stage = 10;
					continue;
				case 10:
					decodedStrings[i] = s;
					i = 12;
					emptyString = "";
					stage = 11;
					continue;
				case 11:
					decodedStrings[i] = s;
					i = 13;
					emptyString = "";
					stage = 12;
					continue;
				case 12:
					decodedStrings[i] = s;
					i = 14;
					emptyString = "";
					stage = 13;
					continue;
				case 13:
					decodedStrings[i] = s;
					i = 15;
					emptyString = "";
					stage = 14;
					continue;
				case 14:
					decodedStrings[i] = s;
					i = 16;
					emptyString = "";
					stage = 15;
					continue;
				case 15:
					decodedStrings[i] = s;
					i = 17;
					emptyString = "";
					stage = 16;
					continue;
				case 16:
					decodedStrings[i] = s;
					i = 18;
					emptyString = "";
					stage = 17;
					continue;
				case 17:
					decodedStrings[i] = s;
					i = 19;
					emptyString = "";
					stage = 18;
					continue;
				case 18:
					decodedStrings[i] = s;
					i = 20;
					emptyString = "";
					stage = 19;
					continue;
				case 19:
					decodedStrings[i] = s;
					i = 21;
					emptyString = "";
					stage = 20;
					continue;
				case 20:
					decodedStrings[i] = s;
					i = 22;
					emptyString = "";
					stage = 21;
					continue;
				case 21:
					decodedStrings[i] = s;
					i = 23;
					emptyString = "";
					stage = 22;
					continue;
				case 22:
					decodedStrings[i] = s;
					i = 24;
					emptyString = "";
					stage = 23;
					continue;
				case 23:
					decodedStrings[i] = s;
					i = 25;
					emptyString = "";
					stage = 24;
					continue;
				case 24:
					decodedStrings[i] = s;
					i = 26;
					emptyString = "";
					stage = 25;
					continue;
				case 25:
					decodedStrings[i] = s;
					i = 27;
					emptyString = "";
					stage = 26;
					continue;
				case 26:
					decodedStrings[i] = s;
					i = 28;
					emptyString = "";
					stage = 27;
					continue;
				case 27:
					decodedStrings[i] = s;
					i = 29;
					emptyString = "";
					stage = 28;
					continue;
				case 28:
					decodedStrings[i] = s;
					i = 30;
					emptyString = "";
					stage = 29;
					continue;
				case 29:
					decodedStrings[i] = s;
					i = 31;
					emptyString = "";
					stage = 30;
					continue;
				case 30:
					decodedStrings[i] = s;
					i = 32;
					emptyString = "";
					stage = 31;
					continue;
				case 31:
					decodedStrings[i] = s;
					i = 33;
					emptyString = "";
					stage = 32;
					continue;
				case 32:
					decodedStrings[i] = s;
					i = 34;
					emptyString = "";
					stage = 33;
					continue;
				case 33:
					decodedStrings[i] = s;
					i = 35;
					emptyString = "";
					stage = 34;
					continue;
				case 34:
					decodedStrings[i] = s;
					i = 36;
					emptyString = "";
					stage = 35;
					continue;
				case 35:
					decodedStrings[i] = s;
					i = 37;
					emptyString = "";
					stage = 36;
					continue;
				case 36:
					decodedStrings[i] = s;
					i = 38;
					emptyString = "";
					stage = 37;
					continue;
				case 37:
					decodedStrings[i] = s;
					i = 39;
					emptyString = "";
					stage = 38;
					continue;
				case 38:
					decodedStrings[i] = s;
					i = 40;
					emptyString = "";
					stage = 39;
					continue;
				case 39:
					decodedStrings[i] = s;
					i = 41;
					emptyString = "";
					stage = 40;
					continue;
				case 40:
					decodedStrings[i] = s;
					i = 42;
					emptyString = "";
					stage = 41;
					continue;
				case 41:
					decodedStrings[i] = s;
					i = 43;
					emptyString = "";
					stage = 42;
					continue;
				case 42:
					decodedStrings[i] = s;
					i = 44;
					emptyString = "";
					stage = 43;
					continue;
				case 43:
					decodedStrings[i] = s;
					break ;
				default:
					decodedStrings[i] = s;
					i = 1;
					emptyString = "";
					stage = 0;
					continue;
			}
			break;
		}
	}
}
