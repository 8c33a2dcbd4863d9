/*
 * md5lib: the native side of com.zallalin.NativeMd5Module.
 *
 * getHash(salt, clientId) returns the lowercase hex MD5 of the UTF-8 bytes of salt + clientId
 * (Java string concatenation, so a null part reads "null"). The digest is computed by
 * java.security.MessageDigest through JNI. getHash is overloaded in Java (one native, one not), so
 * the JNI name carries the argument signature. getHash2 has no caller and is not written.
 */
#include <jni.h>

static jobject concat_strings(JNIEnv *env, jstring salt, jstring clientId)
{
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    if (string_class == NULL)
        return NULL;
    jmethodID value_of = (*env)->GetStaticMethodID(env, string_class, "valueOf",
                                                   "(Ljava/lang/Object;)Ljava/lang/String;");
    jmethodID concat = (*env)->GetMethodID(env, string_class, "concat",
                                           "(Ljava/lang/String;)Ljava/lang/String;");
    if (value_of == NULL || concat == NULL)
        return NULL;
    jobject left = (*env)->CallStaticObjectMethod(env, string_class, value_of, salt);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    jobject right = (*env)->CallStaticObjectMethod(env, string_class, value_of, clientId);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    jobject text = (*env)->CallObjectMethod(env, left, concat, right);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    return text;
}

static jbyteArray md5_of(JNIEnv *env, jobject text)
{
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jclass digest_class = (*env)->FindClass(env, "java/security/MessageDigest");
    if (string_class == NULL || digest_class == NULL)
        return NULL;
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    jmethodID get_instance = (*env)->GetStaticMethodID(env, digest_class, "getInstance",
                                                       "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digest = (*env)->GetMethodID(env, digest_class, "digest", "([B)[B");
    if (get_bytes == NULL || get_instance == NULL || digest == NULL)
        return NULL;

    jstring utf8 = (*env)->NewStringUTF(env, "UTF-8");
    jstring md5 = (*env)->NewStringUTF(env, "MD5");
    if (utf8 == NULL || md5 == NULL)
        return NULL;
    jobject bytes = (*env)->CallObjectMethod(env, text, get_bytes, utf8);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    jobject md = (*env)->CallStaticObjectMethod(env, digest_class, get_instance, md5);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    jobject hash = (*env)->CallObjectMethod(env, md, digest, bytes);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    return (jbyteArray) hash;
}

JNIEXPORT jstring JNICALL
Java_com_zallalin_NativeMd5Module_getHash__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jclass clazz,
                                                                                 jstring salt, jstring clientId)
{
    static const char hex[] = "0123456789abcdef";
    (void) clazz;

    jobject text = concat_strings(env, salt, clientId);
    if (text == NULL)
        return NULL;
    jbyteArray hash = md5_of(env, text);
    if (hash == NULL)
        return NULL;

    jsize length = (*env)->GetArrayLength(env, hash);
    if (length != 16)
        return NULL;
    jbyte bytes[16];
    (*env)->GetByteArrayRegion(env, hash, 0, 16, bytes);

    char out[33];
    for (int i = 0; i < 16; i++) {
        unsigned char b = (unsigned char) bytes[i];
        out[2 * i] = hex[b >> 4];
        out[2 * i + 1] = hex[b & 0x0f];
    }
    out[32] = '\0';
    return (*env)->NewStringUTF(env, out);
}
