/* Native side of JpegLSNativeInterface: JPEG-LS coding handed on to CharLS (Debian's libcharls). */
#define CHARLS_NO_DEPRECATED_WARNING
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <charls/charls.h>
#include "pl_com_norsalix_med_jpegls_JpegLSNativeInterface.h"

static jfieldID fWidth, fHeight, fComponents;

static void fail(JNIEnv *env, const char *message) {
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), message);
}

JNIEXPORT void JNICALL Java_pl_com_norsalix_med_jpegls_JpegLSNativeInterface_init(JNIEnv *env, jclass cls, jclass params) {
	fWidth = (*env)->GetFieldID(env, params, "width", "I");
	fHeight = (*env)->GetFieldID(env, params, "height", "I");
	fComponents = (*env)->GetFieldID(env, params, "components", "I");
}

/* sets width, height and components from the frame header; an unreadable header leaves them 0 */
JNIEXPORT void JNICALL Java_pl_com_norsalix_med_jpegls_JpegLSNativeInterface_decodeParams(JNIEnv *env, jclass cls, jbyteArray jls, jobject params) {
	JlsParameters p = { 0 };
	jsize n = (*env)->GetArrayLength(env, jls);
	jbyte *src = (*env)->GetByteArrayElements(env, jls, NULL);
	if (JpegLsReadHeader(src, n, &p, NULL) == CHARLS_JPEGLS_ERRC_SUCCESS) {
		(*env)->SetIntField(env, params, fWidth, p.width);
		(*env)->SetIntField(env, params, fHeight, p.height);
		(*env)->SetIntField(env, params, fComponents, p.components);
	}
	(*env)->ReleaseByteArrayElements(env, jls, src, JNI_ABORT);
}

/* decodes into out as interleaved 8-bit R,G,B (grey gives R=G=B, planar is interleaved, >8 bits shifted down) */
JNIEXPORT void JNICALL Java_pl_com_norsalix_med_jpegls_JpegLSNativeInterface_decode(JNIEnv *env, jclass cls, jbyteArray jls, jbyteArray out) {
	JlsParameters p = { 0 };
	char err[256] = "";
	jsize n = (*env)->GetArrayLength(env, jls);
	jbyte *src = (*env)->GetByteArrayElements(env, jls, NULL);
	uint8_t *tmp = NULL;
	int rc = JpegLsReadHeader(src, n, &p, err);
	size_t px = (size_t) p.width * p.height, comps = p.components, bytes = p.bitsPerSample > 8 ? 2 : 1;
	if (rc == 0 && px * 3 > (size_t) (*env)->GetArrayLength(env, out))
		rc = -1, snprintf(err, sizeof err, "output buffer too small");
	if (rc == 0 && !(tmp = malloc(px * comps * bytes)))
		rc = -1, snprintf(err, sizeof err, "out of memory");
	if (rc == 0)
		rc = JpegLsDecode(tmp, px * comps * bytes, src, n, NULL, err);
	(*env)->ReleaseByteArrayElements(env, jls, src, JNI_ABORT);
	if (rc != 0) {
		free(tmp);
		fail(env, err);
		return;
	}
	jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
	int planar = p.interleaveMode == CHARLS_INTERLEAVE_MODE_NONE && comps > 1, shift = p.bitsPerSample - 8;
	for (size_t i = 0; i < px; i++)
		for (size_t c = 0; c < 3; c++) {
			size_t k = comps < 3 ? 0 : c, at = planar ? k * px + i : i * comps + k;
			unsigned v = bytes == 2 ? ((uint16_t *) tmp)[at] : tmp[at];
			dst[i * 3 + c] = (jbyte) (shift >= 0 ? v >> shift : v << -shift);
		}
	(*env)->ReleaseByteArrayElements(env, out, dst, 0);
	free(tmp);
}

/* encodes in with the given JlsParameters fields; returns the bytes written to out */
JNIEXPORT jint JNICALL Java_pl_com_norsalix_med_jpegls_JpegLSNativeInterface_encode(JNIEnv *env, jclass cls,
		jbyteArray in, jbyteArray out, jint width, jint height, jint bitsPerSample, jint stride, jint components,
		jint allowedLossyError, jint interleaveMode, jint colorTransformation, jboolean outputBgr,
		jint maximumSampleValue, jint threshold1, jint threshold2, jint threshold3, jint resetValue,
		jint jfifVersion, jint jfifUnits, jint xDensity, jint yDensity) {
	JlsParameters p = { 0 };
	p.width = width;
	p.height = height;
	p.bitsPerSample = bitsPerSample;
	p.stride = stride;
	p.components = components;
	p.allowedLossyError = allowedLossyError;
	p.interleaveMode = (CharlsInterleaveModeType) interleaveMode;
	p.colorTransformation = (CharlsColorTransformationType) colorTransformation;
	p.outputBgr = (char) outputBgr;
	p.custom.MaximumSampleValue = maximumSampleValue;
	p.custom.Threshold1 = threshold1;
	p.custom.Threshold2 = threshold2;
	p.custom.Threshold3 = threshold3;
	p.custom.ResetValue = resetValue;
	p.jfif.version = jfifVersion;
	p.jfif.units = jfifUnits;
	p.jfif.Xdensity = xDensity;
	p.jfif.Ydensity = yDensity;
	char err[256];
	size_t written = 0;
	jsize inLength = (*env)->GetArrayLength(env, in), outLength = (*env)->GetArrayLength(env, out);
	jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
	jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
	int rc = JpegLsEncode(dst, outLength, &written, src, inLength, &p, err);
	(*env)->ReleaseByteArrayElements(env, out, dst, rc == 0 ? 0 : JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	if (rc != 0)
		fail(env, err);
	return (jint) written;
}
