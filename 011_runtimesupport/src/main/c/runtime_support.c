/* Native side of RuntimeSupport on Linux: the CPU feature probe and the shared-library search path. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "pl_com_norsalix_med_runtimesupport_RuntimeSupport.h"

/* Haswell-class: AVX2, FMA, BMI1/2, MOVBE, F16C, as the CPU (cpuid) and the OS report them */
JNIEXPORT jboolean JNICALL Java_pl_com_norsalix_med_runtimesupport_RuntimeSupport_isHaswell(JNIEnv *env, jclass cls) {
#if defined(__x86_64__) || defined(__i386__)
	__builtin_cpu_init();
	return __builtin_cpu_supports("avx2") && __builtin_cpu_supports("fma") && __builtin_cpu_supports("bmi")
		&& __builtin_cpu_supports("bmi2") && __builtin_cpu_supports("movbe") && __builtin_cpu_supports("f16c");
#else
	return JNI_FALSE;
#endif
}

/* appends dir to LD_LIBRARY_PATH, the Linux search path of shared libraries */
static void add_path(const char *dir) {
	const char *old = getenv("LD_LIBRARY_PATH");
	if (!old || !*old) {
		setenv("LD_LIBRARY_PATH", dir, 1);
		return;
	}
	char *v = malloc(strlen(old) + strlen(dir) + 2);
	if (!v)
		return;
	sprintf(v, "%s:%s", old, dir);
	setenv("LD_LIBRARY_PATH", v, 1);
	free(v);
}

JNIEXPORT void JNICALL Java_pl_com_norsalix_med_runtimesupport_RuntimeSupport_addDLLPath(JNIEnv *env, jclass cls, jstring path) {
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	if (!p)
		return;
	add_path(p);
	(*env)->ReleaseStringUTFChars(env, path, p);
}

/* adds the JRE's native library folder, <java.home>/lib */
JNIEXPORT void JNICALL Java_pl_com_norsalix_med_runtimesupport_RuntimeSupport_addJREPath(JNIEnv *env, jclass cls) {
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring home = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "java.home"));
	if (!home)
		return;
	const char *h = (*env)->GetStringUTFChars(env, home, NULL);
	char *dir = malloc(strlen(h) + 5);
	if (dir) {
		sprintf(dir, "%s/lib", h);
		add_path(dir);
		free(dir);
	}
	(*env)->ReleaseStringUTFChars(env, home, h);
}
