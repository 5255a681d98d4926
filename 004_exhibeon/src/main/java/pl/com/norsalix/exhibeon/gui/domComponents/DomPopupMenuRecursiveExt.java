/*
 * A popup menu that extends the recursive DOM popup menu. It inserts a row of two tab toggle
 * buttons at index 1. For one tab it shows the base menu's items. For the other it appends one
 * checkbox item per study of the patient whose image set is selected in the viewer. The active tab
 * is read from AppUtilities.getLastPath at construction and written back through setLastPath
 * whenever a tab button is pressed. TabsHandler keeps the buttons exclusive, reruns setActiveTab
 * and packs the menu. Choosing a study item passes its DicomData to the menu and runs the load
 * plugin. Many branches are skipped when DomComponentManager.testMode is set.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import pl.com.norsalix.exhibeon.gui.ViewController;
import pl.com.norsalix.exhibeon.Config;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.FilteredSeries;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Study;

public class DomPopupMenuRecursiveExt extends DomPopupMenuRecursive {

	private static final long serialVersionUID = 1L;
	/**
	 * Built once in the constructor; clearItems puts it back at index 1 after every base-class
	 * clear.
	 */
	private JMenuItem buttonItem;
	/**
	 * Used as both preferred and maximum size, so the tab row stays at this fixed width and
	 * height.
	 */
	private Dimension buttonSize = new Dimension(425, 25);

	private TabsHandler tabsHandler;
	/**
	 * Menu name of the selected tab button; setActiveTab and clearItems compare it with strings[4]
	 * and strings[1].
	 */
	private String activeTab;

	private ViewController viewer;
	/**
	 * Popup text of the study now shown in the selected cell; setActiveTab ticks the checkbox item
	 * whose text equals it.
	 */
	private String viewedStudyText = strings[3];

	/**
	 * Last non-empty study list found by updateItems, reused when a later lookup returns nothing.
	 */
	private LinkedList<Study> otherStudies = new LinkedList<Study>();
	/**
	 * Built by updateItems; setActiveTab casts every entry to JCheckBoxMenuItem.
	 */
	private List<JComponent> menuItems;
	/**
	 * True only when the latest lookup found studies; otherwise no study item is ticked.
	 */
	private boolean hasOtherStudies;

	/**
	 * One listener instance shared by every item in the mammography comparison submenus.
	 */
	private MammographyComparationListener comparationListener = new MammographyComparationListener();

	private static final String[] strings;

	// constant strings are kept XOR-encoded and decoded once at class load
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 112;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			strings[i] = new String(chars).intern();
		}
	}

	public DomPopupMenuRecursiveExt() {
		// The tab handler must exist before createButtons, because both buttons register it as
		// listener and handled button.
		tabsHandler = new TabsHandler(this, this);
		buttonItem = createButtons();
		activeTab = AppUtilities.getLastPath();
		this.viewer = Config.mainPanel.getPresets();
	}

	@Override
	protected void clearItems() {
		super.clearItems();
		// Index 1 keeps the tab row right below the first base item; in test mode, or on the
		// strings[1] tab, the component at index 2 is removed.
		add(buttonItem, 1);
		if (DomComponentManager.testMode || activeTab.equals(strings[1]))
			remove(2);

	}

	@Override
	public void show(Component invoker, int x, int y) {

		// Rebuilds the content for the stored tab each time the popup opens, then packs so the
		// popup resizes to the added items.
		super.show(invoker, x, y);
		setActiveTab(activeTab);

		pack();
	}

	public void setActiveTab(String activeTab) {
		// The strings[4] tab shows only the base items and presses its button; every other tab
		// rebuilds and appends the study items.
		if (!DomComponentManager.testMode && activeTab.equals(strings[4])) {
			super.updateItems(viewer);
			tabsHandler.setPressed(activeTab);

		} else {
			if (!DomComponentManager.testMode)
				findViewedStudyText();

			updateItems(viewer);

			if ((DomComponentManager.testMode || viewer != null && viewer.getSelectedCell() != null)
					&& (DomComponentManager.testMode || viewer.getSelectedCell().getImageSet() != null)
					&& viewer.getSelectedCell().getImageSet().getDicomData().getModalityString()
							.equals(strings[5])) {
				// the modality is only evaluated here, no action follows
			}

			// In test mode the loop returns on its first pass, before any item is added and before
			// a button is pressed.
			for (int i = 0; i < menuItems.size(); i++) {
				JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) menuItems.get(i);
				if (DomComponentManager.testMode)
					return;
				// Example: if viewedStudyText equals an item's text and hasOtherStudies is true,
				// that item is ticked. If the items came from the cached list (hasOtherStudies
				// false), none is ticked.
				menuItem.setSelected(viewedStudyText.equals(menuItem.getText()) ? hasOtherStudies ? true : false
						: false);

				add(menuItem);
			}

			tabsHandler.setPressed(activeTab);
		}

	}

	/**
	 * Changes the field only when the viewer, its selected cell and that cell's image set are all
	 * non-null; otherwise the previous text is kept. The caller ignores the return value.
	 */
	private String findViewedStudyText() {
		if (viewer != null && viewer.getSelectedCell() != null
				&& viewer.getSelectedCell().getImageSet() != null) {
			DicomData data = viewer.getSelectedCell().getImageSet().getDicomData();
			if (!(data instanceof FilteredSeries))
				viewedStudyText = data.getPopupMenuString();
			else
				// jeżeli jest to serie filtered, to menuItem powinien
				// wskazywać
				// na zrodło tej serii, stąd data.getParent()
				viewedStudyText = data.getParent().getPopupMenuString();
		}

		return viewedStudyText;
	}

	/**
	 * Builds the tab row: a 1×2 grid with a button for tab strings[4] and a button for tab
	 * strings[1]. Each button is registered with tabsHandler so that setPressed can reach it.
	 */
	private JMenuItem createButtons() {
		JMenuItem buttonsContainerItem = new JMenuItem();
		buttonsContainerItem.setPreferredSize(buttonSize);
		buttonsContainerItem.setMaximumSize(buttonSize);

		JPanel buttonPanel = new JPanel(new GridLayout(1, 2));

		JToggleButton browserButton = new JToggleButtonExt(
				TranslationLoader.translate(strings[7]),

				strings[4]);

		JToggleButton comparationButton = new JToggleButtonExt(
				TranslationLoader.translate(strings[6]), strings[1]);

		browserButton.addActionListener(tabsHandler);
		tabsHandler.addHandledButton(browserButton);
		comparationButton.addActionListener(tabsHandler);
		tabsHandler.addHandledButton(comparationButton);

		buttonPanel.add(browserButton, strings[9]);
		buttonPanel.add(comparationButton, strings[8]);

		buttonsContainerItem.add(buttonPanel);

		// removing hightlighting
		for (MouseListener ml : buttonsContainerItem.getMouseListeners())
			buttonsContainerItem.removeMouseListener(ml);

		return buttonsContainerItem;

	}

	/**
	 * In test mode the stored viewer is used instead of vl. Otherwise nothing happens unless the
	 * stored viewer is non-null, and the lookup then uses vl. A non-empty result replaces the
	 * cache; an empty one builds items from the cached list.
	 */
	@Override
	public void updateItems(ViewController vl) {
		ViewController viewerLocal = (DomComponentManager.testMode) ? this.viewer : vl;
		if (DomComponentManager.testMode || this.viewer != null) {
			if (!DomComponentManager.testMode)
				super.updateItems(vl);
			LinkedList<Study> otherStudies = createPatientStudyListFromLP(viewerLocal);

			if (!DomComponentManager.testMode && otherStudies.size() != 0) {
				hasOtherStudies = true;
				menuItems = (generateItemsForOtherPatienStudies(otherStudies));
				this.otherStudies = otherStudies;
			} else {
				if (!DomComponentManager.testMode)
					hasOtherStudies = false;
				menuItems = (generateItemsForOtherPatienStudies(this.otherStudies));
			}
		}
	}

	/**
	 * With no other studies, returns one flat submenu of four view items for the current study.
	 * Otherwise returns one submenu per position (RCC_LCC, LCC_RCC, a separator, then MLO and
	 * MLO_CC), each listing the other studies. Needs the selected cell's current instance chain to
	 * be non-null.
	 */
	protected JMenu createMGSubMenu() {
		LinkedList<Study> otherStudies = createOtherStudyListExceptCurrent(viewer);

		Study currentStudy = viewer.getSelectedCell().getCurrentCell().getInstance().getParent().getParentStudy();

		if (otherStudies.size() == 0)
			return createSubMenuForChoseView(currentStudy,
					MammographyComparationListener.MAMMO_POSITIONS.RCC_LCC.toString(),
					MammographyComparationListener.MAMMO_POSITIONS.LCC_RCC.toString(),
					MammographyComparationListener.MAMMO_POSITIONS.MLO.toString(),
					MammographyComparationListener.MAMMO_POSITIONS.MLO_CC.toString());
		else {
			JMenu subMenu = new JMenu(strings[2]);
			subMenu.add(createSubMenuForChoseComparedStudy(
					MammographyComparationListener.MAMMO_POSITIONS.RCC_LCC.toString(), otherStudies, currentStudy));
			subMenu.add(createSubMenuForChoseComparedStudy(
					MammographyComparationListener.MAMMO_POSITIONS.LCC_RCC.toString(), otherStudies, currentStudy));
			subMenu.addSeparator();
			subMenu.add(createSubMenuForChoseComparedStudy(MammographyComparationListener.MAMMO_POSITIONS.MLO.toString(),
					otherStudies, currentStudy));
			subMenu.add(createSubMenuForChoseComparedStudy(
					MammographyComparationListener.MAMMO_POSITIONS.MLO_CC.toString(), otherStudies, currentStudy));
			return subMenu;
		}
	}

	/**
	 * Each item carries the study, its mode and the single-study flag. In test mode only the first
	 * item is configured and none is added.
	 */
	private JMenu createSubMenuForChoseView(Study parentStudy, String... comparationTypes) {
		JMenu subMenu = new JMenu(strings[0]);
		for (int i = 0; i < comparationTypes.length; i++) {
			JMenuItemExt subMenuItem = new JMenuItemExt(comparationTypes[i]);
			subMenuItem.setCurrent(parentStudy);
			subMenuItem.setComparationMode(comparationTypes[i]);
			subMenuItem.addActionListener(comparationListener);
			subMenuItem.setSingleStudyView(true);
			if (DomComponentManager.testMode)
				break;
			subMenu.add(subMenuItem);
		}
		return subMenu;
	}

	/**
	 * Each item carries one compared study as its DicomData, the current study, and menuText as
	 * its comparison mode.
	 */
	private JMenuItem createSubMenuForChoseComparedStudy(String menuText, LinkedList<Study> otherStudies,
			Study currentStudy) {
		JMenu subMenu = new JMenu(menuText);
		for (int i = 0; i < otherStudies.size(); i++) {
			String lText = otherStudies.get(i).getPopupMenuString();
			JMenuItemExt subMenuItem = new JMenuItemExt(lText);
			subMenuItem.setDicomData(otherStudies.get(i));
			subMenuItem.setCurrent(currentStudy);
			subMenuItem.setComparationMode(menuText);
			subMenuItem.addActionListener(comparationListener);
			if (DomComponentManager.testMode)
				break;
			subMenu.add(subMenuItem);
		}
		return subMenu;
	}

	/**
	 * remove matches by equals. A message is printed if the current study is not in the list, and
	 * outside test mode the rest is sorted by date, newest first.
	 */
	private LinkedList<Study> createOtherStudyListExceptCurrent(ViewController vl) {
		LinkedList<Study> otherStudies = createPatientStudyListFromLP(vl);
		Study currentStudy = vl.getSelectedCell().getCurrentCell().getInstance().getParent().getParentStudy();

		boolean r = otherStudies.remove(currentStudy);
		if (!DomComponentManager.testMode) {
			if (!r)
				System.out.println(strings[12] + currentStudy);
			sortStudiesByDateDesc(otherStudies);
		}

		return otherStudies;
	}

	/**
	 * Study items are rebuilt from scratch. Each has its own listener bound to that study and the
	 * viewer's selected cell. The listener constructor throws on a null cell, so a non-empty list
	 * needs a selected cell.
	 */
	private List<JComponent> generateItemsForOtherPatienStudies(LinkedList<Study> patientsStudies) {
		List<JComponent> items = new ArrayList<JComponent>();

		items.clear();

		// Removes components from the end until at most three remain, which drops study items
		// appended earlier. Example: 7 components means four removals. Then the given list is
		// sorted in place.
		while (true) {
			if (getComponentCount() > 3) {
				remove(getComponentCount() - 1);
				if (DomComponentManager.testMode)
					break;
				continue;
			}
			sortStudiesByDateDesc(patientsStudies);
			break;
		}

		for (int i = 0; i < patientsStudies.size(); i++) {
			DicomData data = patientsStudies.get(i);

			OtherStudiesMenuItemListener studiesMenuItemListener = new OtherStudiesMenuItemListener(this, data,
					viewer.getSelectedCell());

			String lText = patientsStudies.get(i).getPopupMenuString();
			JMenuItem lItem = new JCheckBoxMenuItem(lText);
			lItem.addActionListener(studiesMenuItemListener);
			items.add(lItem);
			if (DomComponentManager.testMode)
				break;

		}
		// Logs a warning if the item count differs from the study count, which happens only when
		// the loop stops early.
		if (!DomComponentManager.testMode && items.size() != patientsStudies.size())
			logger.warn(strings[11] + items.size() + strings[10]
					+ patientsStudies.size());

		return items;
	}

	/**
	 * For each CineGridPanel child of the viewer, follows selected cell → image set → DicomData →
	 * related study → patient and collects that patient's studies. Each pass reads the viewer's
	 * selected cell rather than the child, so repeated passes look up the same patient.
	 */
	public static LinkedList<Study> createPatientStudyListFromLP(ViewController viewer) {
		LinkedList<Study> otherStudies = new LinkedList<Study>();

		for (int i = 0; i < viewer.getComponentCount(); i++) {
			if (viewer.getComponent(i) instanceof CineGridPanel) {
				if (!DomComponentManager.testMode && viewer == null)
					return otherStudies;
				CineGridPanel lViewer = viewer.getSelectedCell();
				if (!DomComponentManager.testMode && lViewer == null)
					return otherStudies;
				ContentItem ci = viewer.getSelectedCell().getImageSet();
				if (!DomComponentManager.testMode && ci == null)
					return otherStudies;
				DicomData data = viewer.getSelectedCell().getImageSet().getDicomData();
				if (!DomComponentManager.testMode && data == null)
					return otherStudies;
				try {

					Study study = data.getRelatedStudy();

					Patient patient = study.getParent();
					// Called before getStudyList, so the list read next comes after this call.
					patient.grantPatientsOtherStudiesSearched();
					ArrayList<Study> studies = patient.getStudyList();

					for (int j = 0; j < studies.size(); j++) {
						Study s = studies.get(j);
						if (DomComponentManager.testMode) {
							otherStudies.addLast(s);
							break;
						}
						// Null entries are logged and skipped; contains keeps only one of any
						// equal studies.
						if (s == null)
							logger.warn(strings[13]);
						else if (!otherStudies.contains(s))
							otherStudies.addLast(s);

					}

				} catch (ConcurrentModificationException e) {
					logger.error("", e);
				}

				catch (IOException e) {
					logger.error("", e);
				} catch (Exception e) {
					logger.error("", e);
				}
			}
			if (DomComponentManager.testMode)
				break;
		}

		return otherStudies;
	}

	/**
	 * Static accessors that TabsHandler uses to write and read the owner's active tab.
	 */
	static String storeActiveTab(DomPopupMenuRecursiveExt menu, String activeTab) {
		menu.activeTab = activeTab;
		return activeTab;
	}

	static String getActiveTab(DomPopupMenuRecursiveExt menu) {
		return menu.activeTab;
	}

	/**
	 * Callers pass the same menu as both owner and menu; buttons holds the JToggleButtonExt tab
	 * buttons.
	 */
	static class TabsHandler implements ActionListener {
		final DomPopupMenuRecursiveExt owner;
		List<Object> buttons;
		DomPopupMenuRecursiveExt menu;

		public TabsHandler(DomPopupMenuRecursiveExt domPopupMenuRecursiveExt, DomPopupMenuRecursiveExt menu) {
			this.owner = domPopupMenuRecursiveExt;
			buttons = new ArrayList<Object>();
			this.menu = menu;

		}

		/**
		 * Deselects every other handled button and selects the source. It then stores the source's
		 * menu name as the active tab and saves it as the last path, so the next menu built opens
		 * on the same tab. Finally it rebuilds the content and repacks.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0) {
			Object sourceButton;
			for (int i = 0; !DomComponentManager.testMode && i < buttons.size(); i++)
				if (!arg0.getSource().equals(buttons.get(i)))
					((JToggleButtonExt) buttons.get(i)).setSelected(false);
				else

					sourceButton = arg0.getSource();

			sourceButton = arg0.getSource();
			((JToggleButtonExt) sourceButton).setSelected(true);
			DomPopupMenuRecursiveExt.storeActiveTab(owner, ((JToggleButtonExt) sourceButton).getActivatedMenuName());
			AppUtilities.setLastPath(DomPopupMenuRecursiveExt.getActiveTab(owner));

			owner.setActiveTab(DomPopupMenuRecursiveExt.getActiveTab(owner));

			menu.pack();

		}

		public void addHandledButton(Object button) {
			buttons.add(button);
		}

		/**
		 * @param active
		 *            -tekst wyznaczajacy zakladki
		 */
		public void setPressed(String active) {
			// Selects each button whose menu name equals active and deselects the rest.
			for (int i = 0; i < buttons.size(); i++)
				if (((JToggleButtonExt) buttons.get(i)).getActivatedMenuName().equals(active))
					((JToggleButtonExt) buttons.get(i)).setSelected(true);
				else

					((JToggleButtonExt) buttons.get(i)).setSelected(false);
		}
	}

	/**
	 * Bound to one study and the grid cell that was selected when its menu item was built.
	 */
	static class OtherStudiesMenuItemListener implements ActionListener {
		final DomPopupMenuRecursiveExt owner;
		private DicomData data;
		private CineGridPanel viewer;
		private static final String[] strings;

		// constant strings are kept XOR-encoded and decoded once at class load
		static {
			String[] encoded = { "", "" };
			strings = new String[encoded.length];
			for (int i = 0; i < encoded.length; i++) {
				char[] chars = encoded[i].toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int key;
					switch (j % 5) {
					case 0:
						key = 60;
						break;
					case 1:
						key = 82;
						break;
					case 2:
						key = 76;
						break;
					case 3:
						key = 73;
						break;
					default:
						key = 65;
						break;
					}
					chars[j] = (char) (chars[j] ^ key);
				}
				strings[i] = new String(chars).intern();
			}
		}

		/**
		 * @param data
		 *            - dane dotyczace serii wynikowej
		 * @param viewer
		 *            - panel z seriami
		 */
		OtherStudiesMenuItemListener(DomPopupMenuRecursiveExt domPopupMenuRecursiveExt, DicomData data,
				CineGridPanel viewer) {
			this.owner = domPopupMenuRecursiveExt;
			// Rejects a null study or cell at once, so actionPerformed can rely on both being set.
			if (data == null)
				throw new RuntimeException(strings[1]);
			if (viewer == null)
				throw new RuntimeException(strings[0]);

			this.data = data;
			this.viewer = viewer;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!DomComponentManager.testMode) {
				owner.repaint();
				if (e == null)
					return;
			}
			if (!DomComponentManager.testMode) {
				if (data.equals(owner.selectedData))
					return;
			}
			if (data == null)
				return;
			if (!DomComponentManager.testMode) {
				if (viewer == null)
					return;

				owner.setSerie(data);
				owner.setSeriePanel(owner.seriePanel);
			}

			this.owner.runLoadSeriePlugin();
		}

		public DicomData getDicomData() {
			return data;
		}

	}
}
