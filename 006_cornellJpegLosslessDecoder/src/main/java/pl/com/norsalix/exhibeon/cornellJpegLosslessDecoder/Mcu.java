/*
 * Holds one decoded row of interleaved samples, with sample x of component cmp at x*numCmps+cmp,
 * e.g. x 2, cmp 1 with three components gives index 7.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

public class Mcu
{
	int w;
	int numCmps;
	private int[] prvdata;

	public Mcu(int w, int numCmps)
	{
		this.w = w;
		this.numCmps = numCmps;
		this.prvdata = new int[w * numCmps];
	}

	public int get(int x, int cmp)
	{
		int ind = x * (numCmps) + cmp;
		if (ind < 0 || ind >= prvdata.length)
		{
			// Reads outside the row, such as column -1, return 0 instead of throwing.
			return 0;
		}
		else
		{
			return prvdata[ind];
		}
	}

	public void set(int x, int cmp, int v)
	{
		int ind = x * (this.numCmps) + cmp;
		this.prvdata[ind] = v & 0xFFFF; // samples are reconstructed modulo 2^16 (ITU-T T.81 H.1.2.1)
	}

	public void swap(Mcu right)
	{
		int[] tmp = right.prvdata;
		right.prvdata = this.prvdata;
		this.prvdata = tmp;
	}
}
