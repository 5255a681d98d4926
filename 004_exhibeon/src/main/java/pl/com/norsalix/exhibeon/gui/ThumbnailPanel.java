/*
 * Draws one tile of a scrollable image grid and opens its data on double click. A FrameImage must
 * be supplied through setFrame before painting shows anything. paint calls computeLayout to fit
 * the thumbnail to the owner's cell size, then draws it inside a border with a multiframe badge, a
 * description and the pixel size. When ImageSelection.isUseAllSelected is true, it also places a
 * check box that mirrors the selection. A double click either hands this panel to the main
 * controller or runs a MammographyLoadTask directly.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.MammographyLoadTask;
import pl.com.norsalix.exhibeon.Config;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.ImageSelection;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class ThumbnailPanel extends JPanel implements MouseListener, StoppableRunnable {
   public static Logger logger = Logger.getLogger(ThumbnailPanel.class.getName());
   Image multiframeIcon;
   private FrameImage frame;
   int imageX;
   int imageY;
   int imageWidth;
   int imageHeight;
   int rectX;
   int rectY;
   int rectWidth;
   int rectHeight;
   /**
    * Height of the band above and below the image inside the border; the description goes in the
    * top band and the size text in the bottom one.
    */
   int margin = 17;
   ImageGridScrollPane owner;
   DicomData data;
   int index;
   public PresetSource cache = new PresetSource();
   boolean selected;
   Color highlightColor = Color.red;
   Color normalColor = Color.gray;
   Color backgroundColor;
   /**
    * Set by showData and read by run, so run acts on the item most recently opened.
    */
   private DicomData shownData;
   /**
    * Kept so stopGracefully can forward a stop request to the running load.
    */
   protected MammographyLoadTask worker;
   private ImageCheckBox selectBox;
   private static final String[] strings;

   static {
      String[] ss = new String[5];
      ss[0] = decode("");
      ss[1] = decode("");
      ss[2] = decode("");
      ss[3] = decode("");
      ss[4] = decode("");
      strings = ss;
   }

   // Strings are stored XOR-encoded with a five-value key and decoded at class load.
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 87;
            break;
         case 1:
            key = 49;
            break;
         case 2:
            key = 114;
            break;
         case 3:
            key = 81;
            break;
         default:
            key = 101;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      // Position i shares its key with position i + 5; decoding happens once, in the static block,
      // and each result is interned.
      return new String(chars).intern();
   }

   public int getIndex() {
      return this.index;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public ThumbnailPanel(ImageGridScrollPane owner) {
      this.backgroundColor = Color.BLACK;
      this.setBackground(this.backgroundColor);
      this.setForeground(this.normalColor);
      this.setPreferredSize(new Dimension(this.getWidth(), this.getWidth()));
      this.setVisible(true);
      this.owner = owner;
      this.addMouseListener(owner);
      this.addMouseListener(this);

      Toolkit tk = Toolkit.getDefaultToolkit();
      // The badge image is looked up relative to PatientSearchPanel's class, and Toolkit may load
      // it lazily when it is first drawn.
      URL url = PatientSearchPanel.class.getResource(strings[3]);
      this.multiframeIcon = tk.getImage(url);
      if(PatientSearchPanel.guard == 0) {
         if(!ImageSelection.isUseAllSelected()) {
            // Without use-all selection the tile gets no check box and keeps its default layout.
            return;
         }
         // A null layout lets paint place the check box with setBounds.
         this.setLayout(null);
         this.selectBox = new ImageCheckBox();
         this.selectBox.removeActionListener(this.selectBox);
         this.selectBox.setToolTipText(TranslationLoader.translate(strings[4]));
         this.selectBox.setVisible(false);
      }

      this.selectBox.addActionListener(new CursorToggleListener(this));
   }

   public void paint(Graphics g) {
      boolean flag = PatientSearchPanel.guard == 0;
      super.paint(g);

      // Without a frame there is nothing to lay out, so only the background from super.paint
      // shows.
      if(flag && this.frame == null) {
         logger.debug(strings[2]);
      }
      else {
         this.computeLayout();

         g.drawImage(this.frame.getThumbnail(), this.imageX, this.imageY, this.imageWidth, this.imageHeight, this.getParent());
         g.drawRect(this.rectX, this.rectY, this.rectWidth, this.rectHeight);

         // At this point the flag only means the data is an Instance, which the multiframe badge
         // needs; it is then reused for the check-box mode.
         boolean showSelectBox = this.data instanceof Instance;
         if(flag) {
            if(showSelectBox && ((Instance)this.data).isMultiframe()) {
               try {
                  // The 16 px badge sits 4 px inside the image's bottom-right corner.
                  int multiframeIconX = this.imageX + this.imageWidth - 20;
                  int multiframeIconY = this.imageY + this.imageHeight - 20;
                  g.drawImage(this.multiframeIcon, multiframeIconX, multiframeIconY, 16, 16, this.getParent());
               }
               catch(Exception e) {
                  logger.error(strings[1]);
               }
            }

            showSelectBox = ImageSelection.isUseAllSelected();
         }

         if(showSelectBox) {
            if(flag) {
               if(this.data != null) {
                  this.add(this.selectBox);
                  // The box goes 5 px in from the image's left edge, in the bottom band just under
                  // the image.
                  int boxX = this.imageX + 5;
                  int boxY = this.imageY + this.imageHeight;
                  this.selectBox.setBounds(boxX, boxY, 16, 16);
                  this.selectBox.setVisible(true);
                  // With no selection the box is cleared; with a selection it is ticked only when
                  // this data is loaded, and otherwise it keeps its state.
                  if(!ImageSelection.hasSelection()) {
                     this.selectBox.setSelected(false);
                  }
                  else if(ImageSelection.isLoaded(this.data)) {
                     this.selectBox.setSelected(true);
                  }

                  g.drawString(this.data.getThumbDescription(g.getFontMetrics(), this.rectWidth), this.rectX + 5, this.rectY + 12);
               }
               else {
                  return; // no data: nothing to describe
               }
            }
         }
         else {
            g.drawString(this.data.getThumbDescription(g.getFontMetrics(), this.rectWidth), this.rectX + 5, this.rectY + 12);
         }

         // Tooltip and size text are skipped for null data in check-box mode, because that branch
         // returned above.
         this.setToolTipText(this.data.getShortDescription());
         // Frame width and height are joined into one label, right-aligned 1 px inside the border
         // and 3 px above its bottom edge.
         String dim = this.frame.getWidth() + "" + this.frame.getHeight();
         int dimWidth = g.getFontMetrics(g.getFont()).stringWidth(dim);
         g.drawString(dim, this.rectX + this.rectWidth - dimWidth - 1, this.rectY + this.rectHeight - 3);
      }
   }

   /**
    * Fits the thumbnail to the owner's scrollOffset while keeping its aspect ratio, then centres
    * it. When the guard is zero, the fields stay unchanged if the frame, thumbnail, image height
    * or panel height is missing or zero.
    */
   protected void computeLayout() {
      boolean flag = PatientSearchPanel.guard == 0;
      int containerWidth = this.getWidth();
      int containerHeight = this.getHeight();
      if(!flag || this.frame != null) {
         Image img = this.frame.getThumbnail();
         if(!flag || img != null) {
            int imgH = img.getHeight(null);
            int imgW = img.getWidth(null);
            if(!flag || imgH > 0) {
               int refDim = imgH;
               if(!flag || containerHeight > 0) {
                  if(flag) {
                     refDim = imgW;
                  }

                  // Scale is width over height: 400×200 gives 2, and 200×400 gives 0.5.
                  double scale = (double)refDim / (double)imgH;
                  if(flag) {
                     if(scale >= 1.0D) {
                        // Wide or square images fill the cell width; with scrollOffset 130 and
                        // scale 2 this gives width 128 and height 64 - 2 = 62.
                        this.imageWidth = this.owner.scrollOffset - 2;
                        this.imageHeight = (int)Math.round((double)this.imageWidth / scale) - 2;
                     }
                     else {
                        // Tall images fill the cell height instead; 200×400 with scrollOffset 130
                        // gives height 128 and width 62.
                        this.imageHeight = this.owner.scrollOffset - 2;
                        this.imageWidth = (int)Math.round(scale * (double)this.imageHeight) - 2;
                     }
                  }
                  else {
                     this.imageWidth = (int)Math.round(scale * (double)this.imageHeight) - 2;
                  }

                  // The border wraps the image with a margin band above and below, so a 62 px
                  // image gets a 96 px border.
                  this.rectHeight = this.imageHeight + this.margin * 2;
                  this.rectWidth = this.imageWidth;
                  // In a 140×140 panel, the 128×62 image lands at 7, 40 and the border starts at y
                  // 23.
                  this.imageX = (containerWidth - this.imageWidth) / 2 + 1;
                  this.imageY = (containerHeight - this.imageHeight) / 2 + 1;
                  this.rectX = this.imageX;
                  this.rectY = this.imageY - this.margin;
               }
            }
         }
      }
   }

   /**
    * A non-zero guard replaces the highlight colour with the normal one.
    */
   public void setHighlighted(boolean highlighted) {
      if(highlighted) {
         this.setForeground(this.highlightColor);
         if(PatientSearchPanel.guard != 0) {
            this.setForeground(this.normalColor);
         }
      }
      else {
         this.setForeground(this.normalColor);
      }

      this.repaint();
   }

   /**
    * A frame must be set before paint or computeLayout can draw anything; clearFrame returns the
    * tile to its empty state.
    */
   public void setFrame(FrameImage frame) {
      this.frame = frame;
   }

   public boolean hasFrame() {
      return this.frame != null;
   }

   public void clearFrame() {
      this.frame = null;
   }

   public void mouseClicked(MouseEvent e) {
      if(e.getClickCount() == 2) {
         logger.debug(strings[0]);
         this.showData(this.data);
      }
   }

   /**
    * Data that should be iterated in a thread in frames mode goes to the main panel's controller;
    * otherwise run executes at once on the calling thread, which for a click is the event dispatch
    * thread.
    */
   private void showData(DicomData data) {
      this.shownData = data;
      if(this.shownData == null) {
         return;
      }

      if(PatientSearchPanel.guard == 0 && this.shownData.shouldBeIteratedInThread(ThumbsOrFramesMode.FramesMode)) {
         Config.mainPanel.getController().start(this);
         return;
      }

      this.run();
      if(PatientSearchPanel.guard == 0) {
         return;
      }

      Config.mainPanel.getController().start(this);
   }

   public void run() {
      DicomData data = this.shownData;
      int index = this.index;
      if(PatientSearchPanel.guard == 0) {
         // When the data is its own scrollable object, the load starts from index 0 instead of
         // this tile's index.
         if(data.equals(data.getScrollableObject())) {
            index = 0;
         }

         this.worker = new MammographyLoadTask(data, index);
         this.worker.run();
      }
   }

   public String stopGracefully() {
      // Returns null when no load has been started; otherwise forwards the stop request to the
      // worker.
      return PatientSearchPanel.guard == 0 && this.worker == null?null:this.worker.stopGracefully();
   }

   public void mouseEntered(MouseEvent e) {}

   public void mouseExited(MouseEvent e) {}

   public void mousePressed(MouseEvent e) {}

   public void mouseReleased(MouseEvent e) {}

   public DicomData getData() {
      return this.data;
   }

   public void setData(DicomData data) {
      this.data = data;
   }

   public boolean isSelected() {
      return this.selected;
   }

   public void setSelected(boolean b) {
      this.selected = b;
   }

   // Gives access to the selection check box of the given panel.
   static ImageCheckBox getSelectBox(ThumbnailPanel thumbnailPanel) {
      return thumbnailPanel.selectBox;
   }
}
