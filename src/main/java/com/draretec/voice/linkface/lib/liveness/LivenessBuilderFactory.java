package com.draretec.voice.linkface.lib.liveness;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.linkface.ui.LFLivenessBuilder;
import com.linkface.ui.enums.LFLivenessComplexity;
import com.linkface.ui.enums.LFLivenessMotion;
import com.linkface.ui.enums.LFLivenessOutputType;
import com.linkface.ui.enums.VideoType;

import java.util.ArrayList;
import java.util.Random;

public class LivenessBuilderFactory {

    /**
     * These strings must stay equal to the keys in LivenessPrefs, which is where the values are
     * written.
     */
    private static final String PREF_NAME = "lf_sp_liveness";
    private static final String KEY_VIDEO_TYPE = "lf_video_type";
    private static final String KEY_MUSIC_TIPS_SWITCH = "lf_music_tips_switch";
    private static final String KEY_USE_RANDOM_SEQUENCE = "lf_use_random_sequence";
    private static final String KEY_OUTPUT_TYPE = "lf_output_type";
    private static final String KEY_ACTION_SEQUENCE = "lf_action_sequence";
    private static final String KEY_DETECT_COMPLEXITY = "lf_detect_complexity";

    /**
     * Set on every build call and read by the helpers below. getVideoType is public and needs a
     * build call to have run first.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Returns null for a null context. The verify timeout passed is 15 * 1000 = 15000.
     */
    public static LFLivenessBuilder buildLivenessBuilder(Context context,String verfyTokenUrl,String token) {
        if (context == null) {
            return null;
        }

        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        ArrayList<LFLivenessMotion> motionList = getMotionList();
        LFLivenessComplexity complexity = getComplexity();
        LFLivenessOutputType outputType = getOutputType();
        boolean openSound = sharedPreferences.getBoolean(KEY_MUSIC_TIPS_SWITCH, true);

        boolean isDebug = LivenessPrefs.isSaveAnalysis(context);

        LFLivenessBuilder builder = new LFLivenessBuilder(context)
                .setToken(token)
                .setMotionList(motionList)
                .setComplexity(complexity)
                .setOutputType(outputType)
                .setVideoType(getVideoType())
                .setOpenSound(openSound)
                .setVerifyTimeOut(15 * 1000)
                .setDebug(isDebug)
                .setVerifyTokenUrl(verfyTokenUrl);

        return builder;
    }

    /**
     * A random sequence overrides any stored action sequence. Otherwise the stored sequence
     * replaces the default BLINK, OPEN_MOUTH, NOD_HEAD order.
     */
    private static ArrayList<LFLivenessMotion> getMotionList() {
        ArrayList<LFLivenessMotion> motionList = new ArrayList<>();
        motionList.add(LFLivenessMotion.BLINK);
        motionList.add(LFLivenessMotion.OPEN_MOUTH);
        motionList.add(LFLivenessMotion.NOD_HEAD);

        boolean bUseRandomSequence = sharedPreferences.getBoolean(KEY_USE_RANDOM_SEQUENCE, false);
        if (bUseRandomSequence) {
            return shuffleMotions(motionList);
        }

        String action_sequence = sharedPreferences.getString(KEY_ACTION_SEQUENCE, "");
        if (TextUtils.isEmpty(action_sequence)) {
            return motionList;
        }
        // Tokens are matched exactly and case-sensitive. Unknown tokens are dropped and repeats
        // are kept, so "NOD YAW NOD" gives NOD_HEAD, SHAKE_HEAD, NOD_HEAD, and all unknown tokens
        // give an empty list.
        String[] sequence = action_sequence.split(" ");
        motionList.clear();
        for (int i = 0; i < sequence.length; i++) {
            if ("BLINK".equals(sequence[i])) {
                motionList.add(LFLivenessMotion.BLINK);
            } else if ("MOUTH".equals(sequence[i])) {
                motionList.add(LFLivenessMotion.OPEN_MOUTH);
            } else if ("NOD".equals(sequence[i])) {
                motionList.add(LFLivenessMotion.NOD_HEAD);
            } else if ("YAW".equals(sequence[i])) {
                motionList.add(LFLivenessMotion.SHAKE_HEAD);
            }
        }
        return motionList;
    }

    /**
     * Compared against each constant's getMotion() string. The stored default "normal" and any
     * unmatched value give NORMAL.
     */
    private static LFLivenessComplexity getComplexity() {
        String complexity_string = sharedPreferences.getString(KEY_DETECT_COMPLEXITY, "normal");
        LFLivenessComplexity complexity = LFLivenessComplexity.NORMAL;
        if (complexity_string.equals(LFLivenessComplexity.EASY.getMotion())) {
            complexity = LFLivenessComplexity.EASY;
        } else if (complexity_string.equals(LFLivenessComplexity.HARD.getMotion())) {
            complexity = LFLivenessComplexity.HARD;
        } else if (complexity_string.equals(LFLivenessComplexity.HELL.getMotion())) {
            complexity = LFLivenessComplexity.HELL;
        }
        return complexity;
    }

    /**
     * Draws values 0 to size inclusive and keeps the motion whose getValue() matches. Picked
     * values are recorded as digits to skip repeats. With three motions it draws from 0 to 3, and
     * the loop ends only if every motion's value falls in that range.
     */
    private static ArrayList<LFLivenessMotion> shuffleMotions(ArrayList<LFLivenessMotion> motionList) {

        ArrayList<LFLivenessMotion> motionLists = new ArrayList<>();
        Random random = new Random();
        StringBuilder randomSequence = new StringBuilder();

        while (motionLists.size() < motionList.size()) {
            int nextInt = random.nextInt(motionList.size()+1);
            if (randomSequence.indexOf("" + nextInt) == -1) {
                for (int i = 0; i < motionList.size(); i++) {
                    if (motionList.get(i).getValue() == nextInt) {
                        motionLists.add(motionList.get(i));
                        randomSequence.append(nextInt);
                        break;
                    }
                }
            }
        }

        return motionLists;
    }

    public static VideoType getVideoType() {
        // Unset means 0, which is NO. Values other than 0, 1 and 2 map to LOW.
        int videoType = sharedPreferences.getInt(KEY_VIDEO_TYPE, 0);
        switch (videoType) {
            case 0:
                return VideoType.NO;
            case 1:
                return VideoType.LOW;
            case 2:
                return VideoType.HIGH;
            default:
                return VideoType.LOW;
        }
    }

    private static LFLivenessOutputType getOutputType() {
        // Any value other than MULTI_IMAGE's string, including the default "singleImg", gives
        // SINGLE_IMAGE.
        String output_type = sharedPreferences.getString(KEY_OUTPUT_TYPE, "singleImg");
        LFLivenessOutputType outputType = LFLivenessOutputType.SINGLE_IMAGE;
        if (output_type.equals(LFLivenessOutputType.MULTI_IMAGE.getValue())) {
            outputType = LFLivenessOutputType.MULTI_IMAGE;
        }
        return outputType;
    }
}
