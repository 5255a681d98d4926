/*
 * Annotation shape that takes its position, size and viewport from the superclass but ignores
 * every state change and reports zero for all measurements: the extent is 0.0, and the count,
 * minimum, average and maximum are 0. Its type name is null, so any caller that shows the name
 * must cope with a missing value.
 */
package pl.com.norsalix.exhibeon;

public class NoOpItem extends AnnotationShape implements Measurable
{

  public NoOpItem( int x, int y, int w, int h, ImageViewport i )
  {
    super( x, y, w, h, i );
  }

  @Override
  public void reset()
  {
  }

  @Override
  public double getExtent()
  {
    return 0.0;
  }

  @Override
  public String getTypeName()
  {
    return null; 
  }
  
  @Override
  public void refresh()
  {

  }

  @Override
  public void setLabelText( String[] s)
  {

  }
  
  @Override
  public void setHovered( boolean b )
  {

  }

  @Override
  public void setReadOnly( boolean b )
  {

  }

  @Override
  public void setActiveHandle( int n )
  {

  }

  @Override
  public void setEditing( boolean b )
  {

  }

  @Override
  public int getCount()
  {
    return 0;
  }

  @Override
  public int getMinimum()
  {
    return 0;
  }

  @Override
  public int getAverage()
  {
    return 0;
  }

  @Override
  public int getMaximum()
  {
    return 0;
  }

}
