/*
 * A base CellEditor that says every cell is editable and that every stop request succeeds. It
 * keeps CellEditorListeners in a Swing EventListenerList. Subclasses call fireEditingStopped or
 * fireEditingCanceled to notify those listeners.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

public class BaseEditor implements CellEditor {
	/**
	 * EventListenerList stores flat pairs of class key and listener, so the fire methods read even
	 * slots as keys and odd slots as listeners.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Returns null, so a caller gets no edited value unless a subclass overrides this.
	 */
	public Object getCellEditorValue() {
		return null;
	}

	public boolean isCellEditable(EventObject event) {
		return true;
	}

	public boolean shouldSelectCell(EventObject event) {
		return false;
	}

	/**
	 * Accepts the stop without firing editingStopped, so listeners hear nothing from this call
	 * alone.
	 */
	public boolean stopCellEditing() {
		return true;
	}

	public void cancelCellEditing() {
	}

	public void addCellEditorListener(CellEditorListener listener) {
		this.listenerList.add(CellEditorListener.class, listener);
	}

	public void removeCellEditorListener(CellEditorListener listener) {
		this.listenerList.remove(CellEditorListener.class, listener);
	}

	/**
	 * When toggleCount is 0, the loop walks the pairs from the last one back, so the listener
	 * added last hears first. Two listeners give a length of 4, so i takes the values 2 and then
	 * 0. Each listener gets its own ChangeEvent whose source is this editor.
	 */
	protected void fireEditingStopped() {
		int flag = EditorOwner.toggleCount;
		Object[] listeners = this.listenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			Object entry = listeners[i];
			if (flag == 0) {
				if (entry != CellEditorListener.class) {
					continue;
				}

				entry = listeners[i + 1];
			}

			((CellEditorListener) entry).editingStopped(new ChangeEvent(this));
			if (flag != 0) {
				break;
			}
		}
	}

	/**
	 * Same backward walk as fireEditingStopped, but each listener's editingCanceled is called
	 * instead.
	 */
	protected void fireEditingCanceled() {
		int flag = EditorOwner.toggleCount;
		Object[] listeners = this.listenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			Object entry = listeners[i];
			if (flag == 0) {
				if (entry != CellEditorListener.class) {
					continue;
				}

				entry = listeners[i + 1];
			}

			((CellEditorListener) entry).editingCanceled(new ChangeEvent(this));
			if (flag != 0) {
				break;
			}
		}
	}
}
