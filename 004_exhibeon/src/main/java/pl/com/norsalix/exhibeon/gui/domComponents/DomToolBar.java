/*
 * A floatable Swing toolbar that builds itself either from a JAXB ToolbarType or from a DOM
 * element. Either path reads visibility, name, allowed orientations and positions, a docking
 * position and a button size, then resolves each named child through Config.componentManager,
 * sizes it and adds it, with separators between groups. The toolbar registers itself as its own
 * vetoable-change and ancestor listener. The first ancestor it sees is kept, and setVisible
 * reinstalls the UI when the toolbar's parent no longer matches it. DomComponentManager.testMode
 * changes many branches, mostly cutting loops short after one item.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.EventListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.configuration.jaxb.ToolbarType;

public class DomToolBar extends JToolBar implements DomComponent, VetoableChangeListener, PropertyChangeListener, AncestorListener
{
/**
 * Assigned at the end of the static initializer, after the string table is filled.
 */
public static Logger logger;

/**
 * Docking position text from configuration; it decides the initial orientation, and savedPosition
 * holds the same value once configuration is done.
 */
private String position;
private int fixedWidth;
private int fixedHeight;
/**
 * Button size applied to every child added; both stay 0 if configuration never sets them.
 */
private int btWidth;
private int btHeight;
/**
 * First container reported by ancestorAdded; setVisible compares the current parent against it.
 */
private Container ancestor = null;
private String savedPosition;
/**
 * These flags start true and keep that value on the DOM path when no matching element or branch
 * sets them.
 */
private boolean allowVertical = true; 
private boolean allowHorizontal = true;
private boolean allowEast = true;		//RIGHT
private boolean allowWest = true;	//LEFT
private boolean allowNorth = true;	//TOP
private boolean allowSouth = true;	//BOTTOM
/**
 * Starts at 1 and grows with each vetoable change, only for logging.
 */
private int vetoCount =1;


public DomToolBar(){
}

