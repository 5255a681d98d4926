/*
 * Manual launcher: it opens an empty frame whose closing ends the program, applies the system look
 * and feel, collects the .dcm files of one fixed directory and shows them through
 * SrEditor.displaySr as non-modal tabs, printing the stack trace of any checked error.
 */
package pl.com.norsalix.med.sr.editor;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.structuredReport.MissingSectionException;

public class Test {
	public static Logger logger = Logger.getLogger(Test.class.getName());
	
	public static void main(String[] args) {
		
		BasicConfigurator.configure();
		JFrame tempFrame = new JFrame();
		tempFrame.setVisible(true);
		tempFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		tempFrame.setPreferredSize(new Dimension(200,300));
		try {
			// If the system look and feel fails to load, the error is only logged and the default
			// look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			logger.error("#EX003# (error: "+ ex.toString() +")");
		}
		tempFrame.pack();
		
		
		ArrayList<String> fileList =new ArrayList<String>();
	    String filePath = "D:\\Dicom\\SR";
		
		File f = new  File(filePath);
		// If the path is missing or is not a directory, the list stays empty and the window opens
		// with no tabs.
		if( f.isDirectory() ){
			String[] list = f.list();
            for( String file : list ){
                // The suffix test is case-sensitive, so a file ending in ".DCM" is not picked up.
                if( file.endsWith(".dcm")){
                	fileList.add(filePath + "/" + file);
                }
            }
		}
		SrEditor srEditor = new SrEditor();
		try {
			// UnsupportedDataTypeException is a subclass of IOException, so the IOException branch
			// catches it; unchecked exceptions from the condition check are not caught here.
			srEditor.displaySr(tempFrame, fileList, "Structured Report Display", false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MissingSectionException e) {
			e.printStackTrace();
		}	
		
	}

	@SuppressWarnings("unused")
	private static String getExampleHtmlStr() {
		String testText = 
		     "<html>\n"+
		     "Color and font test:\n"+
		     "<ul>\n"+
		     "<li><font color=red>red</font>\n"+
		     "<li><font color=blue>blue</font>\n"+
		     "<li><font color=green>green</font>\n"+
		     "<li><font size=-2>small</font>\n"+
		     "<li><font size=+2>large</font>\n"+
		     "<li><i>italic</i>\n"+
		     "<li><b>bold</b>\n"+
		     "</ul>\n";
		return testText;
	}
}
