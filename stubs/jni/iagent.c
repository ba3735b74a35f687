/*
 * Stand-in for the native library "iagent" that com.fenbetix.jni.JNIFunction loads. The real native side is outside
 * code that can't be had; this one serves scalars and table rows from a plain data file named by the environment
 * variable IAGENT_DATA (default: iagent.dat in the working folder). One entry per line, fields separated by tabs:
 *   S <oid> <value>                 a scalar
 *   R <table oid> <value> <value>…  one table row (rows are numbered from 0 in file order)
 * Lines starting with '#' are comments.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_LINE 4096
#define MAX_FIELDS 64

/* Splits line in place at tabs; returns the field count. */
static int split(char *line, char **fields) {
    int n = 0;
    line[strcspn(line, "\r\n")] = '\0';
    for (char *p = line; n < MAX_FIELDS; ) {
        fields[n++] = p;
        char *tab = strchr(p, '\t');
        if (!tab) break;
        *tab = '\0';
        p = tab + 1;
    }
    return n;
}

static FILE *open_data(void) {
    const char *path = getenv("IAGENT_DATA");
    return fopen(path && *path ? path : "iagent.dat", "r");
}

/* Finds the entry of the given kind and oid; for rows, the index-th one. Fills fields and returns their count, or -1. */
static int find(const char *kind, const char *oid, int index, char *line, char **fields) {
    FILE *f = open_data();
    if (!f) return -1;
    int seen = 0, n = -1;
    while (fgets(line, MAX_LINE, f)) {
        if (line[0] == '#') continue;
        int count = split(line, fields);
        if (count < 2 || strcmp(fields[0], kind) || strcmp(fields[1], oid)) continue;
        if (seen++ == index) { n = count; break; }
    }
    fclose(f);
    return n;
}

JNIEXPORT jstring JNICALL Java_com_fenbetix_jni_JNIFunction_getScalar(JNIEnv *env, jclass cls, jstring oidStr) {
    char line[MAX_LINE], *fields[MAX_FIELDS];
    const char *oid = (*env)->GetStringUTFChars(env, oidStr, NULL);
    int n = find("S", oid, 0, line, fields);
    (*env)->ReleaseStringUTFChars(env, oidStr, oid);
    return n >= 3 ? (*env)->NewStringUTF(env, fields[2]) : NULL;
}

JNIEXPORT jint JNICALL Java_com_fenbetix_jni_JNIFunction_getNumberOfRows(JNIEnv *env, jclass cls, jstring oidStr) {
    char line[MAX_LINE], *fields[MAX_FIELDS];
    const char *oid = (*env)->GetStringUTFChars(env, oidStr, NULL);
    int rows = 0;
    while (find("R", oid, rows, line, fields) >= 0) rows++;
    (*env)->ReleaseStringUTFChars(env, oidStr, oid);
    return rows;
}

JNIEXPORT jobjectArray JNICALL Java_com_fenbetix_jni_JNIFunction_getRow(JNIEnv *env, jclass cls, jstring oidStr, jint indx) {
    char line[MAX_LINE], *fields[MAX_FIELDS];
    const char *oid = (*env)->GetStringUTFChars(env, oidStr, NULL);
    int n = indx < 0 ? -1 : find("R", oid, indx, line, fields);
    (*env)->ReleaseStringUTFChars(env, oidStr, oid);
    int values = n > 2 ? n - 2 : 0;
    jobjectArray row = (*env)->NewObjectArray(env, values, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < values; i++)
        (*env)->SetObjectArrayElement(env, row, i, (*env)->NewStringUTF(env, fields[i + 2]));
    return row;
}
