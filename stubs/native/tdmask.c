/*
 * Stand-in for the mask's native half (libtdmask), which is not in this source.
 * The mask key and the ad publisher id are hidden there; they are not written here,
 * so both answer an empty string.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_ixrelin_mobile_util_TDMask_getMaskKey(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ixrelin_mobile_util_TDMask_getAdsPublisher(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "");
}
