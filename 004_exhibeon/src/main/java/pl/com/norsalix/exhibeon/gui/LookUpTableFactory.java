/*
 * Creates lookup tables either in a fixed rotation or from a configured LutType, falling back to a
 * plain LookUpTable.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.configuration.jaxb.LutType;
import pl.com.norsalix.med.utils.lut.LookUpTable;
import pl.com.norsalix.med.utils.lut.Totoku10BitLookupTable;
import pl.com.norsalix.med.utils.lut.Totoku11BitLookupTable;

public class LookUpTableFactory
{
	private int counter=0;
	public static boolean debugEnabled=false;
	public LookUpTableFactory()
	{
	}
	/**
	 * Returns the table types in turn, one further on each call.
	 */
	public LookUpTable nextTable()
	{
		boolean debugState=debugEnabled;
		int tableCount=3;
		// Incrementing before the switch makes the first call return the 10-bit table (1 % 3 = 1),
		// then the 11-bit table, then the plain one, and then repeat.
		counter++;
		switch(counter%tableCount)
		{
		case 0:
		{
			return new LookUpTable();
		}
		case 1:
		{
			return new Totoku10BitLookupTable();
		}
		case 2:
		{
			return new Totoku11BitLookupTable();
		}
		// Reached only once counter overflows to a negative value, because Java's % keeps the sign
		// of the dividend: Integer.MIN_VALUE % 3 is -2.
		default:
		{
			LookUpTable t=new LookUpTable();
			if(debugState)
			{
				Config.optionToggled=
				(!(Config.optionToggled));
			}
			return t;
		}
		}
	}
	public LookUpTable createTable(LutType type)
	{
		if(type==null)
		{
			return new LookUpTable();
		}		
		// ordinalMap turns the enum ordinal into a case number: 2 gives the 10-bit table, 3 gives
		// the 11-bit table, and anything else gives a plain table.
		switch(LutTypeMap.ordinalMap[type.ordinal()])
		{
		case 2:
		{
			return new Totoku10BitLookupTable();
		}
		case 1:
		{
			return new LookUpTable();
		}
		case 3:
		{
			return new Totoku11BitLookupTable();
		}
		default:
		{
			return new LookUpTable();
		}
		}
	}
}
