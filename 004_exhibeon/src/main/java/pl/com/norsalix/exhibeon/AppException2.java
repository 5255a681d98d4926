/*
 * Checked exception that carries a message together with the cause that triggered it.
 */
package pl.com.norsalix.exhibeon;

public class AppException2 extends Exception
{

  private static final long serialVersionUID = 1L;

  public AppException2( final String message, final Throwable cause )
  {
    super( message, cause );
  }

}
