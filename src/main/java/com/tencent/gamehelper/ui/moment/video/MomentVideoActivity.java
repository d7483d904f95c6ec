/*
 * Records a short clip with the TXUGCRecord recorder, loops it back for review and returns it to
 * the caller as an activity result. The capture layout drives the flow: recordStart samples the
 * accelerometer for orientation and starts recording, recordEnd or recordShort stop it, and
 * onRecordComplete shows the cover and starts looped playback through TXLivePlayer. confirm
 * rotates the cover to match the orientation and returns paths, duration and orientation; cancel
 * goes back to the camera preview. The recorder's listener is attached only while a clip is meant
 * to be kept, and audio focus is held during recording.
 */
package com.tencent.gamehelper.ui.moment.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.BitmapUtils;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCRecord;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class MomentVideoActivity extends BaseActivity implements SensorEventListener, TXRecordCommon.ITXVideoRecordListener {
    private static final String TAG = "momentdev|" + MomentVideoActivity.class.getSimpleName();

    private TXUGCRecord recorder;
    private TXLivePlayer livePlayer;
    private String videoPath;
    /**
     * Result of the last finished recording, kept even when it failed; confirm returns data only
     * when its retCode is 0.
     */
    private TXRecordCommon.TXRecordResult recordResult;
    /**
     * Rotation step from 0 to 3, each step 90 degrees, taken when recording starts.
     */
    private int orientation;
    /**
     * Length of the last clip in whole seconds, rounded up by recordEnd.
     */
    private long recordedSeconds;
    private VideoCaptureLayout captureLayout;
    private SensorManager sensorManager;
    /**
     * Latest accelerometer reading, null until the first sensor event arrives.
     */
    private float[] accelerometerValues;
    /**
     * Defaults used when there is no intent; initRecorderAndPlayer replaces them from the extras.
     */
    private int shortSeconds = 2;
    private int limitSeconds = 10;
    private boolean useFrontCamera = false;
    private ImageView switchCameraButton;
    private TXCloudVideoView previewView;
    private TXCloudVideoView playbackView;

    private AudioManager audioManager;
    /**
     * Both permanent and transient focus loss end the current recording; other focus changes are
     * ignored.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    stopRecording();
                }else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    stopRecording();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public static void start(Fragment from, int requestCode, int shortSeconds, int limitSeconds){
        start((Object)from, requestCode, shortSeconds, limitSeconds);
    }

    /**
     * Accepts a Fragment or an Activity; with a Fragment the result goes to that fragment's
     * onActivityResult, otherwise to the activity. Errors while starting are printed and
     * swallowed.
     */
    public static void start(Object object, int requestCode, int shortSeconds, int limitSeconds) {
        Fragment fragment = null;
        Activity activity = null;
        if(object instanceof Fragment){
            fragment = (Fragment) object;
            activity = fragment.getActivity();
        }else if(object instanceof  Activity){
            activity = (Activity) object;
        }
        try {
            TLog.d(TAG, "shortSecond =" + shortSeconds + " limitSecond=" + limitSeconds);
            Intent intent = new Intent(activity, MomentVideoActivity.class);
            intent.putExtra("moment_short_seconds", shortSeconds);
            intent.putExtra("moment_limit_seconds", limitSeconds);
            if(fragment != null){
                fragment.startActivityForResult(intent, requestCode);
            }else {
                activity.startActivityForResult(intent, requestCode);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewInjector.of(this).injectViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // initRecorderAndPlayer must run first: initViews uses recorder and livePlayer and reads
        // the duration limits it sets.
        initRecorderAndPlayer();
        initViews();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Keeps the event's values array; computeOrientation reads its first two entries when
            // recording starts.
            accelerometerValues = event.values;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer is listened to only while the activity is in the foreground.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (recorder != null) {
            recorder.stopCameraPreview();
            // The listener is cleared before stopping so no record callback is delivered to the
            // destroyed activity.
            recorder.setVideoRecordListener(null);
            stopRecording();
            recorder = null;
            previewView.onDestroy();
        }
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
            playbackView.onDestroy();
        }
    }

    private void initRecorderAndPlayer() {
        if(getIntent() != null) {
            shortSeconds = getIntent().getIntExtra("moment_short_seconds", 2);
            limitSeconds = getIntent().getIntExtra("moment_limit_seconds", 10);
        }

        // Shared recorder from getInstance; this activity registers itself as its record listener.
        recorder = TXUGCRecord.getInstance(getApplicationContext());
        recorder.setVideoRecordListener(this);

        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // 播放结束后重新播放录制的视频
                if (event == 2006) {
                    // videoPath is set only by a successful onRecordComplete, so nothing replays
                    // before a clip exists.
                    if (!TextUtils.isEmpty(videoPath)) {
                        livePlayer.startPlay("file://" + videoPath, 6);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle status) {

            }
        });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private void initViews(){
        previewView = (TXCloudVideoView) findViewById(R.id.video_view);
        if (previewView != null) {
            previewView.enableHardwareDecode(true);
        }
        TXRecordCommon.TXUGCSimpleConfig txugcSimpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
        txugcSimpleConfig.videoQuality = 1;
        txugcSimpleConfig.isFront = useFrontCamera;
        // Starts the camera preview in previewView with the camera chosen by useFrontCamera.
        recorder.startCameraSimplePreview(txugcSimpleConfig, previewView);

        switchCameraButton = (ImageView) findViewById(R.id.iv_switch);
        if (switchCameraButton != null) {
            switchCameraButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // The stored choice flips even when recorder is null, so the field tracks the
                    // camera requested last.
                    useFrontCamera = !useFrontCamera;
                    if (recorder != null) {
                        recorder.switchCamera(useFrontCamera);
                    }
                }
            });
        }

        playbackView = (TXCloudVideoView) findViewById(R.id.video_cover);
        livePlayer.setPlayerView(playbackView);

        captureLayout = (VideoCaptureLayout) findViewById(R.id.capture_layout);
        if(captureLayout != null) {
            // The layout works in milliseconds: the default 2 and 10 seconds become 2000 and
            // 10000.
            captureLayout.setMinDuration(shortSeconds * 1000);
            captureLayout.setMaxDuration(limitSeconds * 1000);
            captureLayout.setButtonFeatures(258);
            captureLayout.setCaptureListener(new CaptureEventListener() {
                @Override
                public void recordStart() {
                    // Taken before startRecording so the orientation reflects how the device was
                    // held when recording began.
                    orientation = computeOrientation(accelerometerValues); // 先记录
                    boolean result = startRecording();
                    // startRecording's result tells the layout whether it is recording; false
                    // leaves it idle.
                    captureLayout.setRecordState(result);
                }

                @Override
                public void recordShort(long time) {
                    TLog.d(TAG, "recordShort()...");
                    captureLayout.setRecordState(false);
                    // Clearing the listener first discards the too-short clip: onRecordComplete
                    // will not show or play it, and startRecording reattaches the listener on the
                    // next try.
                    recorder.setVideoRecordListener(null);
                    stopRecording();
                    TGTToast.showToast("录制时间过短");
                }

                @Override
                public void recordEnd(long time) {
                    TLog.d(TAG, "recordEnd()...time=" + time);
                    // Rounds up to whole seconds: 2500 ms gives 2 and then 3, while 3000 ms stays
                    // 3.
                    recordedSeconds = time / 1000;
                    if(time % 1000 != 0){
                        recordedSeconds++;
                    }
                    captureLayout.setRecordState(false);
                    // The listener stays attached here, so onRecordComplete receives the clip and
                    // starts review playback.
                    stopRecording();
                }

                @Override
                public void recordZoom(float zoom) {
                    TLog.d(TAG, "recordZoom()...zoom=" + zoom);
                }
            });

            captureLayout.setActionListener(new CaptureResultListener() {
                @Override
                public void cancel() {
                    // Back to the live preview with review playback stopped; recordResult keeps
                    // the last clip until the next recording replaces it.
                    showCameraPreview();
                    livePlayer.stopPlay(true);
                }

                @Override
                public void confirm() {
                    // Without a successful recording the activity still finishes, but no result is
                    // set here.
                    if (recordResult != null && recordResult.retCode == 0) {
                        if(orientation > 0) {
                            // Rotates the cover file in place: orientation 3 turns it 270 degrees,
                            // while orientation 0 leaves it as recorded.
                            saveRotatedCover(recordResult.coverPath, 90 * orientation);
                        }

                        Intent data = new Intent();
                        data.putExtra("moment_video_path", recordResult.videoPath);
                        data.putExtra("moment_cover_path", recordResult.coverPath);
                        data.putExtra("moment_video_duration", recordedSeconds);
                        data.putExtra("moment_video_orientation", orientation);
                        setResult(Activity.RESULT_OK, data);
                    }
                    finish();
                }
            });

            captureLayout.setBackListener(new BackListener() {
                @Override
                public void onBack() {
                    // Stopping with the listener cleared means leaving never starts review
                    // playback.
                    if (recorder != null) {
                        recorder.setVideoRecordListener(null);
                        stopRecording();
                    }
                    finish();
                }
            });
        }
    }

    @Override
    public void onRecordEvent(int i, Bundle bundle) {
    }

    @Override
    public void onRecordProgress(long l) {

    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // Stored before checking retCode, so a failed result also replaces the previous one and
        // makes confirm return nothing.
        recordResult = result;
        if (result.retCode != 0) {
            TGTToast.showToast("录制失败，原因：" + result.descMsg);
        } else {
            showCover(result.coverPath);
            videoPath = result.videoPath;
            // Stops any earlier playback before playing the new file through a file URL.
            livePlayer.stopPlay(false);
            livePlayer.startPlay("file://" + result.videoPath, 6);
        }
    }

    private void showCameraPreview() {
        previewView.setVisibility(View.VISIBLE);
        playbackView.setVisibility(View.INVISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
    }

    private void showCover(String path) {
        previewView.setVisibility(View.INVISIBLE);
        // setBackground exists from API 16; on older versions the playback view is shown without
        // the cover.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable drawable = Drawable.createFromPath(path);
            playbackView.setBackground(drawable);
        }
        playbackView.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.INVISIBLE);
    }

    private boolean startRecording() {
        boolean result = true;
        int ret = recorder.startRecord();
        // On a nonzero return code the listener is removed and the recorder stopped; on success
        // the listener is reattached, since recordShort or an earlier failure may have cleared it,
        // and audio focus is taken.
        if (ret != 0){
            TGTToast.showToast("录制失败，错误码：" + ret);
            recorder.setVideoRecordListener(null);
            stopRecording();
            result = false;
        }else {
            recorder.setVideoRecordListener(this);
            requestAudioFocus();
        }
        return result;
    }

    private void stopRecording() {
        // Audio focus is released even when no recording was running; recorder must be non-null
        // here.
        recorder.stopRecord();
        abandonAudioFocus();
    }

    private void  requestAudioFocus() {
        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void  abandonAudioFocus() {
        try {
            if (audioManager != null && audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 根据重力方向计算画面相对屏幕的旋转等级（0~3，每级90度）
    private int computeOrientation(float[] accelerometerValues){
        int orientation = 0;
        if(accelerometerValues != null && accelerometerValues.length >= 3) {
            float x = accelerometerValues[0];
            float y = accelerometerValues[1];
            // cos is the cosine of the angle between gravity's x-y projection and the y axis;
            // clamping to [-1, 1] keeps acos defined despite rounding. If x and y are both 0 the
            // division gives NaN, every comparison below fails and the result stays 0.
            double cos = y / Math.sqrt(x * x + y * y);
            if(cos > 1.0){
                cos = 1.0;
            }else if(cos < -1.0){
                cos = -1.0;
            }
            double rad = Math.acos(cos);
            // acos only yields 0 to π, so a negative x mirrors the angle into π to 2π to cover the
            // full circle.
            if(x < 0){
                rad = Math.PI * 2 - rad;
            }
            // Subtracts the display rotation in quarter turns; a result below zero lands in the
            // first branch and gives 0.
            double fixRad = rad - getWindowManager().getDefaultDisplay().getRotation() * Math.PI / 2 ;
            // Buckets the angle into 90-degree sectors centred on the axes. With display rotation
            // 0: x = 0, y = 9.8 gives angle 0 and step 0; x = 9.8, y = 0 gives π/2 and step 3; x =
            // -9.8, y = 0 gives 3π/2 and step 1.
            if(fixRad <= Math.PI / 4 || fixRad > Math.PI * 7 / 4){
                orientation = 0;
            }else if(fixRad > Math.PI / 4 && fixRad <= Math.PI * 3 / 4){
                orientation = 3;
            }else if(fixRad > Math.PI * 3 / 4 && fixRad <= Math.PI * 5 / 4){
                orientation = 2;
            }else if(fixRad > Math.PI * 5 / 4 && fixRad <= Math.PI * 7 / 4){
                orientation = 1;
            }
        }
        return orientation;
    }

    private boolean saveRotatedCover(String path, int degree) {
        //旋转
        Bitmap rotatedBitmap = null;
        // Decodes the saved cover, rotates it around its centre with filtering and writes it back
        // as JPEG over the same path.
        Bitmap originalBitmap = BitmapUtils.decodeFile(path);
        if (degree != 0 && originalBitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degree, (float) originalBitmap.getWidth() / 2,
                    (float) originalBitmap.getHeight() / 2);
            try {
                rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                        originalBitmap.getWidth(), originalBitmap.getHeight(), m, true);
                // createBitmap may hand back the same bitmap, so the original is recycled only
                // when a new one was made.
                if (originalBitmap != rotatedBitmap) {
                    originalBitmap.recycle();
                    originalBitmap = rotatedBitmap;
                }
            } catch (OutOfMemoryError ex) {
                // 捕获下内存溢出
                TLog.printStackTrace(ex);
                // Out-of-memory is logged and rethrown, which ends confirm before it sets a result
                // or finishes.
                throw ex;
            }
        }
        // Saves even when no rotation happened.
        return FileUtil.saveBitmap(originalBitmap, path, Bitmap.CompressFormat.JPEG);
    }
}
