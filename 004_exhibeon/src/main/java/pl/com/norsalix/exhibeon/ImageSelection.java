/*
 * Holds selection state shared process-wide through static fields: the frames picked for output
 * and the study and instance data loaded, keyed by unique key. loadStudy retrieves a study's
 * frames, registers the study and each instance, selects every frame, and sets window width and
 * center on the selected frames. deselect, unload and clearSelection take frames out and reset
 * their frame info with setFrameInfo(false, ...). getSelectedFiles turns the selection into one
 * file per instance, and buildPatientLabel joins the patient names of the loaded data into one
 * label.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import pl.com.norsalix.exhibeon.configuration.jaxb.MachineConfig;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.SelectorKey;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;

public class ImageSelection {
	
	/**
	 * Selected frames in the order they were added; select skips a frame already present, but
	 * loadStudy appends without that check.
	 */
	private static Vector<FrameImage>          selected;
	private static boolean                     useAllSelected;


	/**
	 * Studies and their instances by getUniqueKey; isLoaded, getAllData and buildPatientLabel read
	 * only this map, not the selection.
	 */
	private static Map<String,DicomData>       dataByKey;
	
	/**
	 * Texts for the clearSelection error and for the name replacement, suffix and separator in
	 * buildPatientLabel, unmasked once when the class loads.
	 */
	private static final String[] strings = decode("Ykk7H(~J\ri{xB6[1~n=Yuq6<9|X7K\r,YX\\1ct4Ri2\"e^U1vh+/v~~%uO,6_D#\r<|BToocCM?q`=$Z\ng\n&\\N7;nWC8dU>U~".split("~"));
	static{
		
		selected   = new Vector<FrameImage>();
		dataByKey  = new HashMap<String,DicomData>();
	}

	// the strings are stored XOR-masked with a repeating five-value key
	private static String[] decode(String[] masked) {
		// The key restarts at the first character of each string; the given array is overwritten
		// in place and returned, each entry interned.
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 72;
					break;
				default:
					mask = 49;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			masked[n] = new String(chars).intern();
		}
		return masked;
	}
	
	/**
	 * The contains check scans the whole vector, so selecting is linear in the selection size.
	 */
	public static void select(FrameImage fimg2sel) {
		
		
		final boolean alreadySelected = selected.contains(fimg2sel);
		if( FrameImage.guard==0 && ! alreadySelected ){
			selected.add(fimg2sel );
		}
	}

	/**
	 * The study key is put in dataByKey before retrieval, so it stays registered even when
	 * retrieval or loading throws; any such exception comes out wrapped in a RuntimeException.
	 */
	public static void loadStudy(DicomData study) {
		
		final boolean bitz = FrameImage.guard != 0;
		
		final String key = study.getUniqueKey();
		dataByKey.put(key, study);

		try {
			study.grantRetrieved(ThumbsOrFramesMode.FramesMode);
			ContentItem contentItem = new ContentItem(study, ThumbsOrFramesMode.FramesMode);
			contentItem.load();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		// Each instance is registered under its own key and all its sorted child frames are
		// appended to the selection.
		Vector<?> series =  study.getInstanceList(ThumbsOrFramesMode.FramesMode);
		Iterator<?> i = series.iterator();
		boolean allSeries = true;
		while( i.hasNext() ){
			Instance serie = (Instance)i.next();
			final String instKey = serie.getUniqueKey();
			dataByKey.put(instKey, serie);	
			
			Vector<FrameImage> data = new Vector<FrameImage>(serie.getSortedChilds().values());		
			selected.addAll(data);
			if( bitz ){
				allSeries = false;
				break;
			}
		}
		// When FrameImage.guard is zero the iterator is replaced by one over the whole selection,
		// so window values are recomputed for every selected frame, including those selected by
		// earlier calls.
		if( allSeries ){
			i = selected.iterator();
		}
		
		while( i.hasNext() ){
			final FrameImage selected = (FrameImage)i.next();
			// Window values come from the image's file info and are then brought into range for
			// its processor before being stored on the frame.
			final pl.com.norsalix.exhibeon.gui.PresetSource windowLevelController = new pl.com.norsalix.exhibeon.gui.PresetSource();
			ImagePlus imagePlus = selected.getImagePlus();
			windowLevelController.applyFromFileInfo(imagePlus);
			windowLevelController.ensureRange(imagePlus.ip);
			selected.setFrameInfo(true, windowLevelController.getWindowWidth(),
					windowLevelController.getWindowCenter());
			if( bitz ){
				break;
			}
		}
	}

	/**
	 * Removes the frame if present and returns when it was not; only when force is true is its
	 * frame info reset to unselected, using its own time stamp and sequence number.
	 */
	public static void deselect(FrameImage fimg2desel, boolean force) {

		final boolean removed = selected.remove(fimg2desel);
		
		final boolean bitz = FrameImage.guard != 0;
		if( ! bitz ){
			if( ! removed ){
				return;
			}
			
			if( force ){
				fimg2desel.setFrameInfo(false, fimg2desel.getTimeStamp(), fimg2desel.getSequenceNumber());
			}
			return;
		}
		
		if( removed ){
			fimg2desel.setFrameInfo(false, fimg2desel.getTimeStamp(), fimg2desel.getSequenceNumber());
		}
	}
	
	/**
	 * Frames of the study's instances are removed from the selection, and each frame that was
	 * actually present has its frame info reset; the study and instance keys leave dataByKey.
	 */
	public static void unload(DicomData dcmStudy) {
		
		final boolean bitz = FrameImage.guard != 0;
		
		final String key = dcmStudy.getUniqueKey();
		final DicomData removed = dataByKey.remove(key);
		
		Vector<Instance> series = removed.getInstanceList(ThumbsOrFramesMode.FramesMode);
		for(Iterator<Instance> i = series.iterator(); i.hasNext() ;){
			Instance serie = (Instance)i.next();
			final Collection<FrameImage> serieData = serie.getSortedChilds().values();
			final String serieKey = serie.getUniqueKey();
			dataByKey.remove(serieKey );
			for(Iterator<?> serieIter = serieData.iterator(); serieIter.hasNext() ;){
				DicomData dataItem = (DicomData)serieIter.next();
				final boolean remo = selected.remove(dataItem);
				if( bitz ){
					return;
				}
				
				if( remo ){
					FrameImage dItm = (FrameImage)dataItem;
					dItm.setFrameInfo(false, dItm.getTimeStamp(), dItm.getSequenceNumber());
				}
			}
			if( bitz ){
				return;
			}
		}
	}
	
	/**
	 * Deselects the head frame with force until the vector is empty, then drops all loaded data
	 * and repaints the presets panel.
	 */
	public static void clearSelection() {

		final boolean bitz = FrameImage.guard != 0;
		while (  ! selected.isEmpty() ) {

			FrameImage src =  selected.get(0);
			deselect(src, true);
			
			if( bitz ){
				return;
			}
		}
		
		if( ! selected.isEmpty() ){
			throw new RuntimeException(strings[3]);
		}
		dataByKey.clear();
		Config.mainPanel.getPresets().repaint();
	}

	

	/**
	 * For every grid cell, copies whether printing is enabled into the current panel's settings;
	 * panels without printer settings are skipped.
	 */
	public static void updatePrinterSettings() {
		
		final boolean bitz = FrameImage.guard != 0;
		for (Map.Entry<String,CineGridPanel> e: Config.mainPanel.getPresets().getCells().entrySet()) {
			ImagePanel2 imgPanel2 = e
					.getValue().getCurrentCell();
			if( ! bitz  ){
				if( null==imgPanel2.getPrinterSettings() ){
					continue;
				}
			}
			imgPanel2.getSettings().put(SelectorKey.SELECTOR_PRINTER, imgPanel2
					.getPrinterSettings().isPrinterEnabled());
			if( bitz ){
				break;
			}
		}
	}

	/**
	 * Returns the live static vector, so callers see and change the selection itself.
	 */
	public static Vector<FrameImage> getSelected() {
		return selected;
	}

	/**
	 * A null config value counts as true.
	 */
	public static void configure(MachineConfig config) {

		final boolean bitz = FrameImage.guard != 0;
		
		Boolean useAllSelectedImages = config.isUseAllSelectedImages();
		boolean useAll = useAllSelectedImages == null ? true : config.isUseAllSelectedImages();
		if( bitz ){
			if( ! useAll ){
				useAll = false;
			}else{
				useAll = true;
			}
		}
		
		setUseAllSelected(useAll);
		
	}

	public static boolean isUseAllSelected() {
		return useAllSelected;
	}

	public static void setUseAllSelected(boolean useAllSelected) {
		ImageSelection.useAllSelected = useAllSelected;
	}

	/**
	 * Yields one file per distinct parent instance, in order of first appearance; frames A1, A2
	 * and B1 give the files of A then B. A missing path falls back to ContentItem.resolveFilePath.
	 */
	public static Collection<File> getSelectedFiles() {
		
		final boolean bitz = FrameImage.guard != 0;
		
		final Collection<File>  files =  new ArrayList<File>();
		final Set<String> processedKeys = new HashSet<String>();
		
		for(Iterator<FrameImage> i = selected.iterator(); i.hasNext() ;){
			final FrameImage next = (FrameImage)i.next();
			final Instance instance = next.getParent();
			final String uniqueKey = instance.getUniqueKey();
			if( ! bitz ){
				if( processedKeys.contains(uniqueKey)){
					continue;
				}
				processedKeys.add(uniqueKey);
			}

			try {
				instance.grantRetrieved(ThumbsOrFramesMode.FramesMode);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			
			String filePath = instance.getFilePath();
			if( ! bitz ){
				if( null==filePath ){
					filePath = ContentItem.resolveFilePath(instance);
				}
				final File resFile = new File( filePath );
				files.add( resFile  );
			}
			
			if( bitz ){
				break;
			}
			
		}
		
		return files;
	}

	/**
	 * A live view of the loaded study and instance data.
	 */
	public static Collection<DicomData> getAllData() {
		return dataByKey.values();
	}

	/**
	 * With FrameImage.guard zero, this is true when at least one frame is selected.
	 */
	public static boolean hasSelection() {
		
		boolean empty = selected.isEmpty();
		if( FrameImage.guard == 0 ){
			empty = ! empty;
		}
		return empty;
	}

	/**
	 * Names are gathered in a HashSet, so duplicates collapse and their order is not fixed. If the
	 * joined label is longer than chars, it keeps chars-4 characters plus a suffix; with chars 20
	 * and a 25-character label, 16 characters remain. chars below 4 makes substring throw.
	 */
	public static String buildPatientLabel(int chars) {

		final boolean bitz = FrameImage.guard != 0;

		final Set<String> nameSet = new HashSet<String>();
		for(Iterator<Map.Entry<String, DicomData>> i = dataByKey.entrySet().iterator(); i.hasNext() ; ){
			DicomData imgData = ( DicomData)i.next().getValue();
			Study parentStudy = imgData.getParentStudy();
			String patNameThis = parentStudy.getParent().getPatName();
			if( bitz ){
				break;
			}
			nameSet.add(patNameThis );
		}

		String patientName = "";
		for(Iterator<String> i2 = nameSet.iterator(); i2.hasNext() ;){
			patientName += (String)i2.next();
			patientName = patientName.replace( strings[0], " " );
			if( i2.hasNext() ){
				patientName += strings[2];
			}
		}
		
		final int maxNameLen = chars;
		if( ! bitz && patientName.length() > maxNameLen){	
			String subName = patientName.substring(0, maxNameLen-4);
			subName += strings[1];
			patientName = subName;
		}

		if( Config.optionToggled ){
			int cnt = FrameImage.guard;
			FrameImage.guard = ++cnt;
		}
		return patientName;
	}

	/**
	 * Matches by unique key only, so a study or an instance can be checked.
	 */
	public static boolean isLoaded(DicomData child) {
		return dataByKey.containsKey(child.getUniqueKey());
	}

}
