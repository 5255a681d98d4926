/*
 * execute logs the first setting value and switches on ViewController's default HP use; undo
 * switches that default off again without checking whether execute ran.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.gui.ViewController;
import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.XmlSetting;

public class HpViewPlugin  implements Plugin {

    public HpViewPlugin() {
    }

    @Override
    public void execute(XmlSetting ss) {
        // Needs at least one value, since an empty array throws ArrayIndexOutOfBoundsException
        // before the flag is set.
        log.info(decode("") + ss.values[0]);
        ViewController.setDefaultUseHp(true);
    }

    @Override
    public void undo(XmlSetting ss) {
        ViewController.setDefaultUseHp(false);
    }

    private static final Logger log = Logger.getLogger(HpViewPlugin.class);
    
    // Decodes an obfuscated string literal.
    static private String decode (String s) {
    	char[] b = s.toCharArray();
    	// XORs each character with a key that repeats every five positions, then interns the
    	// result.
    	for(int i=0; i < b.length; ++i) {
    		char key = 0;
    		switch(i % 5) {
    			case 0 : key = 102; break;
    			case 1: key = 23; break;
    			case 2: key = 29; break;
    			case 3: key = 103; break;
    			case 4: key = 93; break;
    		}
    		b[i] ^= key;
    	}
    	return new String(b).intern();
    }
}
