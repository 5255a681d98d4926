/*
 * Abstracts anything that can hand over its contents as a byte array.
 */
package pl.com.norsalix.exhibeon;

public interface ByteSource {
	byte[] getBytes();
}
