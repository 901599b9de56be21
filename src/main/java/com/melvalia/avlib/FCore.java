/*
 * Exposes native image and media routines to Java: a static block loads the shared libraries once
 * when the class loads, and each public method passes its arguments to a native counterpart and
 * returns that result unchanged. NV21 conversion uses either a plain conversion or a filtered one,
 * chosen by the filter string.
 */
package com.melvalia.avlib;

import android.util.Log;

public class FCore {

    static {
        // If any library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // class fails to initialise.
        System.loadLibrary("avutil-55");
        System.loadLibrary("swscale-4");
        System.loadLibrary("avfilter-6");
        System.loadLibrary("avdevice-57");
        System.loadLibrary("avformat-57");
        System.loadLibrary("postproc-54");
        System.loadLibrary("swresample-2");
        System.loadLibrary("avcodec-57");

        System.loadLibrary("fcore");

    }

    public int[] nV21ToRgb(byte[] data, String filter_descr, int width, int height){
        long start = System.currentTimeMillis();
        int[] c_ret;
        // A null or empty filter string skips filtering and uses the plain conversion instead.
        if (filter_descr==null || filter_descr.isEmpty()) {
            c_ret= nv21_to_rgb(data,width,height);
        }else{
            c_ret = filter(data,filter_descr,width,height);
        }
        Log.d("filter","nv21 to rgb cost time: " + (System.currentTimeMillis()-start));
        return c_ret;
    }

    private native int[] filter(byte[] data,String filter_descr, int width, int height);
    private native int[] nv21_to_rgb(byte[] data, int width, int height);

    public int ffmpeg(String cmd){
        // Splits on single spaces, so "-i a.mp4" gives argc 2, but doubled spaces produce empty
        // arguments and quoted paths containing spaces are broken apart.
        String[] argv = cmd.split(" ");
        return ffmpegcore(argv.length,argv);
    }
    private native int ffmpegcore(int argc, String[] argv);

    //get sticker tracking info
    public int sticker_tracking(String input, String output){
        return selection_tracking(input,output);
    }
    private native int selection_tracking(String input, String output);
}
