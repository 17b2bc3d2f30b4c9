/*
 * Records the device screen with microphone audio into a file on external storage. The caller runs
 * askPermissionForCapture, then passes the result to initialize, which builds the projection and a
 * recorder. startRecord configures the recorder and mirrors the screen into it through a virtual
 * display. stopRecord tears down the recorder, the display and the projection, and the running
 * flag keeps each path from acting twice.
 */
package ixrelio.videoRec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import java.io.File;

import ixrelio.common.GtLog;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VideoUtils {
    private final String TAG = "VideoUtils";

    /**
     * Set by askPermissionForCapture, which must run before initialize reads it.
     */
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensity;
    private boolean running;
    /**
     * The current output file; stopRecord deletes it when the recorder cannot stop cleanly.
     */
    private File file;

    public VideoUtils(int screenWidth, int screenHeight, int screenDensity) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mScreenDensity = screenDensity;
    }

    private void createVirtualDisplay() {
        GtLog.i("IxrelioSDK", TAG + " - createVirtualDisplay");
        // Targets the recorder's input surface, so it can only run after prepare has succeeded,
        // since getSurface is valid only then.
        virtualDisplay = mediaProjection.createVirtualDisplay("capture_screen",
                mScreenWidth, mScreenHeight, mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
    }

    private void initRecorder() {

        String path = Environment.getExternalStorageDirectory().getPath();
        // Each recording gets a new name from the current millisecond time, so earlier captures
        // are not overwritten.
        file = new File(path, "capture_" + System.currentTimeMillis() + ".mp4");
        GtLog.debugLog("IxrelioSDK", TAG + " - initRecorder, file path: " + file.getPath() + ", name: " + file.getName());

        // MediaRecorder needs this order: the sources before the output format, and the format
        // before the file, size, encoders and rates.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        mediaRecorder.setVideoSize(mScreenWidth, mScreenHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The bit rate equals the pixel count; for example, 1080 × 1920 gives 2,073,600 bits per
        // second.
        mediaRecorder.setVideoEncodingBitRate(mScreenWidth * mScreenHeight);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                GtLog.w("IxrelioSDK", TAG + " - initRecorder, MediaRecorder onError");
            }
        });
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                GtLog.w("IxrelioSDK", TAG + " - initRecorder, MediaRecorder onInfo");
            }
        });

        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            GtLog.e("IxrelioSDK", TAG + " - initRecorder, MediaRecorder.prepare is failed");
            e.printStackTrace();
            // On a failed prepare, the recorder is reset for the next start; running stays false
            // and no virtual display is created, so stopRecord does nothing.
            mediaRecorder.reset();
            return;
        }

        // The display follows prepare and start follows the display, so frames reach the surface;
        // running is set only once start has returned.
        createVirtualDisplay();
        mediaRecorder.start();
        running = true;
    }

    public void askPermissionForCapture(Activity activity, int requestCode) {
        GtLog.i("IxrelioSDK", TAG + " - askPermissionForCapture");
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent permission = projectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(permission, requestCode);
    }

    /**
     * Takes the result code and data intent delivered for the request from
     * askPermissionForCapture, and makes a new recorder on each call.
     */
    public void initialize(int result, Intent intent) {
        GtLog.i("IxrelioSDK", TAG + " - initialize");
        mediaProjection = projectionManager.getMediaProjection(result, intent);
        mediaRecorder = new MediaRecorder();
    }

    public void startRecord() {
        GtLog.d("IxrelioSDK", TAG + " - startRecord");
        // Without a projection from initialize there is nothing to capture, and a second start
        // while running is ignored.
        if (null == mediaProjection) {
            GtLog.d("IxrelioSDK", TAG + " - startRecord: MediaProjection is null");
            return;
        }
        if (running) {
            GtLog.d("IxrelioSDK", TAG + " - startRecord: capture is running");
            return;
        }

        initRecorder();
    }

    public void stopRecord() {
        if (null == mediaProjection) {
            GtLog.d("IxrelioSDK", TAG + " - stopRecord: MediaProjection is null");
            return;
        }

        if (!running) {
            GtLog.d("IxrelioSDK", TAG + " - stopRecord: capture no run");
            return;
        }

        // Cleared first so that a failure in stop still leaves the object in the stopped state.
        running = false;
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example when
            // stopped right after start; the unusable file is then deleted.
            mediaRecorder.stop();
            GtLog.d("IxrelioSDK", TAG + " - stopRecord: mediaRecorder stop");
        }catch (Exception e) {
            e.printStackTrace();
            file.delete();
            GtLog.d("IxrelioSDK", TAG + " - stopRecord: mediaRecorder can't stop, record file has been deleted.");
        }

        mediaRecorder.reset();
        // initialize makes a new recorder for the next recording
        mediaRecorder.release();
        GtLog.d("IxrelioSDK", TAG + " - stopRecord: mediaRecorder reset");

        virtualDisplay.release();
        GtLog.d("IxrelioSDK", TAG + " - stopRecord: virtualDisplay release");

        // Stopping the projection ends this capture session; a new permission result passed to
        // initialize gives a fresh projection.
        mediaProjection.stop();
        GtLog.d("IxrelioSDK", TAG + " - stopRecord: mediaProjection stop");
    }
}
