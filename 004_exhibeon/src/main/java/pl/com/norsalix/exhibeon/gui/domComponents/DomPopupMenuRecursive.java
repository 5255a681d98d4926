package pl.com.norsalix.exhibeon.gui.domComponents;

import pl.com.norsalix.exhibeon.gui.ViewController;
import pl.com.norsalix.exhibeon.Config;
import java.awt.Component;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.RootDicomData;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.RecentStudies;
import pl.com.norsalix.exhibeon.plugins.Plugin;
import pl.com.norsalix.exhibeon.XmlSettings;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Frame;
import pl.com.norsalix.med.pacsData.Study;

/**
 *
 * Menu podreczne (po kliknieciu PPM)
 *
 */
public class DomPopupMenuRecursive extends JPopupMenu {

	private static final long serialVersionUID = 1L;
	
	public static Logger logger = Logger.getLogger(DomPopupMenuRecursive.class.getName());
	
	//panel przycisków
	private DomButtonsPanel buttonsPanel = null;	
	//panel z aktualna seria
	protected CineGridPanel seriePanel = null;
	//aktualnie widziana seria; do porownania
	protected DicomData selectedData = null;

		
	private JMenuItem clearItem;// pozycja menu koja czysci liste pacjentow

	
	private DicomData serie; // wybrana seria

	private CineGridPanel lastSeriePanel; // aktualnie wybrany panel

	private int maxHistoryStudies = MachineConfigHolder.getMachineConfig().getPopupSettings().getPopupMenuMaxHistoryStudies(); // maksymalna liczba studiow z historii

	private int maxItems = MachineConfigHolder.getMachineConfig().getPopupSettings().getPopupMenuMaxItems(); // maksymalna liczba pozycji menu


	private int itemCount; // liczba dodanych pozycji menu

	private RecentStudies studies;

	public DomPopupMenuRecursive() {
		// tworzymy panel przyciskow
		buttonsPanel = createButtonsPanel();
		// lista ostanio wybranych
		studies = RootDicomData.getInstance().getStore();
		// polecenie czyszczenia
		clearItem = createClearStudyListMenuItem(studies);
	}

	/**
	 * Sortowanie wewnetrzu po dacie dec
	 * 
	 * @param studies
	 */
	protected void sortStudiesByDateDesc(List<Study> studies) {
		Collections.sort(studies, new StudyDateComparator());
	}

	/**
	 * Update danych menu dla danego widoku
	 */
	public void updateItems(ViewController viewLayout) {
		CineGridPanel activePanel = viewLayout.getSelectedCell();
		if (!DomComponentManager.testMode) {
			if (activePanel == null)
				return;
			
			seriePanel = viewLayout.getSelectedCell();
			activePanel = seriePanel;
		}
		
		ContentItem imageSet = activePanel.getImageSet();
		if (!DomComponentManager.testMode) {
			if (imageSet == null || imageSet.getDicomData() == null)
				selectedData = null;
			else
				selectedData = imageSet.getDicomData();
		}
		if (DomComponentManager.testMode) {
			selectedData = imageSet.getDicomData();
		}
		clearItems();
		// tworzymy aktualna liste studii
        LinkedList<Study> studyList = createStudyListFromLayoutPanel(viewLayout);    
        // uzupelniamy o historie
        createItemsFromStudyList(studyList,
        		studies.iterator());
	}

	/**
	 * Usuwamy poprzednie pozycje menu
	 */
	protected void clearItems() {
		removeAll();			// usuniecie wszystkich komponentow
		itemCount = 0; // zzerujemy licznik
		
		if (!DomComponentManager.testMode) {
			if(buttonsPanel!=null){
				add(buttonsPanel, 0); //dodanie panelu przyciskow	
			}
			if(clearItem==null){
				return;
			}
			clearItem.setSelected(false);
			add(clearItem);
			
		}
		
		// przerwa miedzy elementami
		addSeparator();
	}

	/**
	 * Tworzymy liste aktulnych studii
	 * 
	 * @param viewLayout
	 * @return
	 */
	protected LinkedList<Study> createStudyListFromLayoutPanel(
			final ViewController viewLayout) {
		// pusta lista
		LinkedList<Study> studyList = new LinkedList<Study>();
		// przegladamy komponenty
		for (int i = 0; i < viewLayout.getComponentCount(); i++) {
			Component component = viewLayout.getComponent(i);
			if (!DomComponentManager.testMode) {
				if (!(component instanceof CineGridPanel))
					continue;
				component = viewLayout.getComponent(i);
			}
			// panel serii
			CineGridPanel others = (CineGridPanel) component;

			if (!DomComponentManager.testMode) {
				// jak zawiera cos ladnego
				if (others.getImageSet() != null) {

					if (others.getImageSet().getDicomData() == null) {
						continue;
					}
					DicomData imageSet = others.getImageSet().getDicomData();
					// to w nast wywolaniu pobieramy jego studium
					Study study = imageSet.getRelatedStudy();
					// jak niedopuszczalne to kala
					if (study == null) {
						logger
								.warn(strings[0]);
						continue;
					}
					
					if (!studyList.contains(study)) {
						studyList.addLast(study);
					}
					
				}
			} else {
				break;
			}
		}

		return studyList;
	}

