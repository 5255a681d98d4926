package pl.com.norsalix.med.utils.lut;

import java.awt.image.ColorModel;

/**
 * Display colour model of a grey image: maps a pixel value (index 0..size-1) through an optional
 * VOI LUT and the window [low, high] to a grey level, packed into RGB.
 * This class gives 256 grey levels; subclasses give more for displays that read extra bits
 * from small differences between the R, G and B channels.
 */
public class LookUpTable extends ColorModel {
	/**
	 * Channels raised by one (bits R=4, G=2, B=1) whose luminance (0.30 R + 0.59 G + 0.11 B) comes
	 * nearest to k/8 of a grey step, k = 0..7.
	 */
	private static final int[] SUB_STEPS = { 0, 1, 4, 5, 2, 2, 3, 6 };
	private final int outBits;
	private int[] table = new int[256];

	public LookUpTable() {
		this(8);
	}

	/** @param outBits grey bits sent to the display: 8, 9, 10 or 11 */
	protected LookUpTable(int outBits) {
		super(8);
		this.outBits = outBits;
		update(0, 255, 256, false, null);
	}

	/**
	 * Rebuilds the table.
	 * @param low value (after the VOI LUT, when given) shown black
	 * @param high value shown white
	 * @param lutSize number of pixel values (entries)
	 * @param whiteIsZero inverts the grey scale (MONOCHROME1)
	 * @param voiLut applied to a pixel value before the window; may be null
	 */
	public synchronized void update(double low, double high, int lutSize, boolean whiteIsZero, VoiLut voiLut) {
		int levels = 1 << outBits;
		double scale = high > low ? (levels - 1) / (high - low) : 0;
		int[] t = new int[Math.max(1, lutSize)];
		for (int i = 0; i < t.length; i++) {
			double v = voiLut != null ? voiLut.getValue(i) : i;
			int g = v <= low ? 0 : v >= high ? levels - 1 : (int) Math.round((v - low) * scale);
			t[i] = pack(whiteIsZero ? levels - 1 - g : g);
		}
		pixel_bits = Math.max(1, 32 - Integer.numberOfLeadingZeros(t.length - 1));
		table = t;
	}

	/** ARGB of grey level g (0..2^outBits-1). */
	private int pack(int g) {
		int extra = outBits - 8;
		int base = g >> extra;
		int sub = base == 255 ? 0 : SUB_STEPS[(g & ((1 << extra) - 1)) << (3 - extra)];
		int r = base + (sub >> 2 & 1), gr = base + (sub >> 1 & 1), b = base + (sub & 1);
		return 0xFF000000 | r << 16 | gr << 8 | b;
	}

	@Override
	public int getRGB(int pixel) {
		int[] t = table;
		return t[pixel < 0 ? 0 : pixel >= t.length ? t.length - 1 : pixel];
	}

	@Override
	public int getRed(int pixel) {
		return getRGB(pixel) >> 16 & 0xFF;
	}

	@Override
	public int getGreen(int pixel) {
		return getRGB(pixel) >> 8 & 0xFF;
	}

	@Override
	public int getBlue(int pixel) {
		return getRGB(pixel) & 0xFF;
	}

	@Override
	public int getAlpha(int pixel) {
		return 0xFF;
	}
}
