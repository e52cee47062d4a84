package com.draretec.voice.linkface.lib.liveness;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for liveness settings. A null Context is tolerated everywhere: reads return the
 * supplied default and writes do nothing.
 */
public class LivenessPrefs {

    /**
     * The same file name and key strings are read directly by LivenessBuilderFactory, so renaming
     * any of them here changes what the builder sees.
     */
    public static final String PREF_NAME = "lf_sp_liveness";

    public static final String KEY_MUSIC_TIPS_SWITCH = "lf_music_tips_switch";
    public static final String KEY_USE_BACK_CAMERA = "lf_use_back_camera";
    public static final String KEY_USE_RANDOM_SEQUENCE = "lf_use_random_sequence";
    public static final String KEY_USE_PROTO_BUFFER = "lf_use_proto_buffer";
    public static final String KEY_SAVE_ANALYSIS = "lf_save_analysis";
    public static final String KEY_OUTPUT_TYPE = "lf_output_type";
    public static final String KEY_ACTION_SEQUENCE = "lf_action_sequence";
    public static final String KEY_DETECT_COMPLEXITY = "lf_detect_complexity";


    /**
     * Sound tips default to on when never set.
     */
    public static boolean isMusicTipsEnabled(Context context) {
        SharedPreferences pref = context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
        return getBoolean(pref, KEY_MUSIC_TIPS_SWITCH, true);
    }

    public static void setMusicTipsEnabled(Context context, boolean enabled) {
        SharedPreferences pref = context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
        putBoolean(pref, KEY_MUSIC_TIPS_SWITCH, enabled);
    }


    /**
     * The literal key must match KEY_VIDEO_TYPE in LivenessBuilderFactory, which maps 0, 1 and 2
     * to video types.
     */
    public static void setVideoType(Context context, int type) {
        SharedPreferences pref = context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
        putInt(pref, "lf_video_type", type);
    }

    /**
     * Returns 0 (no video, as LivenessBuilderFactory) when nothing is stored.
     */
    public static int getVideoType(Context context) {
        SharedPreferences pref = context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
        return getInt(pref, "lf_video_type", 0);
    }

    /**
     * Defaults to the back camera when never set.
     */
    public static boolean isUseBackCamera(Context context) {
        SharedPreferences pref = context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
        return getBoolean(pref, KEY_USE_BACK_CAMERA, true);
    }

    public static void setUseBackCamera(Context context, boolean value) {
        SharedPreferences pref = context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
        putBoolean(pref, KEY_USE_BACK_CAMERA, value);
    }

    public static void setUseRandomSequence(Context context, boolean bUseRandomSequence) {
        putBoolean(getPref(context), KEY_USE_RANDOM_SEQUENCE, bUseRandomSequence);
    }

    public static boolean isUseRandomSequence(Context context) {
        return getBoolean(getPref(context), KEY_USE_RANDOM_SEQUENCE, false);
    }

    public static void setUseProtoBuffer(Context context, boolean bUseProtoBuffer) {
        putBoolean(getPref(context), KEY_USE_PROTO_BUFFER, bUseProtoBuffer);
    }

    public static boolean isUseProtoBuffer(Context context) {
        return getBoolean(getPref(context), KEY_USE_PROTO_BUFFER, false);
    }

    public static void setSaveAnalysis(Context context, boolean bSaveAnalysis) {
        putBoolean(getPref(context), KEY_SAVE_ANALYSIS, bSaveAnalysis);
    }

    public static boolean isSaveAnalysis(Context context) {
        return getBoolean(getPref(context), KEY_SAVE_ANALYSIS, false);
    }

    public static void setOutputType(Context context, String outputType) {
        putString(getPref(context), KEY_OUTPUT_TYPE, outputType);
    }

    public static String getOutputType(Context context, String defaultOutputType) {
        return getString(getPref(context), KEY_OUTPUT_TYPE, defaultOutputType);
    }

    public static void setActionSequence(Context context, String sequence) {
        putString(getPref(context), KEY_ACTION_SEQUENCE, sequence);
    }

    /**
     * Space-separated tokens such as "BLINK NOD"; an empty string means the builder keeps its
     * built-in motion order.
     */
    public static String getActionSequence(Context context) {
        return getString(getPref(context), KEY_ACTION_SEQUENCE, "");
    }

    public static void setDetectComplexity(Context context, String complexity) {
        putString(getPref(context), KEY_DETECT_COMPLEXITY, complexity);
    }

    public static String getDetectComplexity(Context context, String defComplexity) {
        return getString(getPref(context), KEY_DETECT_COMPLEXITY, defComplexity);
    }

    private static SharedPreferences getPref(Context context) {
        return context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
    }

    /**
     * commit() writes synchronously on the calling thread; each call writes one key.
     */
    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Shared by every getter so the null-prefs fallback lives in one place.
     */
    public static boolean getBoolean(SharedPreferences prefs, String key, boolean defaultValue) {
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        }
    }

    public static String getString(SharedPreferences prefs, String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putInt(SharedPreferences pref, String key, int value) {
        if (pref != null) {
            pref.edit().putInt(key, value).commit();
        }
    }

    public static int getInt(SharedPreferences sp, String key, int defaultValue) {
        if (sp != null) {
            return sp.getInt(key, defaultValue);
        }
        return defaultValue;
    }
}
