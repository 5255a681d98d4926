/*
 * Orders series by ascending series number; equal numbers yield -1 in either order, so 0 is never
 * returned.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Comparator;

import pl.com.norsalix.med.pacsData.Serie;

class SerieNumberComparator
implements Comparator<Serie>
{
	@Override
	public int compare(Serie s1, Serie s2)
	{
		int serNR = s1.getSerNR();
		return (serNR <= s2.getSerNR())?-1:1;
	}
	
	
	final MouseDataList dataList;
	SerieNumberComparator(MouseDataList mousedatalist){super();this.dataList=mousedatalist;}
}
