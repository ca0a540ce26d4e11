/*
 * Native part of com.raltador.box.Exec: starts a program on a pseudo-terminal and hands the
 * master side back to Java as a FileDescriptor.
 */
#define _XOPEN_SOURCE 600
#define _DEFAULT_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/wait.h>
#include <termios.h>
#include <unistd.h>

static jfieldID descriptorField(JNIEnv *env, jclass type) {
    jfieldID field = (*env)->GetFieldID(env, type, "fd", "I");
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        field = (*env)->GetFieldID(env, type, "descriptor", "I");
    }
    return field;
}

static char *copyString(JNIEnv *env, jstring value) {
    if (value == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

JNIEXPORT jobject JNICALL Java_com_raltador_box_Exec_createSubprocess0(JNIEnv *env, jclass exec,
        jstring cmd, jstring arg0, jstring arg1, jintArray processId) {
    int master = posix_openpt(O_RDWR | O_NOCTTY);
    if (master < 0 || grantpt(master) != 0 || unlockpt(master) != 0) {
        return NULL;
    }
    char *slaveName = strdup(ptsname(master));
    char *argv[4] = { copyString(env, cmd), copyString(env, arg0), copyString(env, arg1), NULL };
    if (argv[1] == NULL) {
        argv[2] = NULL;
    }
    pid_t pid = fork();
    if (pid == 0) {
        sigset_t none;
        sigemptyset(&none);
        sigprocmask(SIG_SETMASK, &none, NULL);
        for (int sig = 1; sig < NSIG; sig++) {
            signal(sig, SIG_DFL);
        }
        setsid();
        int slave = open(slaveName, O_RDWR);
        if (slave < 0) {
            _exit(127);
        }
        ioctl(slave, TIOCSCTTY, 0);
        dup2(slave, 0);
        dup2(slave, 1);
        dup2(slave, 2);
        for (int fd = 3; fd < 1024; fd++) {
            close(fd);
        }
        if (chdir("/") != 0) {
            _exit(127);
        }
        execv(argv[0], argv);
        _exit(127);
    }
    free(slaveName);
    for (int i = 0; i < 3; i++) {
        free(argv[i]);
    }
    if (pid < 0) {
        close(master);
        return NULL;
    }
    jint child = pid;
    (*env)->SetIntArrayRegion(env, processId, 0, 1, &child);
    jclass type = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject result = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
    (*env)->SetIntField(env, result, descriptorField(env, type), master);
    return result;
}

JNIEXPORT jint JNICALL Java_com_raltador_box_Exec_waitFor(JNIEnv *env, jclass exec, jint pid) {
    int status;
    while (waitpid(pid, &status, 0) < 0) {
        if (errno != EINTR) {
            return -1;
        }
    }
    return WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
}

JNIEXPORT void JNICALL Java_com_raltador_box_Exec_close(JNIEnv *env, jclass exec, jobject fileDescriptor) {
    jclass type = (*env)->GetObjectClass(env, fileDescriptor);
    jfieldID field = descriptorField(env, type);
    int fd = (*env)->GetIntField(env, fileDescriptor, field);
    if (fd < 0) {
        return;
    }
    /* The reader blocked on the master wakes only when the terminal's programs are gone. */
    pid_t session = tcgetsid(fd);
    if (session > 0) {
        kill(-session, SIGHUP);
    }
    close(fd);
    (*env)->SetIntField(env, fileDescriptor, field, -1);
}
