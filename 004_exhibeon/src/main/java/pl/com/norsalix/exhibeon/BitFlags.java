/*
 * Holds two integer bit sets, a mode set and a flag set, that subclasses fill in through the
 * protected fields, and answers single-bit tests on them. Each test masks one bit and compares the
 * result with that mask, so it is true only when the bit is set; FLAG_BIT0 and MODE_BIT0 share the
 * value 1 but test different fields.
 */
package pl.com.norsalix.exhibeon;

public abstract class BitFlags
{
	public static final int MODE_BIT0 = 0x0001;
	public static final int MODE_BIT1 = 0x0002;
	public static final int FLAG_BIT0 = 0x0001;
	public static final int FLAG_BIT1 = 0x0002;
	public static final int FLAG_BIT2 = 0x0004;
	public static final int FLAG_BIT5 = 0x0020;
	protected int modeFlags;
	protected int flags ;

	public int getFlags()
	{
		return flags;
	}

	public int getModeFlags()
	{
		return modeFlags;
	}

	public boolean hasFlagBit1()
	{
		return (flags & BitFlags.FLAG_BIT1) == BitFlags.FLAG_BIT1;
	}

	public boolean hasModeBit0()
	{
		return (modeFlags & BitFlags.MODE_BIT0) == BitFlags.MODE_BIT0;
	}

	public boolean hasFlagBit2()
	{
		return (flags & BitFlags.FLAG_BIT2) == BitFlags.FLAG_BIT2;
	}

	public boolean hasFlagBit0()
	{
		return (flags & BitFlags.FLAG_BIT0) == BitFlags.FLAG_BIT0;
	}

	public boolean hasFlagBit5()
	{
		return ( flags & ((BitFlags.FLAG_BIT5)) ) == (BitFlags.FLAG_BIT5);
	}

}
