/*
 * Stand-in for the Cocos2d-x game's native side (libgame), which is not in this source.
 * Each native method of StartActivity and GoldMiner prints one line of what it got,
 * on Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *call, jstring value)
{
	char line[512];
	const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	snprintf(line, sizeof line, "game: %s(%s)", call, text ? text : "null");
	if (text)
		(*env)->ReleaseStringUTFChars(env, value, text);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_belrinor_goldminer_StartActivity_getAdId(JNIEnv *env, jclass cls, jstring adId)
{
	say(env, "getAdId", adId);
}

JNIEXPORT void JNICALL Java_com_belrinor_goldminer_StartActivity_setKey(JNIEnv *env, jclass cls, jstring key)
{
	say(env, "setKey", key);
}

JNIEXPORT void JNICALL Java_com_belrinor_goldminer_GoldMiner_setFacebookUserInfo(JNIEnv *env, jclass cls, jstring name)
{
	say(env, "setFacebookUserInfo", name);
}

JNIEXPORT void JNICALL Java_com_belrinor_goldminer_GoldMiner_setFacebookUserId(JNIEnv *env, jclass cls, jstring userId)
{
	say(env, "setFacebookUserId", userId);
}

JNIEXPORT void JNICALL Java_com_belrinor_goldminer_GoldMiner_handleShareFacebookCompleted(JNIEnv *env, jclass cls)
{
	say(env, "handleShareFacebookCompleted", NULL);
}
