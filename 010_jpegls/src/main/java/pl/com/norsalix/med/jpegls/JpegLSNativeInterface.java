/*
 * Binds Java to the native JPEG-LS codec. The static initializer runs RuntimeSupport.load first.
 * It then registers one library binary for each of Linux, macOS and 64-bit Windows, choosing a
 * Haswell or Nocona build by CPU. Last, it passes the DecodedParams class to native init. The
 * enums and parameter holders gather encoder settings, and the Java encode overload flattens them
 * into the long native argument list. Callers must call decodeParams before decode so they can
 * size the output array.
 */
package pl.com.norsalix.med.jpegls;

import java.io.IOException;

import org.springframework.core.io.ClassPathResource;

import pl.com.norsalix.NativeLibraryLoader;
import pl.com.norsalix.med.runtimesupport.RuntimeSupport;

class JpegLSNativeInterface {

	static {
		RuntimeSupport.load();

		try {
			final NativeLibraryLoader loader = new NativeLibraryLoader("jpegls");

			// Both branches register the same three platforms and file names; they differ only in
			// the classpath folder.
			if (RuntimeSupport.isHaswell()) {
				loader.addBinary(
					NativeLibraryLoader.Platform.LINUX,
					() -> new ClassPathResource("jpegls-codec-linux-haswell/libjpegls-java.so"),
					"libjpegls-java.so"
				);
				loader.addBinary(
					NativeLibraryLoader.Platform.MACOS,
					() -> new ClassPathResource("jpegls-codec-macos-haswell/libjpegls-java.dylib"),
					"libjpegls-java.dylib"
				);
				loader.addBinary(
					NativeLibraryLoader.Platform.WIN64,
					() -> new ClassPathResource("jpegls-codec-win64-haswell/libjpegls-java.dll"),
					"libjpegls-java.dll"
				);
			} else {
				loader.addBinary(
					NativeLibraryLoader.Platform.LINUX,
					() -> new ClassPathResource("jpegls-codec-linux-nocona/libjpegls-java.so"),
					"libjpegls-java.so"
				);
				loader.addBinary(
					NativeLibraryLoader.Platform.MACOS,
					() -> new ClassPathResource("jpegls-codec-macos-nocona/libjpegls-java.dylib"),
					"libjpegls-java.dylib"
				);
				loader.addBinary(
					NativeLibraryLoader.Platform.WIN64,
					() -> new ClassPathResource("jpegls-codec-win64-nocona/libjpegls-java.dll"),
					"libjpegls-java.dll"
				);
			}

			// Hands the native side the DecodedParams class, whose width, height and components
			// fields decodeParams later fills in.
			init(DecodedParams.class);
		} catch (IOException e) {
			// The failure is only printed; class initialization still completes.
			e.printStackTrace();
		}
	}

	/**
	 * nativeValue is the integer the native encoder receives; encode sends this field, not
	 * ordinal().
	 */
	enum InterleaveMode {
		NONE(0),
		LINE(1),
		SAMPLE(2);

		public final int nativeValue;
		InterleaveMode(int nativeValue) {
			this.nativeValue = nativeValue;
		}
	}

	enum ColorTransformationType {
		NONE(0),
		HP1(1),
		HP2(2),
		HP3(3);

		public final int nativeValue;
		ColorTransformationType(int nativeValue) {
			this.nativeValue = nativeValue;
		}
	}

	/**
	 * Fields left unset stay 0, false or NONE. custom and jfif are created eagerly so that encode
	 * can read their fields without null checks.
	 */
	static class JlsParameters {
		public int width;
		public int height;
		public int bitsPerSample;
		public int stride;
		public int components;
		public int allowedLossyError;
		public InterleaveMode interleaveMode = InterleaveMode.NONE;
		public ColorTransformationType colorTransformation = ColorTransformationType.NONE;
		public boolean outputBgr;
		public JpegLSPresetCodingParameters custom = new JpegLSPresetCodingParameters();
		public JfifParameters jfif = new JfifParameters();
	}

	static class JpegLSPresetCodingParameters {
		public int MaximumSampleValue;
		public int Threshold1;
		public int Threshold2;
		public int Threshold3;
		public int ResetValue;
	}

	static class JfifParameters {
		public int version;
		public int units;
		public int Xdensity;
		public int Ydensity;
	}

	/**
	 * The fields are written by native decodeParams, not by Java code.
	 */
	static class DecodedParams {
		int width;
		int height;
		int components;
	}

	/**
	 * Returns twice the raw size, for example 786,432 → 1,572,864.
	 */
	static int maxEncodedSize(int size) {
		return size * 2;
	}

	static int encode(byte[] input, byte[] output, JlsParameters jlsParameters) {
		// Argument order must match the native signature exactly: geometry and sample format, then
		// the enum codes, then the five preset parameters, then the four JFIF fields.
		return encode(
			input,
			output,
			jlsParameters.width, jlsParameters.height,
			jlsParameters.bitsPerSample,
			jlsParameters.stride,
			jlsParameters.components,
			jlsParameters.allowedLossyError,
			jlsParameters.interleaveMode.nativeValue,
			jlsParameters.colorTransformation.nativeValue,
			jlsParameters.outputBgr,
			jlsParameters.custom.MaximumSampleValue, jlsParameters.custom.Threshold1, jlsParameters.custom.Threshold2, jlsParameters.custom.Threshold3, jlsParameters.custom.ResetValue,
			jlsParameters.jfif.version, jlsParameters.jfif.units, jlsParameters.jfif.Xdensity, jlsParameters.jfif.Ydensity
		);
	}

	static native int encode(
		byte[] input, byte[] output,
		int width, int height,
		int bitsPerSample,
		int stride,
		int components,
		int allowedLossyError,
		int interleaveMode,
		int colorTransformation,
		boolean outputBgr,
		int maximumSampleValue, int threshold1, int threshold2, int threshold3, int resetValue,
		int jfifVersion, int jfifUnits, int xDensity, int yDensity
	);
	/**
	 * Fills only the header-derived fields of params; decode needs an output array that is already
	 * large enough.
	 */
	static native void decodeParams(byte[] jpegLSBytes, DecodedParams params);
	static native void decode(byte[] jpegLSBytes, byte[] output);
	static native void init(Class<DecodedParams> decodedParamsClass);
}
