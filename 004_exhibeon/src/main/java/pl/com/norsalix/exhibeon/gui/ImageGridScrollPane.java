/*
 * Shows the frames of one content item as a scrolling grid of thumbnail cells whose images are
 * loaded only when in view. setDataSource registers the item with the root component, rebuilds the
 * grid through populateGrid and loads the visible cells. Each later vertical scroll loads newly
 * visible cells and, if the item unloads hidden frames, clears those out of view. populateGrid
 * must call setScrollOffset before updateCellWidth and layoutGrid, because that reference size
 * sets both the column count and the row height they use. Releasing the mouse on a cell moves the
 * single highlight.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Set;
import java.util.Vector;

import javax.naming.InsufficientResourcesException;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.FrameImage;

public class ImageGridScrollPane extends JScrollPane implements AdjustmentListener, ComponentListener, MouseListener, MouseWheelListener, ItemSelectionListener 
{
	public static Logger logger = Logger.getLogger(ImageGridScrollPane.class.getName());
	
	JPanel panel;
	
	/**
	 * Number of columns, not a pixel width.
	 */
	int cellWidth = 1;
	int rowCount = 1;
	/**
	 * Number of grid cells, which can exceed the frame count so that the last row is full.
	 */
	int itemCount = 1;
	/**
	 * Reference thumbnail size: updateCellWidth divides the width by it, and setScrollOffset
	 * derives contentHeight from it.
	 */
	int scrollOffset;
	/**
	 * Row height in pixels, scrollOffset plus padding on both sides, e.g. 160 + 2 * 17 = 194.
	 */
	int contentHeight;
	int scrollBarWidth = 26;
	int padding = 17;
	
	public Vector<ThumbnailPanel> cells;
	public ContentItem dataSource;
	ThumbnailPanel selectedCell;
	/**
	 * Pieces of the debug log messages, decoded once when the class loads.
	 */
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * The view panel is read back from the viewport so that cells go into the component being
	 * scrolled; the vertical bar listener drives lazy loading, and horizontal scrolling is off
	 * because the columns are fitted to the width.
	 */
	public ImageGridScrollPane()
	{
		super(new JPanel());
		panel = (JPanel) getViewport().getView();
		panel.setBackground(Color.black);
		getVerticalScrollBar().addAdjustmentListener(this);
		getVerticalScrollBar().setUnitIncrement(10);
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		setMinimumSize(new Dimension(164, 176));
		revalidate();
		panel.setVisible(true);
		validate();
		repaint();
	}
	
	private double getAvailableWidth()
	{
		return getVisibleRect().getWidth() - scrollBarWidth;
	}

	/**
	 * Get the range of visible cells (as x and y values in the return point).
	 * 
	 * @return the index of the first visible cell in x and of the last one in y
	 */
	private Point getVisibleCellRange()
	{
		Point rangePoint = new Point(0, 0);
		
		// With no grid or data source the range is 0..0.
		if (cells == null) return rangePoint;
		if (dataSource == null) return rangePoint;
		
		Rectangle rect = getViewport().getViewRect();
		
		// Integer division of the view's top and bottom by the row height gives the first and last
		// row, which map to cell indices: with a top of 400, a height of 300, a row height of 194
		// and 4 columns, rows 2..3 give cells 8..15, then clamped to frameCount - 1.
		rangePoint.x = (int) Math.floor(rect.y / getContentHeight());
		rangePoint.y = (int) Math.ceil((rect.y + rect.height) / getContentHeight());
		
		rangePoint.x = rangePoint.x * getCellWidth();
		rangePoint.y = (rangePoint.y + 1) * getCellWidth() - 1;
		
		rangePoint.y = Math.min(rangePoint.y, getDataSource().getFrameCount() - 1);
		
		return rangePoint;
	}
	
	/**
	 * The previous item is released before the new one is registered; the declared exception can
	 * only come from these root component calls. A null item, or one with no frames, leaves the
	 * grid empty.
	 */
	public void setDataSource(ContentItem contentItem) throws InsufficientResourcesException
	{
		if (dataSource != null)
		{
			Config.getRootComponent().release(dataSource);
		}
		dataSource = contentItem;
		Config.getRootComponent().register(dataSource);
		clearCells();

		if (dataSource == null) return;

		int count = dataSource.getFrameCount();
		
		if (count < 1) return;
		
		// 160 is the reference thumbnail size.
		populateGrid(count, 160);
		
		refreshVisibleCells();
		
		repaint();
	}
	
	@Override
	public void updateSelection(Set<ContentItem> selection)
	{
		// Adds the current item to the caller's set; with no item nothing is added.
		ContentItem ds = getDataSource();
		if (ds == null) return;
		
		selection.add(ds);
	}
	
	public void clearCells()
	{
		// The vector is emptied but kept, and the preferred size is collapsed to 0x0 so the old
		// rows no longer take up scroll range.
		if (cells != null) cells.clear();
		panel.removeAll();
		panel.setPreferredSize(new Dimension(0, 0));
		panel.repaint();
	}
	
	/**
	 * Populate the internal grid of cells.
	 *
	 * @param count the number of items to display
	 * @param refWidth the width to optimize for
	 */
	public void populateGrid(int count, int refWidth)
	{
		// calculate width:
		setScrollOffset(refWidth);
		updateCellWidth(getScrollOffset());
		
		int cellCount;
		// Fewer than 3 items get a fixed two-column row. More items than columns are padded to
		// whole rows, e.g. 10 items in 4 columns give 10 + 4 - 2 = 12 cells. Otherwise the columns
		// shrink to the item count, raised to the next even number when it is odd, e.g. 5 gives 6.
		if (count < 3) {
			cellCount = 2;
			cellWidth = 2;
		} else if (count > cellWidth) {
			// round up to full rows
			cellCount = count + cellWidth - count % cellWidth;
		} else {
			if (count % 2 != 0) {
				int halfsize = count >> 1;
				int res = (halfsize << 1) + 2;
				cellWidth = res;
			} else {
				cellWidth = count;
			}
			cellCount = cellWidth;
		}
			
		setItemCount(cellCount);
		
		layoutGrid();
		
		// One ThumbnailPanel per cell, padding included, added in index order so the grid layout
		// fills them row by row.
		cells = new Vector<>(cellCount);
		for (int k = 0; k < cellCount; k++) {
			ThumbnailPanel panel = new ThumbnailPanel(this);
			cells.add(k, panel);
			this.panel.add(cells.get(k));
		}
		
		getHorizontalScrollBar().setValue(getHorizontalScrollBar().getMinimum());
		getVerticalScrollBar().setValue(getVerticalScrollBar().getMinimum());
		
		validate();
	}
	
	/**
	 * Rows are itemCount / columns rounded up, and the panel's preferred height is rows times row
	 * height, e.g. 12 cells in 4 columns at 194 give 3 rows and 582 pixels; this height sets the
	 * scroll bar's range.
	 */
	private void layoutGrid()
	{
		panel.setPreferredSize(new Dimension(0, 0));
		panel.setLayout(new GridLayout(1, 2));
		
		int aw = (int)getAvailableWidth();
		
		double exactLayout = (double)aw / (double)cellWidth;
		int roundedDownWidth = (int) exactLayout;
		rowCount = (int) Math.ceil((double) itemCount / (double) cellWidth);
		
		logger.debug(strings[1] + rowCount + strings[4] + cellWidth + strings[3] + itemCount + "" + rowCount * cellWidth + "");
		logger.debug(strings[2] + aw + strings[5] + roundedDownWidth);
		panel.setLayout(new GridLayout(rowCount, cellWidth));
		panel.setPreferredSize(new Dimension(aw, getContentHeight() * rowCount));
		panel.revalidate();
	}

	public void updateCellWidth(int refWidth)
	{
		// Fits as many refWidth columns as the width allows, with 0.1 subtracted so an exact fit
		// loses a column, then forces an even count of at least 2: 700 pixels at 160 give
		// floor(4.275) = 4, and 850 give 5, shifted down to 4.
		cellWidth = (int)Math.floor(getAvailableWidth()/refWidth - 0.1);
		if (cellWidth < 2) cellWidth = 2;
		// round down to an even number of columns
		cellWidth = cellWidth >> 1;
		cellWidth = (cellWidth << 1);
		logger.debug(strings[0] + cellWidth);
	}

	public void selectCell(ThumbnailPanel thumbnailPanel)
	{
		// The argument is dereferenced, so it must not be null.
		if (selectedCell != null)
		{
			selectedCell.setHighlighted(false);
		}
		selectedCell = thumbnailPanel;
		selectedCell.setHighlighted(true);
	}

	private void refreshVisibleCells()
	{

		Point visibleRange = getVisibleCellRange();
		
		ContentItem cSource = getDataSource();
		if (cSource == null) return;
		int frameCount = cSource.getFrameCount();
		if (frameCount < 1) return;
		
		Rectangle viewRect = getViewport().getViewRect();
		
		// Cells before the range and from its last index on are cleared, then every cell in the
		// range is loaded; loadCell skips cells that already hold a frame.
		if (dataSource.unloadsHiddenFrames())
		{
			for (int k = 0; k < visibleRange.x; k++)
			{
				clearCell(k);
			}
			for (int k = visibleRange.y; k < frameCount; k++)
			{
				clearCell(k);
			}
		}
		
		for (int k = visibleRange.x; k <= visibleRange.y; k++)
		{
			loadCell(k);
		}
	}
	
	private void loadCell(int frameIndex)
	{
		if (cells == null) return;
		if (frameIndex >= cells.size()) return;
		
		ThumbnailPanel cell = cells.get(frameIndex);
		if (cell.hasFrame()) return;

		// The frame is fetched by cell index, so cell k shows frame k.
		FrameImage frame = getDataSource().getFrame(frameIndex);
		cell.setData(frame.getDicomData());
		cell.setIndex(frameIndex);
		cell.setFrame(frame);
	}

	private void clearCell(int frameIndex)
	{
		if (cells == null) return;
		if (frameIndex >= cells.size()) return;
		
		ThumbnailPanel cell = cells.get(frameIndex);
		if (!cell.hasFrame()) return;
		
		cell.clearFrame();
	}
	
	@Override
	public void componentShown(ComponentEvent paramComponentEvent)
	{
	}

	@Override
	public void componentHidden(ComponentEvent paramComponentEvent)
	{
	}

	@Override
	public void componentMoved(ComponentEvent paramComponentEvent)
	{
	}

	@Override
	public void componentResized(ComponentEvent paramComponentEvent)
	{
		// Keeps the column and item counts and only recomputes rows and panel size for the new
		// width.
		layoutGrid();
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent)
	{
	}

	@Override
	public void mouseEntered(MouseEvent mouseEvent)
	{
	}

	@Override
	public void mouseExited(MouseEvent mouseEvent)
	{
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent)
	{
	}

	@Override
	public void mouseReleased(MouseEvent me)
	{
		// The source is cast to ThumbnailPanel, so this listener must only be attached to cells.
		selectCell((ThumbnailPanel)me.getSource());
	}

	public int getCellWidth()
	{
		return cellWidth;
	}

	public void setCellWidth(int cellWidth)
	{
		this.cellWidth = cellWidth;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public void setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
	}

	public int getItemCount()
	{
		return itemCount;
	}

	public void setItemCount(int itemCount)
	{
		this.itemCount = itemCount;
	}

	public int getScrollOffset()
	{
		return scrollOffset;
	}

	public void setScrollOffset(int scrollOffset)
	{
		// This also overwrites any contentHeight set earlier through setContentHeight.
		contentHeight = scrollOffset + padding * 2;
		this.scrollOffset = scrollOffset;
	}

	public ContentItem getDataSource()
	{
		return dataSource;
	}

	public int getContentHeight()
	{
		return contentHeight;
	}

	public void setContentHeight(int contentHeight)
	{
		this.contentHeight = contentHeight;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent paramAdjustmentEvent)
	{
		// Fired by the vertical scroll bar, so scrolling loads the cells that come into view.
		refreshVisibleCells();
		repaint();
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent arg0)
	{
		
	}

	/**
	 * XOR-decodes a stored string.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++)
		{
			int key;
			// The key repeats every five characters, chosen by position modulo 5.
			switch (k % 5)
			{
				case 0: key = 50; break;
				case 1: key = 102; break;
				case 2: key = 101; break;
				case 3: key = 121; break;
				default: key = 38; break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
}
