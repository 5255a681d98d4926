/*
 * Builds a tree of PACS data by recursion: a study organizer's patients, each patient's studies,
 * each study's series, and each series' frame factories. The static type of each child selects the
 * matching constructor overload, which builds the next level. When PatientSearchPanel.guard is
 * nonzero, each level adds only its first child. Frame nodes get a 1-based frame number, and the
 * listener methods do nothing.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.DicomStudy;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.factory.FrameFactory;

public class PacsTreeNode extends DefaultMutableTreeNode
	implements TreeSelectionListener, MouseListener
{
	

	public static Logger logger = Logger.getLogger (PacsTreeNode.class.getName ());

	
	StudyTreePanel dataSource;
	private int frameNumber;
	public PacsTreeNode ()
	{
		super ();
	}

	public PacsTreeNode (Object arg0, boolean arg1)
	{
		super (arg0, arg1);
	}

	public PacsTreeNode (Object arg0)
	{
		super (arg0);
	}

	public PacsTreeNode (DicomStudy organizer)
	{
		// The guard is read once per node, when the node is built.
		int x=PatientSearchPanel.guard;
		Iterator it = organizer.getChildsIterator ();
		
		while (it.hasNext ())
		{
			Patient p = (Patient) it.next ();
			// The Patient overload builds this child's own subtree.
			PacsTreeNode node = new PacsTreeNode (p);
			// The typed constructors call super() implicitly, so the user object must be set here
			// or it stays null.
			node.setUserObject (p);
			this.add (node);
			if(x!=0){
				break;
			}
		}
	}

	public PacsTreeNode (Patient o)
	{
		int x=PatientSearchPanel.guard;
		Iterator it = o.getChildsIterator ();
		while (it.hasNext ())
		{
			Study s = (Study) it.next ();
			PacsTreeNode node = new PacsTreeNode (s);
			node.setUserObject (s);
			this.add (node);
			if(x!=0){
				break;
			}
		}
	}

	public PacsTreeNode (Study o)
	{
		int x=PatientSearchPanel.guard;
		Iterator it = o.getChildsIterator ();
		while (it.hasNext ())
		{
			Serie s = (Serie) it.next ();
			PacsTreeNode node = new PacsTreeNode (s);
			node.setUserObject (s);
			this.add (node);
			if(x!=0){
				break;
			}
		}
	}

	public PacsTreeNode (Serie o)
	{
		int x=PatientSearchPanel.guard;
		Iterator it = o.getChildsIterator ();
		int cnt=0;
		while (it.hasNext ())
		{
			FrameFactory reader = (FrameFactory) it.next ();
			// FrameFactory matches none of the typed overloads, so this builds a leaf through the
			// Object constructor.
			PacsTreeNode node = new PacsTreeNode (reader);
			node.setUserObject (reader);
			// Frames are numbered 1, 2, 3 in iterator order; with a nonzero guard only the first
			// frame is added, as number 1.
			node.frameNumber = ++cnt;
			this.add (node);
			if(x!=0){
				break;
			}
		}
	}

	/**
	 * The mouse and selection callbacks do nothing.
	 */
	@Override
	public void mouseClicked (MouseEvent arg0)
	{
	}

	@Override
	public void mouseEntered (MouseEvent arg0)
	{
	}

	@Override
	public void mouseExited (MouseEvent arg0)
	{
	}

	@Override
	public void mousePressed (MouseEvent arg0)
	{
	}

	@Override
	public void mouseReleased (MouseEvent arg0)
	{
	}


	@Override
	public void valueChanged (TreeSelectionEvent arg0)
	{
	}

	/**
	 * Stays 0 for nodes not built under a series, unless setFrameNumber is called.
	 */
	public int getFrameNumber()
	{
		return frameNumber;
	}

	public void setFrameNumber(int frameNumber)
	{
		this.frameNumber = frameNumber;
	}
	
}
