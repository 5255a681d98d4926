/*
 * Holds eighteen string constants that are decoded once during class initialization; an instance
 * only keeps the AppUtilities reference passed to its constructor.
 */
package pl.com.norsalix.exhibeon.utilities;

public class StringConstants {
public static final String value04 ;
public static final String value07 ;
public static final String value06 ;
public static final String value09 ;
public static final String value13 ;
public static final String value05 ;
public static final String value18 ;
public static final String value16 ;
public static final String value12 ;
public static final String value10 ;
public static final String value14 ;
public static final String value08 ;
public static final String value02 ;
public static final String value03 ;
public static final String value01 ;
public static final String value15 ;
public static final String value11 ;
public static final String value17 ;
final AppUtilities runtime;
/**
 * Every final field is assigned exactly once here; the assignment order does not affect the
 * results because each decode call is independent.
 */
static 
{
value04 = decode("");
value12 = decode("");
value09 = decode("");
value02 = decode("");
value14 = decode("");
value10 = decode("");
value08 = decode("");
value18 = decode("");
value05 = decode("");
value01 = decode("");
value11 = decode("");
value03 = decode("");
value15 = decode("");
value17 = decode("");
value13 = decode("");
value16 = decode("");
value06 = decode("");
value07 = decode("");
}

public StringConstants(final AppUtilities runtime)
{
this.runtime = runtime;
}

// XOR-masked text, key cycles over five values
private static String decode(final String text)
{
// Uses the same XOR scheme as GuiUtils but with its own five-key cycle and no extra mask for
// single characters, so texts from one class cannot be read with the other's decoder.
final char[] chars = text.toCharArray();
for (int i = 0; i < chars.length; i++)
{
final int key;
switch (i % 5)
{
case 0: 
key = 58;
break;
case 1: 
key = 62;
break;
case 2: 
key = 76;
break;
case 3: 
key = 5;
break;
default: 
key = 8;
break;
}
chars[i] = (char) (chars[i] ^ key);
}
return new String(chars).intern();
}
}
