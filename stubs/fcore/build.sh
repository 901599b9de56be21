#!/usr/bin/env bash
# Builds the ffmpeg core stand-in (fcore.c) with the machine's gcc into OUT, under the names FCore
# loads: the FFmpeg 3 libraries (empty here: the machine's ffmpeg does their work) and fcore.
# usage: build.sh JAVA_HOME OUT
set -euo pipefail
java_home=$1 out=$2
mkdir -p "$out"
for lib in avutil-55 swscale-4 avfilter-6 avdevice-57 avformat-57 postproc-54 swresample-2 avcodec-57; do
  gcc -shared -fPIC -x c /dev/null -o "$out/lib$lib.so"
done
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  "$(dirname "$0")/fcore.c" -o "$out/libfcore.so"
