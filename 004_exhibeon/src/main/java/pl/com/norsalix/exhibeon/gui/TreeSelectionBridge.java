/*
 * Selection model that, on construction, hands its inherited list selection model to the given
 * owner.
 */
package pl.com.norsalix.exhibeon.gui;

import javax.swing.tree.DefaultTreeSelectionModel;

class TreeSelectionBridge extends DefaultTreeSelectionModel {

    final EditorOwner tree;

    TreeSelectionBridge(EditorOwner t) {
        super();
        tree = t;
        tree.setSelectionModel(listSelectionModel);
    }
}
