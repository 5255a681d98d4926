/*
 * Shows a caption followed by four radio buttons in one ButtonGroup, so choosing one clears the
 * others, and the first button starts out selected. getSelectedValue maps the chosen button to a
 * string. The caption and button texts come from a string table built once at class load and
 * passed through Translator.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import pl.com.norsalix.med.pacsData.utilities.Translator;

public class OptionPanel extends JPanel
{
   private static final long serialVersionUID = 7904100612996971204L;
   private final ButtonGroup group = new ButtonGroup();
   JRadioButton             defaultOption = new JRadioButton(Translator.tr(strings[4]));
   JRadioButton             optionOne     = new JRadioButton(Translator.tr(strings[1]));
   JRadioButton             optionTwo     = new JRadioButton(Translator.tr(strings[2]));
   JRadioButton             optionThree   = new JRadioButton(Translator.tr(strings[3]));
   private final String     blank1        = "";
   private final String     blank2        = "";
   private final String     blank3        = "";
   /**
    * Filled by the static block below before any instance exists, which is why the field
    * initializers above can index it.
    */
   private static final String[] strings;

   static
   {
      String[] ss = new String[5];
      ss[0] = decode("");
      ss[1] = decode("");
      ss[2] = decode("");
      ss[3] = decode("");
      ss[4] = decode("");
      strings = ss;
   }

   // Strings are stored XOR-encoded with a five-value key and decoded at class load.
   private static String decode(String text)
   {
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 61;
            break;
         case 1:
            key = 47;
            break;
         case 2:
            key = 5;
            break;
         case 3:
            key = 48;
            break;
         default:
            key = 71;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      // Position i uses the same key as position i + 5, and the decoded text is interned.
      return new String(chars).intern();
   }

   public OptionPanel() {
      FlowLayout flowlayout = (FlowLayout)getLayout();
      flowlayout.setHgap(0);
      flowlayout.setVgap(3);
      // Zero is FlowLayout.LEFT, so the row is left-aligned, with no horizontal gap and a 3 px
      // vertical gap.
      flowlayout.setAlignment(0);

      JLabel label = new JLabel(Translator.tr(strings[0]));
      add(label);
      group.add(defaultOption);
      defaultOption.setSelected(true);
      add(defaultOption);
      group.add(optionOne);
      add(optionOne);
      group.add(optionTwo);
      add(optionTwo);
      group.add(optionThree);
      add(optionThree);
   }

   /**
    * Checks the buttons in the order one, two, three and falls back to the default answer when
    * none of them is selected, which covers the preselected default button.
    */
   public String getSelectedValue() {
      if(PatientSearchPanel.guard == 0) {
    	  if (optionOne.isSelected()) {
    		  return "";
    	  }
    	  else if (optionTwo.isSelected()) {
    		  return "";
    	  }
    	  else if (optionThree.isSelected()) {
    		  return "";
    	  }
	      return "";
      }
      return "";
   }
}
