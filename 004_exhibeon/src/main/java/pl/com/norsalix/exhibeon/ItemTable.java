/*
 * Maps each ScuHandler by its config file path; addEntry overwrites any handler for that path and
 * always returns true.
 */
package pl.com.norsalix.exhibeon;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ItemTable extends Hashtable<String, ScuHandler> {

  private static Logger log = Logger.getLogger(ItemTable.class.getName());

  public static int counter = 0;

  public boolean addEntry(ScuHandler item) {
    this.put(item.getConfigFilePath(), item);
    return true;
  }
}
