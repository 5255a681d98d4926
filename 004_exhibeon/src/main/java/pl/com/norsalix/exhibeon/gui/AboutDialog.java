/*
 * Builds a small dialog with an icon, four text labels and one button, laid out once by
 * initComponents when the constructor runs. The OK button and the window-closing event both lead
 * to close, which disposes the dialog. The title, the button text, the icon resource path, the
 * second and third label texts and the layout constraints come from the static strings table. The
 * static initializer fills that table before any instance exists, and then creates the logger used
 * to report a failed layout.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.XmlSettings;

/**
 * Acts as its own ActionListener so the OK button can register the dialog directly;
 * actionPerformed checks the event source, so events from any other source are ignored.
 */
public class AboutDialog extends JDialog implements ActionListener {
   JPanel rootPanel = new JPanel();
   JPanel formPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   JPanel iconPanel = new JPanel();
   JPanel fieldsPanel = new JPanel();
   JButton okButton = new JButton();
   JLabel iconLabel = new JLabel();
   JLabel firstLabel = new JLabel();
   JLabel secondLabel = new JLabel();
   JLabel thirdLabel = new JLabel();
   JLabel fourthLabel = new JLabel();
   ImageIcon icon = new ImageIcon();
   BorderLayout rootLayout = new BorderLayout();
   BorderLayout formLayout = new BorderLayout();
   /**
    * One FlowLayout instance is shared by buttonPanel and iconPanel, so changing its alignment or
    * gaps affects both panels.
    */
   FlowLayout flowLayout = new FlowLayout();
   GridLayout gridLayout = new GridLayout();
   /**
    * firstText and fourthText start as literals, while secondText and thirdText are filled from
    * strings in the constructor; all four must be set before initComponents copies them into the
    * labels.
    */
   String firstText = "";
   String secondText;
   String thirdText;
   String fourthText;
   /**
    * Assigned at the end of the static initializer, after strings, so it exists before any
    * constructor can log through it.
    */
   public static Logger logger;
   private static final String[] strings;

   public AboutDialog(Frame owner) {
      super(owner);
      // 64 is AWTEvent.WINDOW_EVENT_MASK; enabling it delivers window events to processWindowEvent
      // even when no WindowListener is registered.
      this.enableEvents(64L);
      this.secondText = strings[2];
      this.thirdText = strings[0];
      this.fourthText = "";
      // A failure while building components is logged rather than thrown, so the dialog is still
      // constructed, possibly only partly laid out. For example, a missing icon resource gives
      // ImageIcon a null URL, which throws.
      try {
         this.initComponents();
      } catch (Exception e) {
         logger.error(strings[1] + XmlSettings.describeThrowable(e));
      }

   }

   /**
    * Casting null to Frame selects the Frame constructor above instead of an ambiguous overload.
    */
   AboutDialog() {
      this((Frame)null);
   }

   /**
    * Sets up the layouts first, then adds the children bottom-up: the icon and the fields go into
    * formPanel, the button into buttonPanel, and both of those into rootPanel in the content pane.
    * It is declared to throw so that the constructor's catch handles any failure.
    */
   private void initComponents() throws Exception {
      // The resource is resolved relative to PatientSearchPanel's class, not this one, so the path
      // in strings[5] follows that class's package.
      this.icon = new ImageIcon(PatientSearchPanel.class.getResource(strings[5]));
      this.iconLabel.setIcon(this.icon);
      this.setTitle(strings[8]);
      this.rootPanel.setLayout(this.rootLayout);
      this.formPanel.setLayout(this.formLayout);
      this.buttonPanel.setLayout(this.flowLayout);
      this.iconPanel.setLayout(this.flowLayout);
      this.iconPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      // Four rows of one column, one row for each of the four labels added below.
      this.gridLayout.setRows(4);
      this.gridLayout.setColumns(1);
      this.firstLabel.setText(this.firstText);
      this.secondLabel.setText(this.secondText);
      this.thirdLabel.setText(this.thirdText);
      this.fourthLabel.setText(this.fourthText);
      this.fieldsPanel.setLayout(this.gridLayout);
      this.fieldsPanel.setBorder(BorderFactory.createEmptyBorder(10, 60, 10, 10));
      this.okButton.setText(strings[7]);
      this.okButton.addActionListener(this);
      this.iconPanel.add(this.iconLabel, (Object)null);
      // An empty constraint string becomes null, which BorderLayout places in CENTER; a non-empty
      // string names the region directly. The same rule is applied to the three other panel
      // additions.
      this.formPanel.add(this.iconPanel, strings[9].isEmpty() ? null : strings[9]);
      this.getContentPane().add(this.rootPanel, (Object)null);
      this.fieldsPanel.add(this.firstLabel, (Object)null);
      this.fieldsPanel.add(this.secondLabel, (Object)null);
      this.fieldsPanel.add(this.thirdLabel, (Object)null);
      this.fieldsPanel.add(this.fourthLabel, (Object)null);
      this.formPanel.add(this.fieldsPanel, strings[6].isEmpty() ? null : strings[6]);
      this.buttonPanel.add(this.okButton, (Object)null);
      this.rootPanel.add(this.buttonPanel, strings[4].isEmpty() ? null : strings[4]);
      this.rootPanel.add(this.formPanel, strings[3].isEmpty() ? null : strings[3]);
      this.setResizable(true);
   }

