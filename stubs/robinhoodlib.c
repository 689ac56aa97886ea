/*
 * Stand-in for the native game library librobinhoodlib, which is not part of this project.
 * It holds only the JNI functions that the Java side calls, and reports each call with its
 * arguments as one line on java.lang.System.out.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void reportTouch(JNIEnv *env, const char *name, jfloat x, jfloat y, jint id)
{
	char line[128];
	snprintf(line, sizeof line, "%s %.1f %.1f %d", name, x, y, (int)id);
	report(env, line);
}

JNIEXPORT jboolean JNICALL Java_com_fenbezo_gamecore_NdkInteropClass_androidGameInit(JNIEnv *env, jclass cls, jint width, jint height, jstring writablePath)
{
	char line[1024];
	const char *path = (*env)->GetStringUTFChars(env, writablePath, NULL);
	snprintf(line, sizeof line, "init %d %d %s", (int)width, (int)height, path);
	(*env)->ReleaseStringUTFChars(env, writablePath, path);
	report(env, line);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_fenbezo_gamecore_NdkInteropClass_androidGameUpdate(JNIEnv *env, jclass cls, jfloat dt)
{
	char line[64];
	snprintf(line, sizeof line, "update %.3f", dt);
	report(env, line);
}

JNIEXPORT void JNICALL Java_com_fenbezo_gamecore_NdkInteropClass_androidGameShutdown(JNIEnv *env, jclass cls)
{
	report(env, "shutdown");
}

JNIEXPORT void JNICALL Java_com_fenbezo_gamecore_NdkInteropClass_androidGmaeResume(JNIEnv *env, jclass cls)
{
	report(env, "resume");
}

JNIEXPORT void JNICALL Java_com_fenbezo_gamecore_NdkInteropClass_androidGamePause(JNIEnv *env, jclass cls)
{
	report(env, "pause");
}

JNIEXPORT void JNICALL Java_com_fenbezo_gamecore_NdkInteropClass_androidTouchBegin(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint id)
{
	reportTouch(env, "touchBegin", x, y, id);
}

JNIEXPORT void JNICALL Java_com_fenbezo_gamecore_NdkInteropClass_androidTouchMove(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint id)
{
	reportTouch(env, "touchMove", x, y, id);
}

JNIEXPORT void JNICALL Java_com_fenbezo_gamecore_NdkInteropClass_androidTouchEnd(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint id)
{
	reportTouch(env, "touchEnd", x, y, id);
}
