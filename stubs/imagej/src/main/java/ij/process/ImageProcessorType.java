// Stands in for the patched ImageJ's ij.process.ImageProcessorType: the kind of pixels an ImageProcessor holds.
package ij.process;

public enum ImageProcessorType {
	BYTE, SHORT, FLOAT, COLOR
}
