/*
 * Stand-in for the ffmpeg core libfcore (built on FFmpeg 3 shared libraries), which is not in the
 * project: FCore.ffmpegcore(argc, argv) runs the machine's ffmpeg with those arguments (argv[0]
 * names the program, as in ffmpeg's main) and returns its exit code. FCore's other native methods
 * have no callers and are left out. build.sh builds it with the FFmpeg library names FCore loads.
 */
#include <fcntl.h>
#include <jni.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_com_melvalia_avlib_FCore_ffmpegcore(JNIEnv *env, jobject self, jint argc, jobjectArray argv) {
    char **args = calloc(argc + 1, sizeof(char *));
    for (int i = 0; i < argc; i++) {
        jstring arg = (*env)->GetObjectArrayElement(env, argv, i);
        const char *chars = (*env)->GetStringUTFChars(env, arg, NULL);
        args[i] = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, arg, chars);
    }
    // the core runs inside the app, where ffmpeg has no console to read keys from
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    pid_t pid;
    int status, result = 127;
    if (posix_spawnp(&pid, "ffmpeg", &actions, NULL, args, environ) == 0 && waitpid(pid, &status, 0) == pid) {
        result = WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
    }
    posix_spawn_file_actions_destroy(&actions);
    for (int i = 0; i < argc; i++) {
        free(args[i]);
    }
    free(args);
    return result;
}
