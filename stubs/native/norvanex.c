/*
 * Stand-in for the game's native library (libnorvanex.so): implements SignInFacebook's native
 * result callbacks. Each one logs a single line "name(arg, arg, ...)" through android.util.Log.i
 * with the tag NorvanexNative, where the game would act on the result.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void log_call(JNIEnv *env, const char *name, jint code, int argc, jstring *argv) {
    const char *chars[3];
    size_t len = strlen(name) + 16;
    for (int i = 0; i < argc; i++) {
        chars[i] = argv[i] ? (*env)->GetStringUTFChars(env, argv[i], NULL) : "null";
        len += strlen(chars[i]) + 2;
    }
    char *message = malloc(len);
    int pos = sprintf(message, "%s(%d", name, (int) code);
    for (int i = 0; i < argc; i++) {
        pos += sprintf(message + pos, ", %s", chars[i]);
        if (argv[i]) {
            (*env)->ReleaseStringUTFChars(env, argv[i], chars[i]);
        }
    }
    strcpy(message + pos, ")");

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "NorvanexNative"),
                                (*env)->NewStringUTF(env, message));
    free(message);
}

JNIEXPORT void JNICALL Java_org_jalroria_SignInFacebook_nativeLoginResult(
        JNIEnv *env, jclass cls, jint code, jstring id, jstring name, jstring pictureUrl) {
    jstring args[] = {id, name, pictureUrl};
    log_call(env, "nativeLoginResult", code, 3, args);
}

JNIEXPORT void JNICALL Java_org_jalroria_SignInFacebook_nativeBusinessIDResult(
        JNIEnv *env, jclass cls, jint code, jstring id) {
    jstring args[] = {id};
    log_call(env, "nativeBusinessIDResult", code, 1, args);
}

JNIEXPORT void JNICALL Java_org_jalroria_SignInFacebook_nativeBusinessTokenResult(
        JNIEnv *env, jclass cls, jint code, jstring id, jstring token) {
    jstring args[] = {id, token};
    log_call(env, "nativeBusinessTokenResult", code, 2, args);
}

JNIEXPORT void JNICALL Java_org_jalroria_SignInFacebook_nativePostResult(JNIEnv *env, jclass cls, jint code) {
    log_call(env, "nativePostResult", code, 0, NULL);
}
