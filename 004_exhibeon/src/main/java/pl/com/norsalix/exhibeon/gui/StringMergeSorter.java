/*
 * Orders String elements by natural compareTo; non-String elements throw ClassCastException.
 */
package pl.com.norsalix.exhibeon.gui;

final class StringMergeSorter extends MergeSorter
{
    @Override
    public int compare(int i, int j)
    {
        return ((String)values[i]).compareTo((String)values[j]);
    }
}
