/*
 * Mutable holder for two ints. The constructor sets both values through setBoth, so a subclass
 * that overrides the setters also sees the construction-time values.
 */
package pl.com.norsalix.exhibeon.gui;

import org.apache.log4j.Logger;

public class IntPair
{
	public static Logger log=Logger.getLogger( IntPair.class.getName() );
	private int  first;
	private int  second;
	public void setBoth(int f, int s)
	{
		setFirst(f);
		setSecond(s);
	}
	public IntPair( int f, int s )
	{
		setBoth(f, s);
	}
	public int getSecond()
	{
		return second;
	}
	public void setSecond( int second )
	{
		this.second = second;
	}
	public int getFirst()
	{
		return first;
	}
	public void setFirst( int first )
	{
		this.first = first;
	}
}
