/*
 * Stand-in for the native library "nrcc" that yytv.nrclib.helper.YytvNativeHelper loads.
 * It returns placeholder values of its own: a passcode, the two base URLs of the local NRC
 * server stand-in, and two simple reversible ciphers shared with the stand-ins in stubs/
 * (server/NrcCipher.java holds the same ciphers in Java).
 *
 * Cipher 1 (box payloads, same length):  c[i] = ((p[i] ^ K1[i % 8]) + i) & 0xff
 * Cipher 2 (server replies, text):       c = lowercase hex of (p[i] ^ K2[i % 16] ^ (i & 0xff)),
 *                                        so a reply always has an even byte count.
 * decrypt2 of an odd-length or non-hex input gives an empty array.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const unsigned char K1[8] = { 0x5a, 0x3c, 0x96, 0x0f, 0xa5, 0x71, 0xc3, 0x18 };
static const unsigned char K2[16] = { 0x13, 0x57, 0x9b, 0xdf, 0x24, 0x68, 0xac, 0xe0,
	0x35, 0x79, 0xbd, 0xf1, 0x46, 0x8a, 0xce, 0x02 };
static const char PASSCODE[] = "yytv-standin-01";
static const char *BASE_URLS[2] = {
	"http://www.nrcserver.example:8080/yytv/",
	"http://www.nrcserver.example:8080/beta/app/"
};
static const char HEX[] = "0123456789abcdef";

enum { ENC1, DEC1, ENC2, DEC2 };

static jbyteArray toArray(JNIEnv *env, const unsigned char *buf, jsize len)
{
	jbyteArray out = (*env)->NewByteArray(env, len);
	if (out != NULL && len > 0)
		(*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *)buf);
	return out;
}

static int hexValue(unsigned char c)
{
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	return -1;
}

static jbyteArray transform(JNIEnv *env, jbyteArray in, int mode)
{
	jsize len, outLen, i;
	unsigned char *p, *out;
	jbyteArray result;

	if (in == NULL)
		return NULL;
	len = (*env)->GetArrayLength(env, in);
	p = (unsigned char *)malloc(len + 1);
	out = (unsigned char *)malloc(2 * len + 1);
	if (p == NULL || out == NULL) {
		free(p);
		free(out);
		return NULL;
	}
	(*env)->GetByteArrayRegion(env, in, 0, len, (jbyte *)p);
	outLen = len;
	switch (mode) {
	case ENC1:
		for (i = 0; i < len; i++)
			out[i] = (unsigned char)((p[i] ^ K1[i % 8]) + i);
		break;
	case DEC1:
		for (i = 0; i < len; i++)
			out[i] = (unsigned char)((unsigned char)(p[i] - i) ^ K1[i % 8]);
		break;
	case ENC2:
		for (i = 0; i < len; i++) {
			unsigned char c = (unsigned char)(p[i] ^ K2[i % 16] ^ (i & 0xff));
			out[2 * i] = HEX[c >> 4];
			out[2 * i + 1] = HEX[c & 0x0f];
		}
		outLen = 2 * len;
		break;
	default:
		outLen = (len % 2 == 0) ? len / 2 : 0;
		for (i = 0; i < outLen; i++) {
			int hi = hexValue(p[2 * i]), lo = hexValue(p[2 * i + 1]);
			if (hi < 0 || lo < 0) {
				outLen = 0;
				break;
			}
			out[i] = (unsigned char)(((hi << 4) | lo) ^ K2[i % 16] ^ (i & 0xff));
		}
		break;
	}
	result = toArray(env, out, outLen);
	free(p);
	free(out);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_getNrcCode(JNIEnv *env, jobject self)
{
	return toArray(env, (const unsigned char *)PASSCODE, (jsize)strlen(PASSCODE));
}

JNIEXPORT jbyteArray JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_composeUrl(JNIEnv *env, jobject self, jint index)
{
	if (index < 0 || index > 1)
		return NULL;
	return toArray(env, (const unsigned char *)BASE_URLS[index], (jsize)strlen(BASE_URLS[index]));
}

JNIEXPORT jbyteArray JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_encrypt1(JNIEnv *env, jobject self, jbyteArray in)
{
	return transform(env, in, ENC1);
}

JNIEXPORT jbyteArray JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_decrypt1(JNIEnv *env, jobject self, jbyteArray in)
{
	return transform(env, in, DEC1);
}

JNIEXPORT jbyteArray JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_encrypt2(JNIEnv *env, jobject self, jbyteArray in)
{
	return transform(env, in, ENC2);
}

JNIEXPORT jbyteArray JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_decrypt2(JNIEnv *env, jobject self, jbyteArray in)
{
	return transform(env, in, DEC2);
}

/* Unused by the app: no direct Bluetooth I/O and no raw server replies here. */
JNIEXPORT jint JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_btConnect(JNIEnv *env, jobject self, jbyteArray data)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_btSendNBytes(JNIEnv *env, jobject self, jbyteArray data, jint len)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_btReadNBytes(JNIEnv *env, jobject self, jbyteArray data, jint len)
{
	return 0;
}

JNIEXPORT jbyteArray JNICALL Java_yytv_nrclib_helper_YytvNativeHelper_getServerResponse2(JNIEnv *env, jobject self, jint ret, jint bytes, jbyteArray data, jbyteArray url)
{
	return NULL;
}
