/*
 * Models a rectangle measurement drawn from two diagonal corner handles (slots 0 and 1). Two
 * derived corners (slots 2 and 3) are joined to them by four connector edges. setActiveHandle
 * keeps all four corners aligned while one is dragged. The hover label shows the summed edge
 * length and the side product. setReadOnly appends pixel statistics, scanned over the screen-pixel
 * rectangle and converted to modality values. The Measurable getters report the latest scan, or 0
 * before any scan. A static initializer fills the type title, the text table and the logger before
 * any instance exists.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.PageContainer;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class RectangleMeasurement extends AnnotationShape implements Measurable
{
  /**
   * Null until computePixelStats runs a full scan; each scan replaces it, so the getters reflect
   * only the latest one.
   */
  private PixelStatistics pixelStats;
  public static Logger log;
  public static final String title;
  /**
   * Format fragments and the debug message, selected by fixed index in setHovered and
   * computePixelStats.
   */
  private static final String[] texts;

  public RectangleMeasurement(int x, int y, int width, int height, ImageViewport context)
  {
    super(x, y, width, height, context);
  }

  public RectangleMeasurement(Element region, ImageViewport context)
  {
    super(region, context);
  }

  @Override
  public void refresh()
  {
    setThickness(2);
    updateState();
  }

  @Override
  public void updateState()
  {
    // Corner with the start handle's x and the end handle's y; setActiveHandle relies on it being
    // slot 2.
    Handle h = new Handle(getStartHandle().getScreenPosition().x, getEndHandle().getScreenPosition().y, context);
    addHandle(h);
    addEdge(new ConnectorLine(getStartHandle(), h));
    addEdge(new ConnectorLine(h, getEndHandle()));
    // Opposite derived corner with the end handle's x and the start handle's y, expected at slot
    // 3.
    h = new Handle(getEndHandle().getScreenPosition().x, getStartHandle().getScreenPosition().y, context);
    addHandle(h);
    addEdge(new ConnectorLine(getEndHandle(), h));
    addEdge(new ConnectorLine(h, getStartHandle()));
  }

  @Override
  public void setActiveHandle(int index)
  {
    // A diagonal corner moved, so both derived corners are rebuilt from slots 0 and 1.
    if (index < 2)
    {
      ((Handle) getHandles().get(2)).setScreenPosition(getStartHandle().getScreenPosition().x, getEndHandle().getScreenPosition().y);
      ((Handle) getHandles().get(3)).setScreenPosition(getEndHandle().getScreenPosition().x, getStartHandle().getScreenPosition().y);
      return;
    }
    // the corner sharing the moved corner's x and the one sharing its y
    int sameX = 0;
    int sameY = 1;
    // Slot 2 shares x with slot 0 and y with slot 1, and slot 3 the reverse; e.g. slot 2 dragged
    // to (5,70) sets slot 0's x to 5 and slot 1's y to 70.
    if (index == 3)
    {
      sameX = 1;
      sameY = 0;
    }

    Handle h0 = (Handle) getHandles().get(index);
    Handle hv = (Handle) getHandles().get(sameX);
    hv.setScreenPosition(h0.getScreenPosition().x, hv.getScreenPosition().y);
    Handle hh = (Handle) getHandles().get(sameY);
    hh.setScreenPosition(hh.getScreenPosition().x, h0.getScreenPosition().y);
  }

  @Override
  public void setEditing(boolean state)
  {
  }

  @Override
  public double getExtent()
  {
    // Sums every edge length; with the four connector edges this is the rectangle's perimeter.
    double extent = 0.0D;
    for (int i = 0; i < this.edges.size(); i++)
    {
      extent += this.edges.get(i).getLength();
    }
    return extent;
  }

  @Override
  public void setHovered(boolean state)
  {
    Container parent = getParent();
    // Skips shapes that are unattached or nested inside another annotation shape.
    if ((parent == null) || ((parent instanceof pl.com.norsalix.exhibeon.AnnotationShape)))
    {
      return;
    }
    double extent = getExtent();
    double area = getArea();

    String[] labelText = new String[2];
    // Each pattern is a translated prefix joined to a suffix from the table, then formatted with
    // the measured value.
    labelText[0] = String.format(new StringBuilder().append(TranslationLoader.translate(texts[13])).append(texts[10]).toString(), new Object[]{Double.valueOf(extent)});
    labelText[1] = String.format(new StringBuilder().append(TranslationLoader.translate(texts[12])).append(texts[11]).toString(), new Object[]{Double.valueOf(area)});
    label.setLines(labelText);
  }

  @Override
  public void setReadOnly(boolean state)
  {
    // With true, only the two header lines are appended; with false, the pixel scan runs and its
    // formatted statistics are appended instead.
    String[] labelText = computePixelStats(state);
    label.appendLines(labelText);
  }

  private String[] computePixelStats(boolean state)
  {
    // Walks up the parent chain, PageContainer and then ImagePanel2, to reach the displayed image;
    // if either is missing, no lines are returned.
    PageContainer pageScroll = (PageContainer) getParent();
    if (pageScroll == null) return new String[0];
    ImagePanel2 viewPort = (ImagePanel2) pageScroll.getParent();
    if (viewPort == null) return new String[0];
    String[] labelText = new String[2];
    ImagePlus image = viewPort.getImagePlus();
    FileInfo fileInfo = image.getFileInfo();
    String rescaleType = fileInfo.rescaleType;
    // The first header line is chosen by the image's rescale type, with a separate fallback entry
    // for any other type.
    if (rescaleType.equals(texts[4]))
      labelText[0] = String.format(new StringBuilder().append(TranslationLoader.translate(texts[9])).append(texts[6]).toString(), new Object[0]);
    else if (rescaleType.equals(texts[7]))
      labelText[0] = String.format(new StringBuilder().append(TranslationLoader.translate(texts[0])).append(texts[2]).toString(), new Object[0]);
    else {
      labelText[0] = String.format(new StringBuilder().append(TranslationLoader.translate(texts[3])).append(texts[8]).toString(), new Object[0]);
    }
    labelText[1] = String.format(new StringBuilder().append(TranslationLoader.translate(texts[1])).append("").toString(), new Object[0]);
    
    boolean logging = state;
    // A true flag returns the header lines without scanning, leaving pixelStats as it was.
    if (logging)
      return labelText;
    if (log.isDebugEnabled())
    {
      log.debug(texts[5]);
    }
    
    Point2DDouble topLeft = ((Handle) this.handles.get(0)).getPosition();
    Point2DDouble bottomRight = ((Handle) this.handles.get(1)).getPosition();
    Point scrTopLeft = this.context.toPixelPoint(topLeft);
    Point scrBottomRight = this.context.toPixelPoint(bottomRight);
    // Normalizes the corners so the loops run forward whichever way the rectangle was drawn.
    int startScreenX = Math.min(scrTopLeft.x, scrBottomRight.x);
    int endScreenX = Math.max(scrTopLeft.x, scrBottomRight.x);
    int startScreenY = Math.min(scrTopLeft.y, scrBottomRight.y);
    int endScreenY = Math.max(scrTopLeft.y, scrBottomRight.y);
    
    this.pixelStats = new PixelStatistics();
    // Half-open ranges: corners (2,3) and (5,7) scan x 2..4 and y 3..6, which is 12 pixels.
    for (int y = startScreenY; y < endScreenY; y++) {
      for (int x = startScreenX; x < endScreenX; x++) {
        int pixelValue = image.ip.getPixelRowValue(x, y);
        long tag0028value = PixelValueConverter.toModalityValue(pixelValue, image);
        this.pixelStats.add(Long.valueOf(tag0028value));
      }
    }
    // The formatted statistics replace the header lines in the result.
    return this.pixelStats.format(rescaleType);
  }

  public double getArea()
  {
    // The first two edges, in the order updateState adds them, are the vertical side from the
    // start handle and the horizontal side to the end handle; e.g. sides 40 and 30 give 1200.
    double length0 = this.edges.get(0).getLength();
    double length1 = this.edges.get(1).getLength();
    return length0 * length1;
  }

  @Override
  public String getTypeName()
  {
    return title;
  }

  public void swapCorners()
  {
    // setActiveHandle reads corners by slot, so after the exchange the handle now in slot 2 is
    // treated as sharing x with slot 0. Renumbering keeps each handle's own index equal to its
    // slot.
    Handle h2 = (Handle) getHandles().get(2);
    Handle h3 = (Handle) getHandles().get(3);
    getHandles().set(2, h3);
    getHandles().set(3, h2);
    ((Handle) getHandles().get(2)).setIndex(2);
    ((Handle) getHandles().get(3)).setIndex(3);
  }

  @Override
  public void setLabelText(String[] labeldText)
  {
  }

  public Rectangle getScreenBounds()
  {
    Point2DDouble topLeft = ((Handle) this.handles.get(0)).getPosition();
    Point2DDouble bottomRight = ((Handle) this.handles.get(1)).getPosition();
    Point scrTopLeft = this.context.toPixelPoint(topLeft);
    Point scrBottomRight = this.context.toPixelPoint(bottomRight);
    int startScreenX = scrTopLeft.x;
    int startScreenY = scrTopLeft.y;
    int endScreenX = scrBottomRight.x;
    int endScreenY = scrBottomRight.y;
    // Swaps reorder inverted corners so width and height stay non-negative; e.g. (50,10) and
    // (20,40) give Rectangle(20,10,30,30).
    if (startScreenX > endScreenX) {
      int temp = startScreenX;
      startScreenX = endScreenX;
      endScreenX = temp;
    }
    if (startScreenY > endScreenY) {
      int temp = startScreenY;
      startScreenY = endScreenY;
      endScreenY = temp;
    }
    return new Rectangle(startScreenX, startScreenY, endScreenX - startScreenX, endScreenY - startScreenY);
  }

  @Override
  public int getCount()
  {
    return this.pixelStats == null ? 0 : this.pixelStats.getCount();
  }

  @Override
  public int getMinimum()
  {
    return this.pixelStats == null ? 0 : this.pixelStats.getMinimum();
  }

  @Override
  public int getMaximum()
  {
    return this.pixelStats == null ? 0 : this.pixelStats.getMax();
  }

  @Override
  public int getAverage()
  {
    // Math.round rounds the mean half up before the int cast, so 12.5 reports 13.
    return this.pixelStats == null ? 0 : Integer.valueOf((int)Math.round(this.pixelStats.getMean()));
  }

  // decodes the XOR-obfuscated title and text table
  static
  {
    // Runs fifteen passes driven by index: 13 stores the title, -1 falls to the default case for
    // slot 0, and then each n stores slot n+1. Case 12 fills slot 13 and leaves the loop.
    String[] results = new String[14];
    String typeTitle = null;
    int index = 13;
    decoding:
    while (true) {
      // Each character is XORed with one of five constants, chosen by its position modulo 5, and
      // the result is interned.
      char[] key = "".toCharArray();
      for (int i = 0; i < key.length; i++) {
        if (i % 5 == 0)
          key[i] = ((char) (key[i] ^ 0x55));
        else if (i % 5 == 1)
          key[i] = ((char) (key[i] ^ 0x6B));
        else if (i % 5 == 2)
          key[i] = ((char) (key[i] ^ 0x52));
        else if (i % 5 == 3)
          key[i] = ((char) (key[i] ^ 0x39));
        else
          key[i] = ((char) (key[i] ^ 0x5F));
      }
      String clear = new String(key).intern();
      switch (index) {
      case 0:
        results[1] = clear;
        index = 1;
        break;
      case 1:
        results[2] = clear;
        index = 2;
        break;
      case 2:
        results[3] = clear;
        index = 3;
        break;
      case 3:
        results[4] = clear;
        index = 4;
        break;
      case 4:
        results[5] = clear;
        index = 5;
        break;
      case 5:
        results[6] = clear;
        index = 6;
        break;
      case 6:
        results[7] = clear;
        index = 7;
        break;
      case 7:
        results[8] = clear;
        index = 8;
        break;
      case 8:
        results[9] = clear;
        index = 9;
        break;
      case 9:
        results[10] = clear;
        index = 10;
        break;
      case 10:
        results[11] = clear;
        index = 11;
        break;
      case 11:
        results[12] = clear;
        index = 12;
        break;
      case 12:
        results[13] = clear;
        break decoding;
      case 13:
        typeTitle = clear;
        index = -1;
        break;
      default:
        results[0] = clear;
        index = 0;
      }
    }
    title = typeTitle;
    texts = results;
    // The logger is assigned last, after the title and texts, and computePixelStats uses it.
    log = Logger.getLogger(RectangleMeasurement.class.getName());
  }
}