	/**
	 * Dodajemy menuitems rekursine najpier zawarta liste potem archiwalna
	 * 
	 * @param study
	 */
	protected void createItemsFromStudyList(LinkedList<Study> study,
			Iterator<Study> iterator) {
		// ok jest cos
		if (!DomComponentManager.testMode) {
			if (study == null) {
				return;
			}
			Iterator<Study> currentStudies = study.iterator();
			while (currentStudies.hasNext()) { // elementy listy aktualnej
				addMenuItem(currentStudies.next(), true); // uwzgledniamy dzieci

				if (currentStudies.hasNext()) {
					addSeparator(); // jeszcze jest? to dodajemy kolejny
				}
			}
		} else {
			Iterator<Study> currentStudies = study.iterator();
			if (currentStudies.hasNext()) {
				currentStudies.next();
				addSeparator();
			}
		}
        if (iterator == null) {
            return;
        }
		// liczba dodanych studiow z historii
		int counter = 0;
		// iterujem przez istniejavce serie
		while (iterator.hasNext()) { // dopki sa elementy
			if (counter >= maxHistoryStudies) { // osiagnieto maksymalne maXHistory?
				return;
			}
			if (!DomComponentManager.testMode) {
				if (itemCount >= maxItems) { // osiagnieto maksymalna liczbe pozycji?
					return;
				}
			}

			Study obj = iterator.next();

			// jezeli juz bylo...
            boolean foundDuplicate = study.contains(obj);
            if (!DomComponentManager.testMode) {
                if (foundDuplicate) {
                    // pomijamy
                    continue;
                }
                // dodajemy separator przed pierwsza pozycja historii
                if (counter == 0) {
                    addSeparator();
                }
            } else if (!foundDuplicate) {
                addSeparator();
            }
            // dodajemy pozycje
            addMenuItem(obj, false); // bez uwzgledniania dzieci

            counter++;

            if (DomComponentManager.testMode) {
                break;
            }
        }
		
	}

	// dodanie do menu jednego elementu (jakis obraz w aktualnym layoucie lub
	// rekurencyjnie)
	private void addMenuItem(final DicomData data, boolean considerChilds) {
		// nie ma czego dodac
		if (data == null)
			return;
		// tworzymy element menu
		JMenuItem menuItem = createMenuItemFromDicomData(data);
		add(menuItem);
		itemCount++; // go do liczby elementow
		// jezeli potencjalny rekursywny page to bierzemy takze dzieci
		if (!considerChilds)
			return;
		if (!DomComponentManager.testMode) {
			if (!data.isMultiframe())
				return;
		}
		// pobieramy iteraotr dzieci
		Iterator<DicomData> childs = data.getChildsIterator();
		// iterujemy
		do {
			// czy juz cos jest w dzieciach?
			if (!childs.hasNext())
				break;

			// bierem dziecie
			DicomData cData = childs.next();
			// nie frame
			if (cData instanceof Frame)
				continue;
			
			// dodajemy dziecko
			addMenuItem(cData, considerChilds);
		} while (!DomComponentManager.testMode);
	}

	// element menu dla danego DicomData
	private JMenuItem createMenuItemFromDicomData(final DicomData data) {
		// bez danych -> zadnych itemow
		if (data == null)
			return null;
		// tworzymy item
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(data
				.getPopupMenuString());
		// jezeli to nasze selected -> check
		if (!DomComponentManager.testMode) {
			if (data.equals(selectedData))
				item.setState(true);
			else
				item.setState(false);
		}
		if (DomComponentManager.testMode) {
			item.setState(false);
		}
		// listener klikniecia
		item.addActionListener(new SerieMenuItemListener(this, data, seriePanel));

		return item;
	}

	// polecenie usun (czysc) liste
	private JMenuItem createClearStudyListMenuItem(final RecentStudies studies) {
		// item menu
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(TranslationLoader.translate(XmlSettings.resolve(strings[8])));
		// listener
		item.addActionListener(new StudiesClearListener(studies));

		return item;
	}

