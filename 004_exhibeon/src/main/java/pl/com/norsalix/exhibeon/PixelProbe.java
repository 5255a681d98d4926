/*
 * Annotation shape that marks one image point and labels it with the pixel value found there.
 * Handle 1 is the probe point, and updateState keeps handle 0 fifteen screen pixels above it.
 * setHovered, also reached through refreshLabel, converts handle 1's position to pixel indices. It
 * then reads the modality value from the ImagePlus of the enclosing ImagePanel2 and writes a value
 * line and a coordinate line into the label. Several AnnotationShape hooks, such as refresh,
 * setReadOnly and setSelected, are empty here.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;

import java.awt.Graphics;
import java.awt.Point;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.PageContainer;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

/**
 * Shape labeled with pixel probe value of the image below
 */
public class PixelProbe extends AnnotationShape {
  public static Logger log = Logger.getLogger(PixelProbe.class.getName());
  public static final String label3 = decode("");

  /**
   * 0, 1, 4 - value formats, 2, 5 - rescale types, 3 - coordinates format
   */
  private final static String[] formats = { decode(""), decode(""), decode(""),
          decode(""), decode(""), decode("") };

  // strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 84;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 100;
          break;
        case 3:
          key = 56;
          break;
        default:
          key = 87;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PixelProbe(int x, int y, int width, int height,
      ImageViewport imageViewport) {
    super(x, y, width, height, imageViewport);
  }


  public PixelProbe(Element shapeXmlElement, ImageViewport imageViewport) {
    super(shapeXmlElement, imageViewport);
  }


  @Override
  public void refresh() {

  }


  @Override
  public void paint(Graphics g) {
    prepareGraphics(g);
    // only draw handle[1] for this Shape
    setOrder(1);
    // Handle 0 is never painted, and the label is drawn after the handle so it lies on top.
    handles.get(1).paint(g);
    label.paint(g);
  }


  @Override
  public boolean contains(int x, int y) {
    // Hit testing matches paint: only handle 1 or the label counts.
    boolean answer = handles.get(1).contains(x, y) || label.contains(x, y);
    return answer;
  }


  @Override
  public void updateState() {
    // deal with the probe shape by its handle (order 1) only
    handles.get(0).setPosition(handles.get(1).getScreenPosition().x,
        handles.get(1).getScreenPosition().y - 15);
    return;
  }


  @Override
  public void setActiveHandle(int order) {
    // The order argument is ignored; any handle change just repositions handle 0 relative to
    // handle 1.
    updateState();
  }


  @Override
  public boolean isValid() {
    // probe is always valid
    return true;
  }


  @Override
  public double getExtent() {
    // return the value at probe position
    int data[] = new int[4];
    double xd = (double) handles.get(1).getPosition().x, yd = (double) handles
        .get(1).getPosition().y;

    // The handle position is converted to pixel indices before reading, and only the first element
    // of getPixel is returned.
    Point sp = context.toPixelPoint(new Point2DDouble(xd, yd));
    return ((ImagePanel2) this.getParent().getParent())
        .getImagePlus().getPixel(sp.x, sp.y)[0];
  }


  @Override
  public void refreshLabel(boolean isarraow) {
    setHovered(isarraow);
  }


  @Override
  public void setReadOnly(boolean value) {
  }


  @Override
  public String getTypeName() {
    return label3;
  }


  @Override
  public void setHovered(boolean isHovered) {
    // The isHovered flag is not used; the label text is recomputed on every call.
    String[] text = new String[2];
    ImagePanel2 p2 = null ; 
    // Leaves the label unchanged when the panel two levels up is null or has no image.
    if( (p2 = (ImagePanel2) ((PageContainer) this.getParent()).getParent()) == null ) {
      return ; 
    }
      
    ImagePlus ip;
    if( (ip = p2.getImagePlus()) == null )
      return ; 
    
    
    // the handle's position in mm as pixel indices
    Point tmp = context.toPixelPoint(new Point2DDouble(handles.get(1)
        .getPosition().x, handles.get(1).getPosition().y));
    // report the modality value depending on the rescale type
    long pixel = PixelValueConverter.toModalityValue(ip.ip
        .getPixelRowValue(tmp.x, tmp.y), ip);

    // For this rescale type the value is printed with the integer format; the coordinate line is
    // the same in every branch.
    if (ip.getFileInfo().rescaleType.equals(formats[5])) {
      text[0] = String.format(formats[4], pixel);
      text[1] = String.format(formats[3], tmp.x, tmp.y);
      this.label.setLines(text);
    } else {
      String rescaleUnit = ip.getFileInfo().rescaleType;
      if (rescaleUnit.equals(formats[2])) {
        // For this rescale type the value is divided by 1000 before formatting, so a pixel value
        // of 2500 is shown as 2.5.
        text[0] = String.format(formats[1], (double) pixel / 1000.);

      } else {
        text[0] = String.format(formats[0], pixel);
      }
      text[1] = String.format(formats[3], tmp.x, tmp.y);
      this.label.setLines(text);
    }
  }


  @Override
  public void setSelected(boolean selected) {
  }


  @Override
  public void setLabelText(String[] labelText) {
  }
}