   /**
    * 201 is WindowEvent.WINDOW_CLOSING. The dialog is disposed first, and the superclass call
    * still runs afterwards, so the default close handling also applies.
    */
   protected void processWindowEvent(WindowEvent e) {
      if (e.getID() == 201) {
         this.close();
      }

      super.processWindowEvent(e);
   }

   /**
    * Shared exit path for the OK button and the window close; dispose releases the window's native
    * resources.
    */
   void close() {
      this.dispose();
   }

   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == this.okButton) {
         this.close();
      }

   }

   // Builds the string table used by this class, then the logger
   static {
      // Ten slots are filled in step order. The first pass, with step -1, writes index 0; each
      // later case stores its value, sets the next index and step, and restarts the outer loop,
      // until step 8 writes index 9 and leaves.
      String[] decoded = new String[10];
      String[] target = decoded;
      int index = 0;
      String source = "";
      int step = -1;
      outer:
      while (true) {
         int currentStep = step;
         char[] chars = source.toCharArray();
         int length = chars.length;
         int position = 0;
         int limit = length;
         char[] buffer = chars;
         int mode;
         // A one-character source starts in mode 0 so its character is transformed first; any
         // other length starts in mode 1, which checks for the end before doing anything.
         if (length == 1) {
            mode = 0;
         } else {
            mode = 1;
         }
         while (true) {
            if (mode == 0) {
               char[] work = buffer;
               int at = position;
               while (true) {
                  char c = work[at];
                  int key;
                  // The key depends on position modulo 5, so it repeats every five characters; for
                  // example, positions 0 and 5 use the same key.
                  switch (position % 5) {
                  case 0:
                     key = 110;
                     break;
                  case 1:
                     key = 24;
                     break;
                  case 2:
                     key = 14;
                     break;
                  case 3:
                     key = 100;
                     break;
                  default:
                     key = 97;
                     break;
                  }
                  work[at] = (char) (c ^ key);
                  position++;
                  // With a nonzero limit, exactly one character is handled per pass, then control
                  // switches to mode 1 for the end check.
                  if (limit != 0) {
                     break;
                  }
                  work = buffer;
                  at = limit;
               }
               mode = 1;
               continue;
            }
            if (limit <= position) {
               // Interning makes each stored value the pooled instance, so equal strings elsewhere
               // can share it.
               String value = new String(buffer).intern();
               switch (currentStep) {
               case 0:
                  target[index] = value;
                  target = decoded;
                  index = 2;
                  source = "";
                  step = 1;
                  continue outer;
               case 1:
                  target[index] = value;
                  target = decoded;
                  index = 3;
                  source = "";
                  step = 2;
                  continue outer;
               case 2:
                  target[index] = value;
                  target = decoded;
                  index = 4;
                  source = "";
                  step = 3;
                  continue outer;
               case 3:
                  target[index] = value;
                  target = decoded;
                  index = 5;
                  source = "";
                  step = 4;
                  continue outer;
               case 4:
                  target[index] = value;
                  target = decoded;
                  index = 6;
                  source = "";
                  step = 5;
                  continue outer;
               case 5:
                  target[index] = value;
                  target = decoded;
                  index = 7;
                  source = "";
                  step = 6;
                  continue outer;
               case 6:
                  target[index] = value;
                  target = decoded;
                  index = 8;
                  source = "";
                  step = 7;
                  continue outer;
               case 7:
                  target[index] = value;
                  target = decoded;
                  index = 9;
                  source = "";
                  step = 8;
                  continue outer;
               case 8:
                  target[index] = value;
                  break outer;
               default:
                  target[index] = value;
                  target = decoded;
                  index = 1;
                  source = "";
                  step = 0;
                  continue outer;
               }
            }
            mode = 0;
         }
      }
      // The table is published before the logger is created, and both are set before any instance
      // can be built.
      strings = decoded;
      logger = Logger.getLogger(AboutDialog.class.getName());
   }
}
