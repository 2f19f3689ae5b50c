/*
 * Stand-in for the device's cellular modem and the firmware's C layer, for builds and tests on a
 * JVM: it implements the natives of ej.ecom.mobile.natives. The modem answers each AT command
 * with the command echoed, then "\r\nOK\r\n"; PDP sessions take the contexts of a small table.
 * The JVM loads it with -agentpath, so its natives are found for every class loader, as the
 * device's firmware links them.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

/** Size of the modem's reply buffer. */
#define REPLY_BUFFER_LENGTH 1024
/** Number of PDP contexts. */
#define CONTEXTS 4

static const char OK[] = "\r\nOK\r\n";
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;
/** The reply bytes not read yet. */
static char reply[REPLY_BUFFER_LENGTH];
static int pending = 0;
/** Whether each context is in use. */
static int active[CONTEXTS];

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
	return JNI_OK;
}

JNIEXPORT jint JNICALL Java_ej_ecom_mobile_natives_NativeAT_sendData(JNIEnv *env, jclass c, jbyteArray data, jint length) {
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	int n = 0;
	while (n < length && bytes[n] != 0) {
		n++;
	}
	int res = -1;
	pthread_mutex_lock(&lock);
	if (pending + n + (int) sizeof OK - 1 <= REPLY_BUFFER_LENGTH) {
		memcpy(reply + pending, bytes, n);
		memcpy(reply + pending + n, OK, sizeof OK - 1);
		pending += n + sizeof OK - 1;
		res = length;
		pthread_cond_broadcast(&changed);
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return res;
}

JNIEXPORT void JNICALL Java_ej_ecom_mobile_natives_NativeAT_waitForData(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	while (pending == 0) {
		pthread_cond_wait(&changed, &lock);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_ej_ecom_mobile_natives_NativeAT_readData(JNIEnv *env, jclass c, jbyteArray data, jint length) {
	pthread_mutex_lock(&lock);
	int n = length < pending ? length : pending;
	(*env)->SetByteArrayRegion(env, data, 0, n, (jbyte *) reply);
	memmove(reply, reply + n, pending - n);
	pending -= n;
	pthread_mutex_unlock(&lock);
	return n;
}

JNIEXPORT jint JNICALL Java_ej_ecom_mobile_natives_NativePDP_activate(JNIEnv *env, jclass c, jbyteArray name, jint nameLength,
		jbyteArray login, jint loginLength, jbyteArray pwd, jint pwdLength) {
	int id = -1;
	pthread_mutex_lock(&lock);
	for (int i = 0; i < CONTEXTS && id < 0; i++) {
		if (!active[i]) {
			active[i] = 1;
			id = i;
		}
	}
	pthread_mutex_unlock(&lock);
	return id;
}

JNIEXPORT jint JNICALL Java_ej_ecom_mobile_natives_NativePDP_deactivate(JNIEnv *env, jclass c, jint id) {
	int res = -1;
	pthread_mutex_lock(&lock);
	if (id >= 0 && id < CONTEXTS && active[id]) {
		active[id] = 0;
		res = 0;
		pthread_cond_broadcast(&changed);
	}
	pthread_mutex_unlock(&lock);
	return res;
}

JNIEXPORT void JNICALL Java_ej_ecom_mobile_natives_NativePDP_waitDeactivation(JNIEnv *env, jclass c, jint id) {
	pthread_mutex_lock(&lock);
	while (id >= 0 && id < CONTEXTS && active[id]) {
		pthread_cond_wait(&changed, &lock);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_ej_ecom_mobile_natives_NativePDP_getAPNMaxSize(JNIEnv *env, jclass c) {
	return 100;
}

JNIEXPORT jint JNICALL Java_ej_ecom_mobile_natives_NativePDP_getLoginMaxSize(JNIEnv *env, jclass c) {
	return 64;
}

JNIEXPORT jint JNICALL Java_ej_ecom_mobile_natives_NativePDP_getPwdMaxSize(JNIEnv *env, jclass c) {
	return 64;
}
