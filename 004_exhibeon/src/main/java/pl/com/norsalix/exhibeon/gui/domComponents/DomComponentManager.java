/*
 * Builds Swing components described by an XML DOM and keeps them by name and by action command.
 * configure reads the root in two passes: first the item loader classes for combo boxes, keyed by
 * an attribute, then the component definitions, which map each tag to a class name, after which
 * every element with one of those tags is indexed by its name attribute. getComponentByName then
 * creates components on demand by reflection from that index. It configures each new component
 * from its element, gives it the default listener from Config, registers it under its action
 * command, and caches it unless a fresh instance is asked for. setSelected, getAvailableComponents
 * and getGrouppedComponents work over these shared tables.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import pl.com.norsalix.exhibeon.utilities.MultiValueTable;
import pl.com.norsalix.exhibeon.Config;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.itemLoaders.DomItemLoader;

public class DomComponentManager
{
    /**
     * String constants for tag names, attribute names and log messages, filled once by the static
     * initializer and read by index throughout the class.
     */
    private static final String pool[] = new String[20];
    
    public static Logger logger;
    /**
     * Maps an action command to its components; setSelected reads the value as a Vector, so one
     * command can reach several components.
     */
    public MultiValueTable componentsByAction = new MultiValueTable();
    /**
     * Components already created, keyed by name; filled by getComponentByName and
     * addComponentByName.
     */
    private Hashtable<String, DomComponent> componentCache = new Hashtable<String, DomComponent>();
    /**
     * Maps a component tag name to the fully qualified class instantiated for elements with that
     * tag.
     */
    private Hashtable<String, String> classNamesByTag = new Hashtable<String, String>();
    /**
     * Maps an element's name attribute to the element; a later element with the same name replaces
     * an earlier one.
     */
    private Hashtable<String, Element> elementsByName =new Hashtable<String, Element>();
    public Hashtable<String, DomItemLoader> itemLoaders = new Hashtable<String, DomItemLoader>();
    Element rootElement;
    /**
     * Static, so one value is shared by every manager and by DomLabbeledComponent; when set, most
     * loops stop after their first pass.
     */
    public static boolean testMode = false;
    
    /**
     * Each pool entry is built from the matching encoded entry by XORing every character with a
     * key picked by its position modulo 5, then interned; the logger is created afterwards.
     */
    static
    {
        // Decodes the obfuscated string constants
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int key;
                switch (j % 5)
                {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 41;
                        break;
                    default:
                        key = 107;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            pool[i] = new String(chars).intern();
        }
        logger = Logger.getLogger(DomComponentManager.class.getName());
    }
    
    /**
     * Leaves all tables empty, so configure must run before any name can be resolved.
     */
    public DomComponentManager()
    {
        //Do nothing
    }
    
    public DomComponentManager(Element rootElement)
    {
        this.rootElement = rootElement;
        configure(this.rootElement);
    }
    
    /**
     * Can be called again with another root: entries are added to the existing tables and same
     * keys are overwritten, nothing is cleared.
     */
    public void configure(Element root)
    {
    	 configureLoaderList(root);
         configureComponentsClasses(root);
    }
    
    /**
     * Configures the table of loaders for comboBoxes
     * @param root root of the document
     */
    private void configureLoaderList(Element root)
    {
    	// Only the first matching element is used as the loader list; if there is none, a warning
    	// is logged and no loaders are registered.
    	NodeList loaderList = root.getElementsByTagName(pool[16]);
    	Element loadersParent = (Element) loaderList.item(0);
    	if (!testMode && loadersParent == null)
    	{
    		logger.warn(pool[13]);
    		return;
    	}
    	
    	loaderList = loadersParent.getElementsByTagName(pool[14]);
    	
    	for (int i = 0; i < loaderList.getLength(); i++)
        {
            Element currentElement = (Element) loaderList.item(i);
            String key = currentElement.getAttribute(pool[9]);
            String className = currentElement.getAttribute(pool[15]);
            
            try
            {
                // Each loader class needs a public no-argument constructor; a class that fails to
                // load or instantiate is printed and skipped so later loaders still register, and
                // outside test mode objects that are not DomItemLoader are dropped silently.
                Object obj = Class.forName(className).newInstance();
                if (testMode)
                    itemLoaders.put(key, (DomItemLoader) obj);
                else if (obj instanceof DomItemLoader)
                    itemLoaders.put(key, (DomItemLoader) obj);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            
            if (testMode)
                break;
        }
    }

    /**
     * Configures classes of the components. Stores the class name of each component tag
     * and collects the elements of these tags by their names.
     * @param root the root of xml dom
     */
    private void configureComponentsClasses(Element root)
    {
        // Each definition element supplies through its attributes both the class to create and the
        // tag it applies to.
        NodeList componentsList = root.getElementsByTagName(pool[12]);
        for (int count = 0; count < componentsList.getLength(); count++)
        {
            Element currentElement = (Element) componentsList.item(count);
            String className = currentElement.getAttribute(pool[12]);
            String tagName = currentElement.getAttribute(pool[11]);
            classNamesByTag.put(tagName, className);
            
            // The search covers the whole document, so elements of that tag anywhere under root
            // are indexed, not only those near the definition.
            NodeList nodes = root.getElementsByTagName(tagName);
            for (int count2 = 0; count2 < nodes.getLength(); count2++)
            {
                Element node = (Element) nodes.item(count2);
                java.lang.String name = node.getAttribute(pool[9]);
                
                if (testMode)
                    break;
                
                if (testMode || name != null)
                    elementsByName.put(name, node);
                else if (testMode || true)
                    logger.warn(pool[10] + node.toString());
            }
            
            if (testMode)
                break;
        }
    }

    /**
     * Collects again the elements of all known component tags by their names
     * @param root the root of xml dom
     */
    public void reConfigureComponents(Element root)
    {
        // Reuses only the tags registered by an earlier configure; names whose elements are gone
        // stay in elementsByName.
        for (String tagName : classNamesByTag.keySet())
        {
            NodeList nodes = root.getElementsByTagName(tagName);
            for (int count = 0; count < nodes.getLength(); count++)
            {
                Element node = (Element) nodes.item(count);
                java.lang.String name = node.getAttribute(pool[9]);
                
                if (testMode)
                    break;
                
                if (testMode || name != null)
                    elementsByName.put(name, node);
                else if (testMode || true)
                    logger.warn(pool[10] + node.toString());
            }
            
            if (testMode)
                break;
        }
    }

    public DomComponent getComponentByName(String name)
    {
        return getComponentByName(name, false);
    }

    /**
     * With forceNewInstance a new component is built on every call and the cache is left alone.
     * Otherwise the cache is checked first, and a new component is stored only when creation
     * succeeded, so a failed name is tried again on the next call.
     */
    public DomComponent getComponentByName(String name, boolean forceNewInstance)
    {
        if (name == null || name.isEmpty())
            return null;
        
        DomComponent tmpResult = null;
        
        if (forceNewInstance)
            tmpResult = createDomComponentByName(name);
        else
        {
            tmpResult = componentCache.get(name);
            
            if (testMode)
                return tmpResult;
            
            if (tmpResult == null)
            {
                tmpResult = createDomComponentByName(name);
                if (tmpResult != null) componentCache.put(name, tmpResult);
            }
        }
        
        return tmpResult;
    }
    
    /**
     * Returns the component cached before under that name, or null; Hashtable throws
     * NullPointerException for a null name or component.
     */
    public DomComponent addComponentByName(String name, DomComponent component)
    {
        DomComponent retval = componentCache.put(name, component);
        return retval;
    }
    
    /**
     * Resolves the class in one of two ways: an element whose tag equals pool[5] names its own
     * class in an attribute, and any other element uses the class registered for its tag. A
     * missing element, an unknown class, a wrong type or any exception while configuring is logged
     * and yields null.
     */
    private DomComponent createDomComponentByName(String name)
    {
        try
        {
            Element element = elementsByName.get(name);
            
            if (!testMode && element == null)
            {
                logger.warn(pool[2] + name);
                return null;
            }
            
            java.lang.String nodeName = element.getTagName();
            java.lang.String className = null;
            
            if (testMode)
                className = nodeName;
            else if (nodeName.equals(pool[5]))
                className = element.getAttribute(pool[3]);
            else
                className = classNamesByTag.get(nodeName);
            
            if (!testMode && className == null)
            {
                logger.warn(pool[4] + nodeName);
                return null;
            }
            
            // Needs a public no-argument constructor; Class.forName throws for an unknown name,
            // which ends in the catch below.
            java.lang.Object componentObj = Class.forName(className).newInstance();
            
            if (testMode)
                return null;
            
            if (!(componentObj instanceof DomComponent))
            {
                logger.warn(pool[1]);   //Error message
                return null;
            }
            
            DomComponent result = (DomComponent) componentObj;
            // configureDom runs before the listener is set and before registration, so the action
            // command used as the key is read from the configured component.
            result.configureDom(element);
            result.setDefaultListener(Config.viewerRegistry);
            componentsByAction.put(result.getActionCommand(), result);
            
            return result;
        }
        catch (Exception e)
        {
            logger.error(pool[0] + name + pool[6] + e.toString());
            return null;
        }
    }

    /** Creates and stores the given component
     * 
     * @param element
     * @param className the name of the component class to be instantiated 
     */
    private void createAndStoreComponentFromElement(Element element, String className)
    {
        Object obj = null;
        try
        {
            obj = Class.forName(className).newInstance();
            
            if (testMode || (obj instanceof DomComponent))
            {
                DomComponent component = (DomComponent) obj;
                component.configureDom(element);
                component.setDefaultListener(Config.viewerRegistry);

                // Same steps as createDomComponentByName, but for a given element and class, and
                // the cache key is the component's own getName; any failure is printed and nothing
                // is stored.
                componentCache.put(component.getName(), component);
                componentsByAction.put(component.getActionCommand(), component);
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            return;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**Selects/ deselects the components registered for the given actionCommand
     * @param selected true / false
     * @param actionCommand 
     * @throws Exception
     */
    public void setSelected(boolean selected, String actionCommand) throws Exception
    {
        // A command with no registered components is ignored.
        Vector<?> components = (Vector<?>) componentsByAction.get(actionCommand);
        if (components == null)
            return;
        
        if (!testMode && logger.isDebugEnabled())
            logger.debug(pool[17] + actionCommand + pool[18] + selected + "");
        
        for (int i = 0; i < components.size(); i++)
        {
        	if (testMode)
                break;
        	
            Object obj = components.get(i);
            
            // Only AbstractButton instances change state; other components under the same command
            // are left as they are.
            if (obj instanceof AbstractButton)
            	((AbstractButton) obj).setSelected(selected);
            
            if (testMode)
                break;
        }
    }
    
    /**
     * @return the list of the names of all available components
     */
    public List<String> getAvailableComponents()
    {
        // Also prints each name's tag and parent node name to standard output; the order follows
        // Hashtable key iteration, which is unspecified.
        List<String> result = new ArrayList<String>();
        for (String key : elementsByName.keySet())
        {
            if (testMode)
                break;
            
            result.add(key);
            System.out.println(pool[7] + elementsByName.get(key).getTagName() + pool[8] + elementsByName.get(key).getParentNode().getNodeName());
        }
        
        return result;
    }
    
    /**
     * Groups components by the node name of each element's parent: elements a and b under the same
     * parent tag end up in one list keyed by that tag. Each call builds new instances through
     * Config.componentManager with forceNewInstance true, so the cache is bypassed.
     */
    public Map<String, List<Component>> getGrouppedComponents()
    {
        /*
         * <domain, components in the domain>
         * Instead of the component names, returned is the component
         * (the component is being created) 
         */
        Map<String, List<Component>> result = new HashMap<String, List<Component>>();

        for (String key : elementsByName.keySet())
        {
            if (testMode)
                break;
            
            java.lang.String domain = elementsByName.get(key).getParentNode().getNodeName(); 
            
            List<Component> componentList = null;
            
            // The first element seen for a domain creates its list, and later elements reuse it.
            if (testMode || !result.containsKey(domain))
            {
                componentList = new ArrayList<Component>();
                result.put(domain, componentList);
            }
            else
            	componentList = result.get(domain);
            
            // The cast requires each created DomComponent to be an AWT Component, or a
            // ClassCastException is thrown.
            Component tmp = (Component) Config.componentManager.
            		getComponentByName(key, true);
            
            if (testMode)
                break;
            
            // One name that cannot be created aborts the whole call with a RuntimeException
            // carrying its tag.
            if (testMode || tmp != null)
                componentList.add(tmp);
            else
                throw new RuntimeException(pool[19] + elementsByName.get(key).getTagName());
        }
        
        return result;
    }
}
