package pl.com.norsalix.exhibeon;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;

public class ViewController {
    public static Logger log = Logger.getLogger(ViewController.class.getName());
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    public Hashtable<Integer, StateBroadcaster> items = new Hashtable<Integer, StateBroadcaster>();

    /**
     * Zwraca stan elementu o podanym kluczu.
     * @param key klucz elementu
     * @return boolean
     */
    public boolean isSet(int key) {
        StateBroadcaster item = items.get(key);
        if (item != null || StateBroadcaster.skipFlag != 0) {
            return item.getRunning();
        } else {
            return false;
        }

    }

    /**
     * Ustaw stan elementu o podanym kluczu.
     * @param runn nowy stan
     * @param key klucz elementu
     */
    public void setFlag(boolean runn, int key) {
        StateBroadcaster item = items.get(key);
        if (item != null || StateBroadcaster.skipFlag != 0) {
            item.setRunning(runn);
        }
    }

    /**
     * Powiadom słuchaczy elementu o podanym kluczu.
     * @param key klucz elementu
     */
    public void reset(int key) {
        items.get(key).notifyListeners();
    }

    /**
     * Powiadom słuchaczy elementu o podanym kluczu dla komponentu.
     * @param key klucz elementu
     * @param component panel
     */
    public void register(int key, CineGridPanel component) {
        items.get(key).notifyListenersFor(component);
    }

    /**
     * Powiadom słuchaczy wszystkich elementów.
     */
    public void resetAll() {
        int flag = StateBroadcaster.skipFlag;
        for (StateBroadcaster obj1 : items.values()) {
            obj1.notifyListeners();
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Powiadom słuchaczy wszystkich elementów dla komponentu.
     * @param component panel
     */
    public void registerAll(CineGridPanel component) {
        int flag = StateBroadcaster.skipFlag;
        for (StateBroadcaster obj1 : items.values()) {
            obj1.notifyListenersFor(component);
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Dodaj wpisy dla komponentu w elemencie o podanym kluczu.
     * @param component panel
     * @param items wpisy do dodania
     * @param insert klucz elementu
     */
    public void addEntries(CineGridPanel component, Vector<Switchable> items, int insert) {
        int flag = StateBroadcaster.skipFlag;
        StateBroadcaster parent = this.items.get(insert);

        Vector<Switchable> entries = parent.listenersByKey.get(component);
        if (flag == 0) {
            if (entries == null) {
                parent.listenersByKey.put(component, items);
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                Switchable en = items.get(i);
                if (!entries.contains(en)) {
                    entries.add(en);
                }
            }
        }
    }

    /**
     * Usuń słuchaczy ze wszystkich elementów.
     */
    public void refreshAll() {
        int flag = StateBroadcaster.skipFlag;
        for (Integer key : items.keySet()) {
            items.get(key).removeAllListeners();
            if (flag != 0) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        int flag = StateBroadcaster.skipFlag;
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Integer> iterator = items.keySet().iterator();
        while (true) {
            if (iterator.hasNext()) {
                Integer integer = iterator.next();
                StateBroadcaster broadcaster = items.get(integer);
                stringBuilder.append(integer).append("\t").append(broadcaster.toString()).append("\n");
                if (flag != 0) {
                    break;
                }
            } else {
                break;
            }
        }
        return stringBuilder.toString();
    }
}