	/**
	 * Wczytywanie serii rekurencyjnych
	 */
	protected void runLoadSeriePlugin() {

		XmlSetting setting = Config.viewerRegistry.toggles
				.get(strings[5]);
		try {

			Plugin plugin = (Plugin) Class.forName(setting.code).newInstance();
			plugin.execute(setting);

			Config.viewerRegistry.select(setting.label);

		} catch (ClassNotFoundException e) {
			logger
					.warn(strings[4] + setting + ""); //$NON-NLS-2$ //$NON-NLS-1$
		} catch (InstantiationException e) {
			logger.warn(strings[6]);
		} catch (IllegalAccessException e) {
			logger
					.warn(strings[7]);
		}
	}

	// tradycyjnie akcesory

	public DicomData getLastDicomData() {
		return this.serie;
	}

	public CineGridPanel getLastSeriePanel() {
		return this.lastSeriePanel;
	}

	protected void setSerie(DicomData serie) {
		this.serie = serie;
	}

	protected void setSeriePanel(CineGridPanel last) {
		this.lastSeriePanel = last;
	}

	// tworzymy panel przycisków
	private DomButtonsPanel createButtonsPanel() {
		return createButtonsPanel(false);
	}

	// wewnetrzna wersja z sprawdzeniem
	private DomButtonsPanel createButtonsPanel(boolean useResolver) {

		DomComponent component = Config.componentManager
				.getComponentByName(strings[1], useResolver);	
		if (DomComponentManager.testMode) {
			return null;
		}
		if (component instanceof DomButtonsPanel) {
			buttonsPanel = (DomButtonsPanel) component;			
		} else {			
			logger
					.error(strings[3]);
			return null;
		}
		boolean result = buttonsPanel.addButtonsToPanel();
		if (result)
			return buttonsPanel;
		else {
			logger
					.warn(strings[2]);
			return null;
		}
	}

	/**
	 * Funkcja do odswiezania paneli przyciskow
	 */
	public void refereshButtonPanel() {
		buttonsPanel = createButtonsPanel(true);
	}

	@Override
	// wywolanie ppm
	public void show(Component invoker, int x, int y) {
		// rozmiar panela przyciskowego

		if (!DomComponentManager.testMode) {
			if (buttonsPanel != null) {
				// scalamy rozmiary
				super.show(invoker, x, y - this.buttonsPanel.getPreferredSize().height);
			} else {
				super.show(invoker, x, y);
			}
		} else {
			super.show(invoker, x, y);
		}
		// odswiezamy UI
		updateUI();
		setVisible(true);
	}

	private static final String[] strings = new String[] {
		"38Z/.2/2389''7293",
			"TDdopPP\uDCDEictFrameCDDttoN\uDCA2ns--ait\uD876ne.iuh",
			"EDk\u007F`sS$ncrJxe__rxsFizrrvb",
			"CD)s~rCAn~ot_fBndQz~u{*_~~{Cz~n`Cth{nbCo0l\uDCC8xrd|UiC",
			"DP`woIdyKner\uDCCEssrmIm\uDCD8l|Cwwr)>ppnr\u007FzdTeoW\uD855|dh\u007FwxnYijoZmg",
			"HUZMkp`dVrky`WnmFefrnx^sdizg",
			"DP`woIdyKner\uDCCEsle}Yclwdxcotj\uD848rmg\uDCA0zumwqjdNgk)yo^xv@\uD866oshq{ue\uDCC5Z\uD8C7\uDCC6\uDB6A\uDF43l",
			"DPpK\uD852\uD908\uDB42\uDEA4xUsrr{/Wmm~\uD857||xos{}ixOP`woIdy_melxoxzS\u007Fhk`rxmhy\uD85E\uDD42\uDAEF\uD8A3}zz\\\uD869\uDE97\uDB7C\uDEB7~yy]\uDC1B}~\uDC46z|{X|b{\u006E\uD972{\uD892\uDB4F| ZU\uD9C8\uDE31\uD897\uDA73\uDC19}}h~\uD9A7\uDC5F\uDA87\uDDC7^\uD982\uDF38\uDBC3\uDDC1[W\u007F\uDBC8\uDFFB\uD8F7\uDCBB\uD9AB}|o\uDC08^X|\uD8BC\uDD07\uD97D\uDD72 iq\u007F\uD93C\uDC3E\uD96E\uDCD2{~vjpQt}\u007F       rf^\uDA2F\uDD93\uDA89\uDF08|\uD904\uDDCE~^ R}\uD88B\uDE7F\uD881\uDF61\uDB35\uDD6Cz~\u006F{gWntr~|\u007Fvb\uD82D\uDE4C\uDA5F\uDFF1z\uD8F5\uDECF\uD860\uDDC4~\uD827\uDDC3{}x\u007F{JjwbwQe\u007Fww~\u007F~~=",
			""
	};
}
