/*
 * Table panel that installs a MouseDataList as its data model and only then calls initTable.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.MouseListener;

import org.apache.log4j.Logger;

public class MouseListPanel extends DicomTablePanel implements MouseListener
{
	public static Logger log3=Logger.getLogger(MouseListPanel.class.getName());
	public MouseListPanel()
	{
		dataModel=new MouseDataList();
		initTable();
	}
}
