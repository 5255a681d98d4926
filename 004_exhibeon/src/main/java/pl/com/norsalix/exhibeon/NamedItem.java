/*
 * Builds a CineCell, passing the fixed value 2 and the given name.
 */
package pl.com.norsalix.exhibeon;

public class NamedItem extends CineCell
{

    public NamedItem(String name)
    {
        super(2, name);
    }

}
