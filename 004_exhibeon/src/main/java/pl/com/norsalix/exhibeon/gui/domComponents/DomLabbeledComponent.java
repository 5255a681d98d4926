/*
 * Base panel for DOM-configured inputs that shows an optional translated label above an input
 * component. Subclasses set configElement and inputComponent before calling configure, which reads
 * the panel name, label text and label visibility from the element and lays out the two parts in a
 * GridBagLayout.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.Config;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;


public abstract class DomLabbeledComponent extends JPanel implements DomComponent
{
    private static final String pool[] = new String[3];
    
    public static Logger logger;
    /**
     * Must be set before configure runs; configure places it in row 1.
     */
    public JComponent inputComponent;
    String labelText;
    /**
     * Must be set before configure runs; it supplies the name, label text and label flag.
     */
    public Element configElement;
    /**
     * Overwritten by configure, where any attribute value other than true, ignoring case, hides
     * the label.
     */
    boolean showLabel = true;
    
    /**
     * Each pool entry is built from the matching encoded entry by XORing every character with a
     * key picked by its position modulo 5, then interned.
     */
    static
    {
        // Decodes the obfuscated string constants
        String[] encoded = { "", "", "" };
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int key;
                switch (j % 5)
                {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 115;
                        break;
                    default:
                        key = 15;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            pool[i] = new String(chars).intern();
        }
        logger = Logger.getLogger(DomLabbeledComponent.class.getName());
    }
    
    /**
     * Lays out the label in cell (0,0) with horizontal weight 1 and the input in cell (0,1)
     * stretched horizontally, both anchored to the top left. The testMode value is read once at
     * entry.
     */
    protected void configure() throws DOMException
    {
        boolean testMode = DomComponentManager.testMode;
        
        //COMPONENT LAYOUT
        
        GridBagConstraints labelC = new GridBagConstraints();    //LABEL
        labelC.anchor = GridBagConstraints.NORTHWEST;
        labelC.gridy = 0;
        labelC.gridx = 0;
        labelC.insets = new Insets(1, 1, 0, 1);
        labelC.weightx = 1;

        GridBagConstraints compC = new GridBagConstraints(); //COMPONENT
        compC.anchor = GridBagConstraints.NORTHWEST;
        compC.gridy = 1;
        compC.gridx = 0;
        compC.insets = new Insets(1, 1, 1, 1);
        compC.fill = GridBagConstraints.HORIZONTAL;

        this.setLayout(new GridBagLayout());
        this.setName(configElement.getAttribute(pool[2]));
        // The label attribute goes through TranslationLoader.translate before it is shown.
        labelText = TranslationLoader.translate(configElement.getAttribute(pool[1]));
        showLabel = Boolean.parseBoolean(configElement.getAttribute(pool[0]));
        
        if (!testMode)
        {
            if (showLabel)
                this.add(new JLabel(labelText), labelC);
            
            this.add(inputComponent, compC);
        }
        
        // Lays out the children added just above.
        this.validate();
        
        if (Config.optionToggled)
            DomComponentManager.testMode =! testMode;
    }
    
    public abstract void updateComponentSize();
    public abstract void setProps();
    
    public boolean isShowLabel()
    {
        return showLabel;
    }

    /**
     * Only changes the field; a layout already built by configure keeps or lacks its label as
     * before.
     */
    public void setShowLabel(boolean showLabel)
    {
        this.showLabel = showLabel;
    }
}
