/*
 * Swing panel that shows HTML text in one of two ways: updateContent writes into a single shared
 * text pane inside a scroll pane, while addContent gives each call its own text pane and scroll
 * pane as a new tab of one lazily created tabbed pane. Children stack vertically, and the panel's
 * maximum size is 800 by 400.
 */
package pl.com.norsalix.med.sr.editor;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class EditorPanel extends JPanel {

	JTextPane textPane = null;
	String initialText = "<html>\n" + "<font color=red>Wyswietl HTML</font>\n";
	
	public EditorPanel() {
        setLayout( new javax.swing.BoxLayout( this, javax.swing.BoxLayout.PAGE_AXIS ) );
        this.setMaximumSize(new Dimension(800,400));
	}
	/**
	 * Creates the shared pane on first use and switches it to HTML, so every updateContent call
	 * writes into the same component.
	 */
	private JTextPane getLabel(){
		if(textPane==null){
			textPane = getNewLabel();
			textPane.setContentType("text/html");
		}
		return textPane;
	}
	private JTextPane getNewLabel(){
		return new JTextPane();
	}
	
	/**
	 * Shows the text in the one text pane, wrapped in its scroll pane the first time; later calls
	 * reuse that scroll pane.
	 */
	public void updateContent(String htmlString){
		getLabel().setText(htmlString);
		JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, getLabel());
		if (sp == null) sp = new JScrollPane(getLabel());
		this.add(sp);                                              
		validate();            
	}
	
	javax.swing.JTabbedPane tp=null;
	/**
	 * The first call removes whatever the panel holds, such as a scroll pane added by
	 * updateContent, before adding the tabbed pane; later calls return that same tabbed pane.
	 */
	public JTabbedPane getTabbedPane(){
		if(tp==null){
			tp = new JTabbedPane();
			removeAll();
			this.add(tp);
		}
		return tp;
	}
	public void addContent(String tabLabel, String srStringHtml){
        // Each tab gets a fresh pane, separate from the shared one, so earlier tabs keep their
        // text.
        JTextPane textPane = getNewLabel();
        textPane.setContentType("text/html");
        textPane.setText(srStringHtml);
        
        
        JScrollPane sp = new JScrollPane(textPane);             
        // With no horizontal scroll bar, the HTML wraps to the width of the tab.
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        JTabbedPane tabPane = getTabbedPane();
        
        tabPane.addTab(tabLabel, sp);  
        
        validate();            
	}
}
