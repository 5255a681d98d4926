/*
 * Splits a version string into integer parts and orders versions by those parts, keeping the
 * original text for toString. Null or blank input is stored as an empty text.
 */
package pl.com.norsalix.exhibeon.utilities;

import java.util.Vector;

public class Version implements Comparable<Version> {
	
	private Vector<Integer> parts;
	
	private String text;
	
	// Stored XOR-masked, unmasked once on class load
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * XORs each character with a mask picked by its index modulo 5, so applying it twice restores
	 * the input; the result is interned.
	 */
	private static String decode(String masked) {
		
		char[] chars = masked.toCharArray();
		
		for(int i=0; i<chars.length; i++) {
			
			int mask;
			
			switch (i % 5) {
			case 0: mask = 12; break;
			case 1: mask = 104; break;
			case 2: mask = 35; break;
			case 3: mask = 64; break;
			default: mask = 119; break;
			}
			
			chars[i] = (char) (chars[i] ^ mask);
			
		}
		
		return new String(chars).intern();
		
	}
	
	public Version(String new_version) {
		
		parts = new Vector<Integer>(5);
		
		text = new_version!=null?new_version:"";
		
		if(text.trim().length() == 0) text = "";
		
		String[] splittedParts = text.split(STRINGS[3]);
		
		for(String part : splittedParts) {
			
			try {
				// A part that fails to parse is logged and dropped, so it takes no position in the
				// comparison.
				parts.add(new Integer(part));
			} catch (Exception ex) {
				
				Globals.LOG.warn(STRINGS[1]+part+STRINGS[0]+new_version+STRINGS[2]);
				
			}
			
		}
		
	}

	@Override
	public int compareTo(Version compare_version) {
		
		// Compares parts pairwise up to the shorter length; if all match, more parts sorts later,
		// e.g. [1,2] before [1,2,0].
		for(int i=0, j=Math.min(parts.size(), compare_version.parts.size()); i<j; i++) {
			
			int compare_value = parts.get(i).compareTo(compare_version.parts.get(i));
			
			if(compare_value != 0) return compare_value;
			
		}
		
		return new Integer(parts.size()).compareTo(new Integer(compare_version.parts.size()));
		
	}
	
	@Override
	public String toString() {
		return text;
	}

}