public DomToolBar(ToolbarType tbt){
	setToolbar(tbt);
}


	/**
	 * Outside test mode, the orientation is vertical only when the position equals one of two
	 * table entries. In test mode it ends horizontal, because the statement right after the
	 * if/else overrides it.
	 */
	private void setToolbar(ToolbarType tbt){
		boolean testVal = DomComponentManager.testMode;
		
			this.addVetoableChangeListener(this); 
			this.addAncestorListener(this);
			this.setVisible(Boolean.parseBoolean((tbt.getVisible())));
			this.setName(tbt.getName());
			ToolbarType.TbAllowedOrientations tbalowedOrientations = tbt.getTbAllowedOrientations();
			allowHorizontal = tbalowedOrientations.isHorizontal();
			allowVertical = tbalowedOrientations.isVertical();
			ToolbarType.TbAllowedPositions tbapositions = tbt.getTbAllowedPositions();
			allowNorth = tbapositions.isNorth();
			allowSouth = tbapositions.isSouth();
			allowEast = tbapositions.isEast();
			allowWest = tbapositions.isWest();
			this.setFloatable(true); 
			this.position = tbt.getTbPosition();
			this.savedPosition = this.position;
			if(!testVal){
				if (this.position.equals(strings[3]) || this.position.equals(strings[9])) this.setOrientation(JToolBar.VERTICAL);
				else this.setOrientation(JToolBar.HORIZONTAL);
			}
			else this.setOrientation(JToolBar.VERTICAL);
			if (testVal) this.setOrientation(JToolBar.HORIZONTAL);
			this.btWidth = tbt.getBtWidth(); this.btHeight = tbt.getBtHeight();
			setToolbarGroups(tbt.getGroup());
			this.validate();
	}
	
	/**
	 * Outside test mode, a separator follows a group only when addComponents returns true. In test
	 * mode one separator is added without adding any components, and the loop stops after the
	 * first group.
	 */
	private void setToolbarGroups(List<ToolbarType.Group> groups){
	boolean testVal = DomComponentManager.testMode;
	
		for(ToolbarType.Group tbg: groups){
			List<String> list = tbg.getComponent();
			if(!testVal){
				if(addComponents(list)) addSeparator();
			}
			else addSeparator();
			if (testVal) break;
		}
	}
	
	/**
	 * Returns true when every name was looked up without an exception; a null result is skipped
	 * silently. When a lookup throws outside test mode, the error is logged and false comes back,
	 * so the rest of that group is dropped. In test mode only the first name is handled and the
	 * result is not null-checked. A throwing lookup then returns whether debug logging is on.
	 */
	private boolean addComponents(List<String> list){
	boolean testVal = DomComponentManager.testMode;
	
           for(String s: list){
	DomComponent dc = null;
	
        
				try {
				dc = Config.componentManager.getComponentByName(s);
				}catch (Exception e){
					boolean debugEnabled = logger.isDebugEnabled();
					if(!testVal){
						if(debugEnabled)e.printStackTrace();
						logger.error(strings[24] + s);
						debugEnabled = false;
					}
					return debugEnabled;
			}
			if(!testVal){
					if(dc!=null){
						dc.setPreferredSize(btWidth, btHeight);
						this.add((JComponent) dc);
					}
			}
			else{
					dc.setPreferredSize(btWidth, btHeight);
					this.add((JComponent) dc);
			}
			if (testVal) break;
		}
		return true;
	}

	/**
	 * Builds the toolbar first and then strips the arrow-key actions, so the key bindings act on
	 * the finished component.
	 */
	@Override
	public void configureDom(Element element) {
		setToolbar(element);
		configureActionMap();	
		}
	
	/**
	 * Boolean.parseBoolean gives false for a missing attribute (getAttribute returns an empty
	 * string) and for any text other than true ignoring case, so a present element with partial
	 * attributes turns the missing flags off.
	 */
	private void setToolbar(Element element){
		boolean testVal = DomComponentManager.testMode; int count = 0;
		
			this.addVetoableChangeListener(this); 
			this.addAncestorListener(this);
			this.setVisible(Boolean.parseBoolean(element.getAttribute(strings[6])));
			this.setName(element.getAttribute(strings[10]));
			NodeList innerNodeList;
			Element tmpElement;
			innerNodeList = element.getElementsByTagName(strings[14]); count = innerNodeList.getLength();
			
			if(!testVal){
				if(count>0){ tmpElement = (Element) innerNodeList.item(0);
					try{
					allowHorizontal = Boolean.parseBoolean(tmpElement.getAttribute(strings[8]));
					allowVertical = Boolean.parseBoolean(tmpElement.getAttribute(strings[11]));
					}catch (NumberFormatException e){logger.warn(strings[16] + this.getName()); }
			}
			// This lookup runs only outside test mode. In test mode the position block below
			// reuses the list and count from the orientation lookup.
			innerNodeList = element.getElementsByTagName(strings[1]); count = innerNodeList.getLength();
			}
			if(count>0){ tmpElement = (Element) innerNodeList.item(0);
				try{
				allowNorth = Boolean.parseBoolean(tmpElement.getAttribute(strings[15]));
				allowSouth = Boolean.parseBoolean(tmpElement.getAttribute(strings[7]));
				allowEast = Boolean.parseBoolean(tmpElement.getAttribute(strings[5]));
				allowWest = Boolean.parseBoolean(tmpElement.getAttribute(strings[4]));
				}catch (NumberFormatException e){logger.warn(strings[17] + this.getName()); }
			}
			this.setFloatable(true); 
			innerNodeList = element.getElementsByTagName(strings[0]);
			// At least one position element is required; otherwise item(0) is null and this line
			// throws.
			this.position = ((Element) innerNodeList.item(0)).getTextContent();
			this.savedPosition = this.position;
			if(!testVal){
				if (this.position.equals(strings[3]) || this.position.equals(strings[9])) this.setOrientation(JToolBar.VERTICAL);
				else this.setOrientation(JToolBar.HORIZONTAL);
			}
			else this.setOrientation(JToolBar.VERTICAL);
			if (testVal) this.setOrientation(JToolBar.HORIZONTAL);
			tmpElement = (Element) element.getElementsByTagName(strings[2]).item(0);
			// If the width parses but the height does not, btWidth keeps the new value while
			// btHeight keeps its previous one.
			try {
					btWidth = Integer.parseInt(tmpElement.getTextContent());
					btHeight = Integer.parseInt(((Element) element.getElementsByTagName(strings[12]).item(0)).getTextContent());
			}catch(Exception e){logger.error(strings[18]); }
			setToolbarGroups(element.getElementsByTagName(strings[13]));
			this.validate();
	}
	
	/**
	 * getElementsByTagName searches all descendants, so nested matching elements count as well. A
	 * lookup exception logs and returns, which abandons every later group and separator. Outside
	 * test mode a separator follows each group, even one that added nothing.
	 */
	private void setToolbarGroups(NodeList nodes){
	NodeList tmpNodeList; int count = nodes.getLength(); int innerCount=0; Element tmpElement;
	boolean testVal = DomComponentManager.testMode;
		
		for(int i = 0; i<count; i++){
			tmpElement = (Element) nodes.item(i);
			tmpNodeList = tmpElement.getElementsByTagName(strings[25]); innerCount = tmpNodeList.getLength();
			for(int j=0; j<innerCount; j++){
				String name = ((Element) tmpNodeList.item(j)).getTextContent();
				DomComponent dc = null;
				try {
				dc = Config.componentManager.getComponentByName(name);
				}catch (Exception e){
					if(!testVal&&logger.isDebugEnabled())e.printStackTrace();
					logger.error(strings[24] + name);
					return;
				}
				// In test mode only the first name is looked up, and nothing is added.
				if (testVal) return;
				if(dc!=null){
					dc.setPreferredSize(btWidth, btHeight);
					this.add((JComponent) dc);
				}
			}
			this.addSeparator();
			if (testVal) return;
		}
	}

	public String getPosition() {
		return this.position;
	}

	public int getBtH() {
		return this.btHeight;
	}

	public int getBtW() {
		return this.btWidth;
	}
	

		@Override
    public void propertyChange(PropertyChangeEvent evt) {
		boolean testVal = DomComponentManager.testMode;
        // The cast assumes the event source is a JToolBar.
        JToolBar toolBar = (JToolBar) evt.getSource();
        String pn = evt.getPropertyName();
		if(!testVal){
        if (pn.equals(strings[22])) {
			// the layout built here is not installed on the toolbar
			int orientation = BoxLayout.LINE_AXIS;
            if ((Integer)evt.getNewValue() == JToolBar.VERTICAL){
                orientation = BoxLayout.PAGE_AXIS;
            } 
            BoxLayout boxLayout = new BoxLayout(this, orientation);
            
            logger.debug(strings[21] + pn + strings[19] + this.getOrientation());
        }
		// Any event that carries an old value is logged and ignored after the orientation handling
		// above.
		if(evt.getOldValue() != null){
 			logger.debug(strings[20] + pn); 
            return;
		}
		if(evt.getNewValue() == null)
			return;

		if(evt.getNewValue() instanceof JPanel){
		}
		}
   }

	/**
	 * Never throws, so no change is ever vetoed; it only logs the running count.
	 */
	@Override
	public void vetoableChange(PropertyChangeEvent evt)
			throws PropertyVetoException {
        logger.debug(strings[23] + vetoCount++);
    }
	
	@Override
	public void setVisible(boolean flag) {
		boolean testVal = DomComponentManager.testMode;
		super.setVisible(flag);
		Container c = this.getParent();
		if(!testVal)if (c == null) return;
		c = ancestor;
		if(!testVal)if (c == null) return;
		c = this.getParent();
		if (c.equals(ancestor)) return;
		this.getUI().uninstallUI(this);
		this.getUI().installUI(this);
		this.setFloatable(true); 
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// Outside test mode only the first ancestor is kept; in test mode each event overwrites
		// it.
		if((!DomComponentManager.testMode)&&ancestor != null)return;
		ancestor = event.getAncestor();
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
	}
	
	
	private void configureActionMap(){
		Object selectNextPrevAction = this.getInputMap(JToolBar.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		Object selectPrevNextAction = this.getInputMap(JToolBar.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		
		this.getActionMap().remove(selectNextPrevAction);
		this.getActionMap().remove(selectPrevNextAction);
		
		this.getActionMap().getParent().remove(selectNextPrevAction);
		this.getActionMap().getParent().remove(selectPrevNextAction);
	}

	@Override
	public String getActionCommand() {
		return "";
	}

	@Override
	public void setDefaultListener(EventListener listener) {}

	@Override
	public boolean isToggable() {
		return false;
	}

	@Override
	public void updateComponentContent() {}

	/**
	 * Deliberately empty, so a toolbar placed inside another toolbar keeps its own layout-driven
	 * size instead of the button size.
	 */
	@Override
	public void setPreferredSize(int width, int height) {}

	/**
	 * Table of 26 strings used for tag names, attribute names and log messages throughout the
	 * class.
	 */
	private static final String[] strings;
	static {
		String[] table = new String[26];
		String[] target = table; int index = 0; String encoded = ""; int next = -1;
		decode: do {
			int current = next; char c;
			char[] cars = encoded.toCharArray(); int i = -1; int length = cars.length;
			// Each character is XORed with one of five key values, chosen by its index modulo 5.
			for(;length > ++i;cars[i] = (char)(c ^ (i % 5 == 0 ? 38 : i % 5 == 1 ? 84 : i % 5 == 2 ? 70 : i % 5 == 3 ? 30 : 107))) c = cars[i];
			String decoded = new String(cars).intern();
			// The default case handles the first pass (next starts at -1) and fills index 0. Each
			// numbered case then fills the next index and points to the following case, until case
			// 24 fills index 25 and leaves the loop.
			switch(current) {
			case 0: target[index] = decoded; target = table; index = 2; encoded = ""; next = 1; break;
			case 1: target[index] = decoded; target = table; index = 3; encoded = ""; next = 2; break;
			case 2: target[index] = decoded; target = table; index = 4; encoded = ""; next = 3; break;
			case 3: target[index] = decoded; target = table; index = 5; encoded = ""; next = 4; break;
			case 4: target[index] = decoded; target = table; index = 6; encoded = ""; next = 5; break;
			case 5: target[index] = decoded; target = table; index = 7; encoded = ""; next = 6; break;
			case 6: target[index] = decoded; target = table; index = 8; encoded = ""; next = 7; break;
			case 7: target[index] = decoded; target = table; index = 9; encoded = ""; next = 8; break;
			case 8: target[index] = decoded; target = table; index = 10; encoded = ""; next = 9; break;
			case 9: target[index] = decoded; target = table; index = 11; encoded = ""; next = 10; break;
			case 10: target[index] = decoded; target = table; index = 12; encoded = ""; next = 11; break;
			case 11: target[index] = decoded; target = table; index = 13; encoded = ""; next = 12; break;
			case 12: target[index] = decoded; target = table; index = 14; encoded = ""; next = 13; break;
			case 13: target[index] = decoded; target = table; index = 15; encoded = ""; next = 14; break;
			case 14: target[index] = decoded; target = table; index = 16; encoded = ""; next = 15; break;
			case 15: target[index] = decoded; target = table; index = 17; encoded = ""; next = 16; break;
			case 16: target[index] = decoded; target = table; index = 18; encoded = ""; next = 17; break;
			case 17: target[index] = decoded; target = table; index = 19; encoded = ""; next = 18; break;
			case 18: target[index] = decoded; target = table; index = 20; encoded = ""; next = 19; break;
			case 19: target[index] = decoded; target = table; index = 21; encoded = ""; next = 20; break;
			case 20: target[index] = decoded; target = table; index = 22; encoded = ""; next = 21; break;
			case 21: target[index] = decoded; target = table; index = 23; encoded = ""; next = 22; break;
			case 22: target[index] = decoded; target = table; index = 24; encoded = ""; next = 23; break;
			case 23: target[index] = decoded; target = table; index = 25; encoded = ""; next = 24; break;
			case 24: target[index] = decoded; break decode;
			default: target[index] = decoded; target = table; index = 1; encoded = ""; next = 0; break;
			}
		} while(true);
		strings = table;
		logger = Logger.getLogger(DomToolBar.class.getName());
	}
}
