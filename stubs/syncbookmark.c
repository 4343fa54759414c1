/*
 * STAND-IN for the native "syncbookmark" library that com.seldetra.sleipnir.bookmark.SyncUtils loads
 * with System.loadLibrary. Its two native methods hand their work to the Java stand-in
 * local.SyncBookmark (stubs/local/SyncBookmark.java). The test build compiles it with gcc into
 * target/native/libsyncbookmark.so, which is on the tests' java.library.path (see pom.xml).
 */
#include <jni.h>

static jclass stand_in(JNIEnv *env)
{
    return (*env)->FindClass(env, "local/SyncBookmark");
}

JNIEXPORT jstring JNICALL
Java_com_seldetra_sleipnir_bookmark_SyncUtils_nativeMerge(JNIEnv *env, jclass caller,
        jstring base, jstring local, jstring remote)
{
    jclass cls = stand_in(env);
    if (cls == NULL)
        return NULL;
    jmethodID merge = (*env)->GetStaticMethodID(env, cls, "merge",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (merge == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, merge, base, local, remote);
}

JNIEXPORT jint JNICALL
Java_com_seldetra_sleipnir_bookmark_SyncUtils_nativeValidate(JNIEnv *env, jclass caller, jstring merged)
{
    jclass cls = stand_in(env);
    if (cls == NULL)
        return -1;
    jmethodID validate = (*env)->GetStaticMethodID(env, cls, "validate", "(Ljava/lang/String;)I");
    if (validate == NULL)
        return -1;
    return (*env)->CallStaticIntMethod(env, cls, validate, merged);
}
