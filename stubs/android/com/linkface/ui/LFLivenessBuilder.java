// Stand-in for the LinkFace liveness SDK (com.linkface): a device SDK (camera, native detector) that
// a JVM host cannot run and that is not served. The detection settings the app builds, and the
// detection itself: with no camera here, the captured face is a blank frame.
package com.linkface.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.linkface.sdk.detect.LivenessResult;

import com.linkface.ui.enums.LFLivenessComplexity;
import com.linkface.ui.enums.LFLivenessMotion;
import com.linkface.ui.enums.LFLivenessOutputType;
import com.linkface.ui.enums.VideoType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class LFLivenessBuilder {

    private final Context context;
    private String token;
    private ArrayList<LFLivenessMotion> motionList;
    private LFLivenessComplexity complexity;
    private LFLivenessOutputType outputType;
    private VideoType videoType;
    private boolean openSound;
    private int verifyTimeOut;
    private boolean debug;
    private String verifyTokenUrl;

    public LFLivenessBuilder(Context context) {
        this.context = context;
    }

    public LFLivenessBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public LFLivenessBuilder setMotionList(ArrayList<LFLivenessMotion> motionList) {
        this.motionList = motionList;
        return this;
    }

    public LFLivenessBuilder setComplexity(LFLivenessComplexity complexity) {
        this.complexity = complexity;
        return this;
    }

    public LFLivenessBuilder setOutputType(LFLivenessOutputType outputType) {
        this.outputType = outputType;
        return this;
    }

    public LFLivenessBuilder setVideoType(VideoType videoType) {
        this.videoType = videoType;
        return this;
    }

    public LFLivenessBuilder setOpenSound(boolean openSound) {
        this.openSound = openSound;
        return this;
    }

    public LFLivenessBuilder setVerifyTimeOut(int verifyTimeOut) {
        this.verifyTimeOut = verifyTimeOut;
        return this;
    }

    public LFLivenessBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public LFLivenessBuilder setVerifyTokenUrl(String verifyTokenUrl) {
        this.verifyTokenUrl = verifyTokenUrl;
        return this;
    }

    /** What the detection hands back. */
    public interface OnLivenessListener {
        void onLivenessResult(LivenessResult result);
    }

    /** Runs the detection; the result (the captured frame as a JPEG) comes on the main thread. */
    public void startDetect(OnLivenessListener listener) {
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        new Handler(Looper.getMainLooper()).post(() -> listener.onLivenessResult(new LivenessResult(jpeg.toByteArray())));
    }
}
