/*
 * Dialog that holds one EditorPanel, created lazily and added in the constructor, and passes both
 * content calls on to it; its preferred and maximum size are 600 by 400.
 */
package pl.com.norsalix.med.sr.editor;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class EditorWindow extends JDialog {

	EditorPanel editorPanel;
	public EditorWindow(JFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		prepareFrame(owner);
	}
	/**
	 * Later calls return the panel already added to the dialog, so the forwarding methods write
	 * into what is shown.
	 */
	public EditorPanel getEditorPanel(){
		if(editorPanel==null){
			editorPanel = new EditorPanel();
		}
		return editorPanel;
	}
	private void prepareFrame(JFrame parentFrame){
		setMaximumSize(new Dimension(600, 400));
		setPreferredSize(new Dimension(600, 400));
		EditorPanel contentPanel = getEditorPanel();
		
		add(contentPanel);
		
		validate();
	}
	public void updateContent(String srStringHtml){
		getEditorPanel().updateContent(srStringHtml);
	}
	public void addContent(String contentName, String srStringHtml){
		getEditorPanel().addContent(contentName, srStringHtml);
	}

}
