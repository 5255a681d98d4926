/*
 * Callback that receives the current set of selected content items.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Set;

import pl.com.norsalix.exhibeon.ContentItem;

public interface ItemSelectionListener {
	void updateSelection(Set<ContentItem> selectedItems);
}
