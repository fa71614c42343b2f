/*
 * Stand-in for the game's native library libcocos2dcpp.so (the cocos2d-x game itself is not
 * rebuilt here): the natives that com.pelvedex.sysfunc.SysFunc declares. Each call is logged
 * through android.util.Log, tag cocos2dcpp, so a run shows what the game was told.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info,
                                (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_pelvedex_sysfunc_SysFunc_ButtonClickReturn(JNIEnv *env, jclass cls, jint id, jint result)
{
    char text[64];
    snprintf(text, sizeof text, "ButtonClickReturn %d %d", (int) id, (int) result);
    logCall(env, text);
}

JNIEXPORT void JNICALL Java_com_pelvedex_sysfunc_SysFunc_MainThreadRun(JNIEnv *env, jclass cls)
{
    logCall(env, "MainThreadRun");
}
