/*
 * Wires every pair of distinct grid panels in the preset view controller with a synchronizer
 * chosen by slot, and keeps an enabled flag for each slot on that controller's viewer.
 * Construction looks up or creates the slot's StateBroadcaster and then relinks the panels.
 * refresh flips the flag, and update relinks again. StateBroadcaster.skipFlag gates this work:
 * while it is nonzero, no broadcaster is created, no links are added, and toggle writes back the
 * current flag instead of inverting it.
 */
package pl.com.norsalix.exhibeon;

import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;

/**
 * Links the {@link CineGridPanel}s of the current {@link ViewLayout} to each other
 * through synchronizers registered for a given slot.
 */
public abstract class CineCell
{
  private static Logger logger = Logger.getLogger( CineCell.class.getName() );
  private static boolean debugEnabled = logger.isDebugEnabled();

  /**
   * Read once at construction from the main panel's presets, so Config.mainPanel must already be
   * set when a subclass instance is created.
   */
  pl.com.norsalix.exhibeon.gui.ViewController panel = Config.mainPanel.getPresets();
  String key;
  int slot;

  public CineCell( int slot, String key )
  {
    this.key = key;
    this.slot = slot;
    initState( this.slot );
  }

  public void refresh()
  {
    toggle( slot );
  }

  /**
   * Reads the slot's flag and inverts it when skipFlag is 0, then stores and reports the result;
   * e.g. a set slot becomes unset.
   */
  public void toggle( int slot )
  {
    boolean enable = panel.viewer.isSet( slot );
    if ( StateBroadcaster.skipFlag == 0 )
    {
      enable = !enable;
    }
    panel.viewer.setFlag( enable, slot );
    report( key, enable );
  }

  /**
   * Create a broadcaster instance if needed, then relink the panels.
   */
  private void initState( int slot )
  {
    // An existing broadcaster is reused and only a missing one is created, but relink runs in both
    // cases and registers a new set of synchronizers each time.
    StateBroadcaster bc = panel.viewer.items.get( slot );
    if ( StateBroadcaster.skipFlag == 0 )
    {
      if ( bc == null )
      {
        bc = createState( slot );
      }
      relink( slot );
    }
  }

  /**
   * Create a {@link StateBroadcaster} and store in currently selected
   * {@link ViewLayout}.
   */
  private StateBroadcaster createState( int slot )
  {
    StateBroadcaster bc = new StateBroadcaster();
    panel.viewer.items.put( slot, bc );
    return bc;
  }

  /**
   * Hook called after a toggle; currently performs no action.
   */
  private void report( String key, boolean created )
  {
    if ( key.length() != 0 )
    {
    }
  }

  public void update()
  {
    relink( slot );
  }

  /**
   * Visits every ordered pair (a, b) of components with a != b and registers one synchronizer for
   * panelA under the slot, so n panels give n*(n-1) entries, e.g. 3 panels give 6. Slot 1 builds a
   * CrossSectionSynchronizer with panelB first, and slot 2 builds a SliceSynchronizer with panelA
   * first. Any other slot adds nothing. Every component is cast to CineGridPanel.
   */
  public void relink( int slot )
  {
    // skipFlag is sampled once here, so a change made while the loop runs does not affect this
    // pass.
    int skip = StateBroadcaster.skipFlag;

    for ( int a = 0; a < panel.getComponentCount(); a++ )
    {
      CineGridPanel panelA = (CineGridPanel) panel.getComponent( a );
      if ( skip != 0 )
      {
        return;
      }

      for ( int b = 0; b < panel.getComponentCount(); b++ )
      {
        if ( skip == 0 )
        {
          if ( a != b )
          {
            CineGridPanel panelB = (CineGridPanel) panel.getComponent( b );
            Object synchronizerAB = null;
            if ( skip == 0 )
            {
              if ( slot == 1 )
              {
                synchronizerAB = new CrossSectionSynchronizer( panelB, panelA );
              }
              else if ( slot == 2 )
              {
                synchronizerAB = new SliceSynchronizer( panelA, panelB );
              }
            }
            if ( synchronizerAB != null )
            {
              // Each synchronizer goes to addEntries in its own single-element Vector.
              Vector slaves = new Vector();
              slaves.add( synchronizerAB );
              panel.viewer.addEntries( panelA, slaves, slot );
            }
          }
        }
      }
    }
    if ( !debugEnabled )
    {
    }
    else
    {
      // Dumps the viewer state once all links for the slot have been added.
      logger.debug( panel.viewer.toString() );
    }
  }

}
