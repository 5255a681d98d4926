/*
 * Reads DICOM files with DicomTagReader, keeps those that pass an optional DicomsEliminator
 * condition, turns each into a StructuredReport and shows its HTML in an EditorWindow. One window
 * is cached per SrEditor, so the parent, title and modality of the first displaySr call stick, and
 * repeated list calls keep adding tabs to it. The condition must be configured before displaySr
 * for the filter to apply.
 */
package pl.com.norsalix.med.sr.editor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.activation.UnsupportedDataTypeException;
import javax.swing.JFrame;

import pl.com.norsalix.med.dcm_eliminator.DicomsEliminator;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.structuredReport.MissingSectionException;
import pl.com.norsalix.med.dicomReader.structuredReport.StructuredReport;

public class SrEditor {
	
	EditorWindow editorWindow;
	DicomsEliminator dicomsEliminator;	
	/**
	 * A null or empty condition leaves any earlier eliminator in place rather than clearing it.
	 */
	public void configurePixelStudyDescriptionCondition(String condition){
		if(condition!=null && !condition.isEmpty()){
			this.dicomsEliminator = new DicomsEliminator(condition);
		}
	}
	public void displaySr(JFrame parentFrame, List<String> filePathList, String title, boolean modal) throws FileNotFoundException, UnsupportedDataTypeException, IOException, MissingSectionException{
		EditorWindow ew = getEditorWidow(parentFrame, title, modal);
		StructuredReport sr = null;
		
		TreeMap<String, List<StructuredReport>> srList = new TreeMap<String, List<StructuredReport>>();
		for(String filePath: filePathList){
			// Files that fail the condition give null and are skipped; a file that is not DICOM
			// throws and ends the call before the window is shown.
			sr = getStructuredReport(filePath);
			if(sr!=null){
				srList.computeIfAbsent(sr.getTitleString(), t -> new ArrayList<StructuredReport>()).add(sr);
			}
		}
		// Reports are grouped by title string; tabs are added in reverse title order, and the
		// reports of one title in the order of their files.
		Set<Map.Entry<String, List<StructuredReport>>> s = srList.descendingMap().entrySet();
		for(Map.Entry<String, List<StructuredReport>> entry: s){
			String k = entry.getKey();
			for(StructuredReport v: entry.getValue())
				ew.addContent(k, v.toHtml());
		}
		
		ew.validate();
		// pack sizes the dialog to its content before it is shown; for a modal dialog setVisible
		// blocks until the dialog is closed.
		ew.pack();
		ew.setVisible(true);
	}
	public void displaySr(JFrame parentFrame, String filePath, String title) throws FileNotFoundException, IOException, MissingSectionException{
		// Stays as placeholder text when the file does not pass the condition.
		String srText = "Structured Report";
		StructuredReport sr = getStructuredReport(filePath);
		if(sr!=null){
				srText = sr.toHtml();
		}
		EditorWindow ew = getEditorWidow(parentFrame, title, false);
		ew.updateContent(srText);
		ew.pack();
		ew.setVisible(true);
	}
	// Returns null when the file does not match the configured condition
	private StructuredReport getStructuredReport(String filePath) throws FileNotFoundException, IOException, MissingSectionException, UnsupportedDataTypeException{
		// All tags are read first, then non-DICOM input is rejected with an IOException, and only
		// after that is the condition tested.
		DicomTagReader tr = new DicomTagReader(filePath);			
		tr.ReadAllTags();
   		if (!tr.isDicomFile()) { 			
			throw new IOException("To nie jest plik dicomowy: " + filePath);
		}
		if(!match(filePath, tr)){
			return null;
		}
		StructuredReport sr = new StructuredReport(tr);
		return sr;
	}
	/**
	 * With no eliminator every file matches; otherwise matchCondition receives only the path,
	 * after the reader has been stored under that path, and any exception it throws is rethrown
	 * unchecked, outside the declared throws.
	 */
	private boolean match(String filePath, DicomTagReader tr){
		if(this.dicomsEliminator!=null){
			dicomsEliminator.putPath2DicomTagReader(filePath,tr);
			try {
				return dicomsEliminator.matchCondition(filePath);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}
	/**
	 * Only the first call's arguments take effect; later calls return the cached window unchanged.
	 */
	private EditorWindow getEditorWidow(JFrame parentFrame, String title, boolean modal){
		if(editorWindow==null){
			editorWindow = new EditorWindow(parentFrame, title, modal);
		}
		return editorWindow;
	}
	
}
