/*
 * Builds the camera screen inside the given root view, keeps the preview TextureView scaled to the
 * chosen aspect ratio, and passes taps, zoom, surface events and close requests on to the
 * CameraController. The constructor inflates the layout and starts a background image thread, and
 * setupViews must then run with camera parameters before focus, zoom and gestures work. A decoded
 * capture or a picture read from a Uri is shown as a still preview. Meanwhile the image thread
 * builds a half-size copy and then a blurred one, handing each back to the UI thread. The upload
 * button saves both pictures under the path prefix and passes their paths to the upload listener.
 */
package com.tencent.camerasdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.camerasdk.camera.CameraProxy;
import com.tencent.camerasdk.camera.FaceDetectionCallback;
import com.tencent.camerasdk.camera.PreviewFrameCallback;
import com.tencent.camerasdk.focus.FocusUI;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.camerasdk.ui.ExposureView;
import com.tencent.camerasdk.ui.FaceView;
import com.tencent.camerasdk.ui.FocusIndicator;
import com.tencent.camerasdk.ui.FocusView;
import com.tencent.camerasdk.ui.PreviewFrameLayout;
import com.tencent.camerasdk.ui.RenderOverlay;
import com.tencent.camerasdk.ui.ShutterButton;
import com.tencent.camerasdk.ui.ZoomView;
import com.tencent.camerasdk.upload.UploadListener;
import com.tencent.camerasdk.util.AnimationUtil;
import com.tencent.camerasdk.util.BitmapUtil;
import com.tencent.camerasdk.util.BlurUtil;
import com.tencent.camerasdk.util.CameraUtil;
import com.tencent.camerasdk.util.DeviceUtil;
import com.tencent.camerasdk.util.LogUtil;
import com.tencent.ttpic.camerabase.CameraAttrs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class PhotoModule implements FaceDetectionCallback, PreviewFrameCallback, FocusUI,
        GestureHandler.OnTapListener {

    /**
     * Receives the scaled texture size each time updateTransform computes one that differs from
     * the last reported size.
     */
    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    private static final String tag = PhotoModule.class.getSimpleName();

    private UploadListener uploadListener;

    /**** content view ****/
    private Activity activity;
    private View rootView;

    /**** views ****/
    private TextureView textureView;
    private SurfaceListener surfaceListener;

    private LayoutListener layoutListener;

    private RenderOverlay renderOverlay;
    private View flashOverlay;
    private ShutterButton shutterButton;

    private ImageView closeButton;

    private FaceView faceView;
    private FocusView focusView;
    private ExposureView exposureBar;
    private ZoomView zoomBar;
    private GestureHandler gestureHandler;

    /********** for still pic preview start ************/
    private FrameLayout blurFrame;
    private ImageView blurView;
    private ImageView albumButton;
    private ImageView blurToggle;
    private ImageView backButton;

    private RelativeLayout cameraControls;

    private Bitmap originalBitmap;
    private HandlerThread imageThread;
    private Handler imageHandler;

    private Bitmap blurBitmap;
    private boolean blurShowing;

    private ImageView uploadButton;
    private String pathPrefix;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Static, set to the upload button's resource id in initUI, and passed as the id argument to
     * onUpload.
     */
    public static int uploadId;
    /********** for still pic preview end ************/

    private CameraController controller;

    /**
     * Both stay 0 until the first layout or preview-size callback, and while either is 0
     * setAspectRatio and the surface callback skip updateTransform.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;

    private int maxZoom;
    private List<Integer> zoomRatios;

    private Matrix transformMatrix = null;
    /**
     * Kept as long side over short side, so it is never below 1.
     */
    private float aspectRatio = 4f / 3f;

    /**
     * Held by the surface callbacks while they set or clear surfaceTexture and notify the
     * controller.
     */
    private final Object surfaceLock = new Object();
    private SurfaceTexture surfaceTexture;

    /**
     * The last size passed to sizeListener, starting at 0, so the first computed size is always
     * reported.
     */
    private float scaledWidth;
    private float scaledHeight;

    private SizeListener sizeListener;

    // called when the preview frame size changes
    private PreviewFrameLayout.OnSizeChangedListener previewSizeListener = new PreviewFrameLayout.OnSizeChangedListener() {

        @Override
        public void onSizeChanged(int width, int height) {
            LogUtil.info(tag, "[onSizeChanged] width = " + width + ", height = "
                    + height);
            // Reacts only to a real change, and unlike LayoutListener it tells the controller
            // instead of recomputing the transform.
            if (previewWidth != width || previewHeight != height) {
                previewWidth = width;
                previewHeight = height;
                controller.onPreviewSizeChanged(previewWidth, previewHeight);
            }
        }
    };

    public PhotoModule(Activity activity, CameraController controller, View rootView) {
        this.activity = activity;
        this.controller = controller;
        this.rootView = rootView;

        // Scaling, blurring and recycling of preview bitmaps run here one at a time in the order
        // they are posted.
        imageThread = new HandlerThread("ImageProcess");
        imageThread.start();
        imageHandler = new Handler(imageThread.getLooper());

        initUI();
    }

    public void setPathPrefix(String path) {
        this.pathPrefix = path;
    }

    public void onPause() {

    }

    public void clearFaces() {
        if (null != faceView)
            faceView.clear();
    }

    public void setSizeListener(SizeListener listener) {
        this.sizeListener = listener;
    }

    /**
     * A ratio of zero or below is logged and ignored, and one below 1 is inverted, so 0.75 becomes
     * 1.333.
     */
    public void setAspectRatio(float ratio) {
        if (ratio <= 0.0) {
            Log.e(tag, "Invalid aspect ratio: " + ratio);
            return;
        }
        if (ratio < 1.0) {
            ratio = 1.0f / ratio;
        }

        // The transform is redone only when the ratio actually changes, a preview size is known
        // and the device supports transforms.
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            if (previewWidth != 0 && previewHeight != 0
                    && DeviceUtil.supportsTransform) {
                updateTransform(previewWidth, previewHeight);
            }
        }
    }

    /**
     * Scales the texture about its centre so the camera image fills the view at aspectRatio
     * without shrinking. For example, a 1080x1920 portrait view at 4:3 takes the else branch:
     * width becomes max(1080, 1920/1.333 = 1440) = 1440 and height becomes max(1920, 1080*1.333 =
     * 1440) = 1920. That gives scaleX 1.333 and scaleY 1, so the sides are cropped. The mapped
     * rect is then (-180, 0, 1260, 1920) before CameraUtil.toRect converts it for the controller.
     */
    private void updateTransform(int width, int height) {
        LogUtil.debug(tag, "[setTransformMatrix] + BEGIN, width = " + width
                + ", height = " + height);
        LogUtil.info(tag, "[setTransformMatrix] mAspectRatio = " + aspectRatio);

        // After the first call the existing matrix is passed in and refilled, so no new Matrix is
        // made each time.
        transformMatrix = textureView.getTransform(transformMatrix);

        // calculate maximum possible re-scales (it shouldn't be scaled smaller)
        float scaledTextureWidth, scaledTextureHeight;
        if (width > height) {
            scaledTextureWidth = Math.max(width,
                    (int) (height * aspectRatio));
            scaledTextureHeight = Math.max(height,
                    (int) (width / aspectRatio));
        } else {
            scaledTextureWidth = Math.max(width,
                    (int) (height / aspectRatio));
            scaledTextureHeight = Math.max(height,
                    (int) (width * aspectRatio));
        }
        LogUtil.info(tag, "scaledTextureWidth = " + scaledTextureWidth
                + ", scaledTextureHeight = " + scaledTextureHeight);

        if (scaledWidth != scaledTextureWidth
                || scaledHeight != scaledTextureHeight) {
            scaledWidth = scaledTextureWidth;
            scaledHeight = scaledTextureHeight;
            if (null != sizeListener)
                sizeListener.onSizeChanged((int) scaledWidth, (int) scaledHeight);
        }

        float scaleX = scaledTextureWidth / width;
        float scaleY = scaledTextureHeight / height;

        LogUtil.info(tag, "scaleX = " + scaleX + ", scaleY = " + scaleY);
        // Pivoting at the view centre splits any overflow evenly between the two edges.
        transformMatrix.setScale(scaleX, scaleY, width / 2f, height / 2f);

        textureView.setTransform(transformMatrix);

        // report the transformed preview area to the controller
        RectF trectf = new RectF(0, 0, width, height);
        transformMatrix.mapRect(trectf);
        controller.setPreviewRect(CameraUtil.toRect(trectf));

        LogUtil.debug(tag, "[setTransformMatrix] + END");
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Each helper view and the gesture handler is created once and reused on later calls, while
     * exposure wiring and zoom support are refreshed from the new parameters every time. It needs
     * initUI to have found renderOverlay, and param must not be null.
     */
    public void setupViews(Camera.Parameters param,
            CameraManager listener, ExposureView.Listener listener2) {
        // Create Focus view
        if (null == focusView) {
            focusView = new FocusView(activity);
            renderOverlay.addRenderer(focusView);
        }

        // Create exposure bar
        if (null == exposureBar) {
            exposureBar = new ExposureView(activity,
                    listener2);
        }
        exposureBar.setCameraManager(listener);

        if (null == zoomBar) {
            zoomBar = new ZoomView(activity);
            renderOverlay.addRenderer(zoomBar);
        }

        if (null == gestureHandler) {
            // Taps come back to this module's onTap, and the zoom bar receives the pinch
            // callbacks.
            gestureHandler = new GestureHandler(activity, this, zoomBar);
            renderOverlay.setGestures(gestureHandler);
        }

        // setup zoom bar
        gestureHandler.setZoomEnabled(param.isZoomSupported());
        gestureHandler.setRenderOverlay(renderOverlay);
        renderOverlay.requestLayout();

        // When zoom is globally disabled the bar is added but never given ratios or a listener.
        if (!CameraManager.zoomDisabled) {
            setupZoom(param);
        }
    }

    /**
     * Decoding, sampling and rotation run off the UI thread, and the result is shown by
     * DecodeTask.showBitmap on the UI thread.
     */
    public void decodeImage(byte[] data, int rotation, boolean mirror) {
        new DecodeTask(data, rotation, mirror).execute();
    }

    // shutter button is controlled by controller
    public void showShutter() {
        shutterButton
                .setImageResource(R.drawable.btn_new_shutter);
        shutterButton.setShutterListener(controller);
        shutterButton.setVisibility(View.VISIBLE);
    }

    public void applyParameters(Camera.Parameters parameters) {
        if (!CameraManager.zoomDisabled) {
            setupZoom(parameters);
        }
    }

    /**
     * Camera.Parameters gives zoom as an index into getZoomRatios, whose values are in hundredths,
     * so 100 means 1x. A current index outside that list leaves the bar unconfigured.
     */
    public void setupZoom(Camera.Parameters parameters) {
        if (parameters == null || !parameters.isZoomSupported()
                || zoomBar == null) {
            return;
        }
        maxZoom = parameters.getMaxZoom();
        zoomRatios = parameters.getZoomRatios();
        int zoom = parameters.getZoom();

        if (zoomBar == null || zoomRatios == null || zoom < 0
                || zoom >= zoomRatios.size()) {
            return;
        }

        zoomBar.setMaxZoom(maxZoom);
        zoomBar.setZoomIndex(zoom);
        zoomBar.setZoomRatio(zoomRatios.get(parameters.getZoom()));
        // A fresh listener replaces the previous one on every call.
        zoomBar.setOnZoomChangedListener(new ZoomListener());
    }

    public void playFlash() {
        AnimationUtil.flash(flashOverlay);
    }

    public void setGesturesEnabled(boolean enabled) {
        if (gestureHandler != null) {
            gestureHandler.setEnabled(enabled);
        }
    }

    @Override
    public void onTap(View view, int x, int y) {
        controller.onTap(view, x, y);
    }

    /**
     * Returns true only when a still preview was open and has just been closed, so the caller can
     * skip its own back handling.
     */
    public boolean handleBackPressed() {
        boolean handled = false;
        if (blurShowing) {// 预览状态隐藏预览,恢复相机预览
            blurShowing = false;
            resetBlurView();
            handled = true;
        }

        return handled;
    }

    /**
     * Expects the original bitmap to be set; the blur one is filled in asynchronously on the
     * image thread and may still be missing.
     */
    private void resetBlurView() {
        // The fields are cleared on the UI thread first, so the toggle and upload handlers see
        // null and a showBlur still pending for this picture no longer matches.
        final Bitmap original = originalBitmap;
        final Bitmap blur = blurBitmap;
        originalBitmap = null;
        blurBitmap = null;
        // Recycled on the image thread, after any blur still running on them.
        imageHandler.post(new Runnable() {
            @Override
            public void run() {
                original.recycle();
                if (blur != null) {
                    blur.recycle();
                }
            }
        });
        // Hides the still preview and brings the camera controls back.
        blurFrame.setVisibility(View.GONE);
        cameraControls.setVisibility(View.VISIBLE);
    }

    /**
     * Hands a bitmap made on the image thread to the UI thread, which keeps it as the blur one
     * while the same picture still shows. It is not recycled here: the image thread may still be
     * blurring it.
     */
    private void showBlur(final Bitmap source, final Bitmap blur) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Identity comparison drops a result for a picture that has since been closed or
                // replaced, for example when back is pressed before the blur finishes.
                if (originalBitmap == source) {
                    blurBitmap = blur;
                }
            }
        });
    }

    /**
     * A null Uri or a failed read leaves the screen unchanged, and the read happens at full size
     * on the calling thread.
     */
    public void loadImageFromUri(Uri uri) {
        if (uri != null) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(activity
                        .getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // These steps match DecodeTask.showBitmap: mark the preview open, show the
                // original and hide the camera controls.
                blurShowing = true;
                originalBitmap = bitmap;
                blurView.setImageBitmap(originalBitmap);
                blurFrame.setVisibility(View.VISIBLE);
                cameraControls.setVisibility(View.GONE);

                final Bitmap source = bitmap;
                imageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Matrix scale = new Matrix();
                        // Halving both sides, so 4000x3000 becomes 2000x1500, shrinks the work the
                        // blur has to do.
                        scale.postScale(0.5f, 0.5f);
                        Bitmap scaled = Bitmap.createBitmap(source, 0, 0,
                                source.getWidth(), source
                                        .getHeight(), scale, true);
                        // The half-size copy stands in until the blur is done, so an upload
                        // before that still has both pictures.
                        showBlur(source, scaled);
                        // Posted after the half-size copy from the same thread, this runs later on
                        // the UI thread and replaces it as blurBitmap.
                        showBlur(source, BlurUtil.blur(scaled, 36,
                                true));
                    }
                });
            }
        }
    }

    /**** views related and methods start ****/
    private void initUI() {
        // Attaching to rootView lets the later findViewById calls on rootView reach the inflated
        // children.
        activity.getLayoutInflater().inflate(
                R.layout.photo_module, (ViewGroup) rootView,
                true);

        LogUtil.info(tag, "[initUI] find TextureView");
        textureView = (TextureView) rootView
                .findViewById(R.id.preview_texture_view);
        textureView.setVisibility(View.VISIBLE);
        surfaceListener = new SurfaceListener();
        textureView.setSurfaceTextureListener(surfaceListener);

        layoutListener = new LayoutListener();
        // Layout changes of the texture view, not only surface events, drive updateTransform.
        textureView.addOnLayoutChangeListener(layoutListener);

        renderOverlay = (RenderOverlay) rootView
                .findViewById(R.id.render_overlay);
        flashOverlay = rootView.findViewById(R.id.flash_overlay);
        if (DeviceUtil.isFlashOverlayHidden()) {
            // On these devices the overlay stays fully transparent, so playFlash has no visible
            // effect.
            flashOverlay.setAlpha(0f);
        }
        ViewStub faceViewStub = (ViewStub) rootView
                .findViewById(R.id.face_view_stub);
        // The face view exists only when the stub is in the layout, and it becomes the upload
        // listener until setUploadListener is called again.
        if (faceViewStub != null) {
            faceViewStub.inflate();
            faceView = (FaceView) rootView
                    .findViewById(R.id.face_view);
            setUploadListener(faceView);
        }

        // shutter
        shutterButton = (ShutterButton) rootView
                .findViewById(R.id.shutter_button);

        // close
        closeButton = (ImageView) rootView
                .findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity is finished only when the controller returns true.
                if (controller.onCloseClicked()) {
                    if (activity != null)
                        activity.finish();
                }
            }
        });

        cameraControls = (RelativeLayout) rootView
                .findViewById(R.id.camera_controls);
        blurFrame = (FrameLayout) rootView
                .findViewById(R.id.blur_frame);
        blurView = (ImageView) rootView
                .findViewById(R.id.blur_view);
        albumButton = (ImageView) rootView
                .findViewById(R.id.iv_album);
        blurToggle = (ImageView) rootView
                .findViewById(R.id.iv_blur);
        backButton = (ImageView) rootView
                .findViewById(R.id.bt_back);
        uploadButton = (ImageView) rootView
                .findViewById(R.id.upload);
        uploadId = R.id.upload;

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Opens the gallery picker with request code 101.
                activity.startActivityForResult(intent, 101);
            }
        });

        // Pressing shows the blurred picture and releasing or cancelling restores the original.
        // Nothing changes until both bitmaps exist, and the touch is always consumed.
        blurToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (originalBitmap != null && blurBitmap != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        blurView.setImageBitmap(blurBitmap);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        blurView.setImageBitmap(originalBitmap);
                    }
                }
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as back in handleBackPressed.
                blurShowing = false;
                resetBlurView();
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least the half-size copy must have arrived, so an early tap does nothing.
                if (originalBitmap == null || blurBitmap == null) {
                    return;
                }
                // Names are the prefix plus a fixed suffix, so prefix "dir/pic_" gives
                // "dir/pic_original" and "dir/pic_blur".
                String imagePath = pathPrefix + "original";
                String blurPath = pathPrefix + "blur";
                BitmapUtil.saveBitmap(imagePath,
                        originalBitmap);
                BitmapUtil.saveBitmap(blurPath, blurBitmap);

                // The list is reused, so clearing it leaves exactly the two new paths under the
                // "imagePath" key.
                imagePaths.clear();
                imagePaths.add(imagePath);
                imagePaths.add(blurPath);

                Bundle data = new Bundle();
                data.putStringArrayList("imagePath", imagePaths);
                uploadListener.onUpload(uploadId, data);
            }
        });
    }

    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    public void setFaceCount(int count) {
        if (faceView != null) {
            faceView.setFaceCount(count);
        }
    }

    public boolean isShutterPressed() {
        return shutterButton == null ? false : shutterButton.isPressed();
    }

    public void setShutterEnabled(boolean enabled) {
        if (shutterButton != null) {
            shutterButton.setEnabled(enabled);
        }
    }

    public void pressShutter() {
        if (shutterButton != null) {
            if (shutterButton.isInTouchMode())
                shutterButton.requestFocusFromTouch();
            else
                shutterButton.requestFocus();
            shutterButton.setPressed(true);
        }
    }

    /**
     * Null before the surface is available and after it is destroyed.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    // Listen to the surface change event
    private class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface,
                int width, int height) {
            LogUtil.debug(tag, "[onSurfaceTextureAvailable] + BEGIN");
            LogUtil.info(tag, "surface = " + surface + ", width = "
                    + width + ", height = " + height);
            synchronized (surfaceLock) {
                Log.v(tag, "SurfaceTexture ready.");
                surfaceTexture = surface;
                controller.onSurfaceAvailable();
                // The transform is applied now only if a layout size already arrived; otherwise
                // the layout callback applies it later.
                if (previewWidth != 0 && previewHeight != 0) {
                    updateTransform(previewWidth, previewHeight);
                }
            }
            LogUtil.debug(tag, "[onSurfaceTextureAvailable] + END");
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                int width, int height) {
            LogUtil.debug(tag, "[onSurfaceTextureSizeChanged] + BEGIN");
            LogUtil.info(tag, "[onSurfaceTextureSizeChanged] surface:" + surface
                    + ", width = " + width + ", height = " + height);
            LogUtil.debug(tag, "[onSurfaceTextureSizeChanged] + END");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            LogUtil.debug(tag, "[onSurfaceTextureDestroyed] + BEGIN");
            synchronized (surfaceLock) {
                surfaceTexture.release();
                // The field is cleared before the controller is told, so getSurfaceTexture returns
                // null from then on.
                surfaceTexture = null;
                controller.onSurfaceDestroyed();
                LogUtil.debug(tag, "[onSurfaceTextureDestroyed] + END");
                return true;
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

    }

    /**
     * Shares previewWidth and previewHeight with the preview size callback, so whichever reports a
     * size first makes the other a no-op for that same size.
     */
    private class LayoutListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int width = right - left;
            int height = bottom - top;

            LogUtil.info(tag, "[onLayoutChange] width = " + width + ", height = "
                    + height);

            if (previewWidth != width || previewHeight != height) {
                previewWidth = width;
                previewHeight = height;
                updateTransform(previewWidth, previewHeight);
            }
        }
    }

    /**** views related and methods end ****/

    private FocusIndicator activeOverlay() {
        return faceView != null && faceView.faceExists() ? faceView
                : focusView;
    }

    @Override
    public boolean hasFaces() {
        return faceView != null && faceView.faceExists();
    }

    public void clearFaceView() {
        if (null != faceView)
            faceView.clear();
    }

    @Override
    public void clearFocus() {
        FocusIndicator overlay = activeOverlay();
        if (overlay != null) {
            overlay.clear();
        }
    }

    @Override
    public void setFocusPosition(int x, int y) {
        // Goes straight to the focus view rather than activeOverlay, so setupViews must have run.
        focusView.setPosition(x, y);
    }

    @Override
    public void showFocusStart() {
        if (activeOverlay() != null) {
            activeOverlay().showStart();
        }
    }

    @Override
    public void showFocusSuccess(boolean success) {
        if (activeOverlay() != null) {
            activeOverlay().showSuccess(success);
        }
    }

    @Override
    public void showFocusFail(boolean locked) {
        if (activeOverlay() != null) {
            activeOverlay().showFail(locked);
        }
    }

    @Override
    public void pauseFaceDetection() {
        if (null != faceView)
            faceView.pause();
    }

    @Override
    public void resumeFaceDetection() {
        if (null != faceView)
            faceView.resume();
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, CameraProxy camera) {
        Log.d(tag, "[onFaceDetection] faces = " + faces + ", length = "
                + faces.length);
        // A non-empty array shows the faces-found tip and anything else the no-faces tip, as a
        // short toast on each call.
        if (null != faces && faces.length > 0) {
            Toast.makeText(
                    activity,
                    activity.getResources()
                            .getString(R.string.tips_find_faces),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.tips_find_no_faces), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraProxy camera, int faceCount) {
        LogUtil.info(tag, "[onPreviewFrame] data.length = " + data.length
                + ", camera = " + camera + ", faceCount = " + faceCount);
        // A toast is shown for every frame delivered here, chosen only by whether faceCount is
        // positive.
        if (faceCount > 0)
            Toast.makeText(
                    activity,
                    activity.getResources()
                            .getString(R.string.tips_find_faces),
                    Toast.LENGTH_SHORT).show();
        else {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.tips_find_no_faces), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The controller maps the bar's index to a ratio index, which is looked up in the list saved
     * by setupZoom, so setupZoom must have filled zoomRatios first.
     */
    private class ZoomListener implements ZoomView.OnZoomChangedListener {

        @Override
        public void onZoomValueChanged(int index) {
            LogUtil.debug(tag, "[onZoomValueChanged] index = " + index);

            int ratioIndex = controller.onZoomChanged(index);
            if (null != zoomBar) {
                zoomBar.setZoomRatio(zoomRatios.get(ratioIndex));
            }
        }

        @Override
        public void onZoomStart() {
            // Marks the focus view as zooming for the length of the zoom gesture.
            if (focusView != null) {
                focusView.setZooming(true);
            }
        }

        @Override
        public void onZoomEnd() {
            if (focusView != null) {
                focusView.setZooming(false);
            }
        }
    }

    /**
     * Decodes captured image bytes downsampled toward the preview size, then rotates or mirrors
     * them, and returns null on OutOfMemoryError so showBitmap shows a warning toast.
     */
    private class DecodeTask extends AsyncTask<Void, Void, Bitmap> {

        private final byte[] data;
        private int rotation;
        private boolean mirror;

        public DecodeTask(byte[] data, int rotation, boolean mirror) {
            this.data = data;
            this.rotation = rotation;
            this.mirror = mirror;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass fills in only the image size, so the sample size is chosen before
                // any pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sampleSize = CameraUtil.calculateSampleSize(options,
                        previewWidth, previewHeight);
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                        options);
                if (rotation != 0 || mirror) {
                    Matrix matrix = new Matrix();
                    if (mirror && !CameraAttrs.getInstance().frontCamFlipH) {
                        // mirror horizontally unless the device already flips front camera frames
                        matrix.setScale(-1f, 1f);
                    }
                    // The rotation is applied after the mirror scale is set, so each point is
                    // rotated first and then flipped horizontally.
                    matrix.preRotate(rotation);
                    Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap
                            .getWidth(), bitmap.getHeight(), matrix, false);
                    // With rotation 0 and mirroring skipped, the matrix is identity and
                    // createBitmap can return the same bitmap, which must not be recycled.
                    if (b != null && b != bitmap) {
                        LogUtil.info(tag, "recycle rotate origin bitmap");
                        bitmap.recycle();
                    }
                    bitmap = b;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * Runs on the UI thread from onPostExecute and sets up the still preview and background
         * blur like loadImageFromUri.
         */
        protected void showBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                blurShowing = true;
                originalBitmap = bitmap;
                blurView.setImageBitmap(originalBitmap);
                blurFrame.setVisibility(View.VISIBLE);
                cameraControls.setVisibility(View.GONE);

                final Bitmap source = bitmap;
                imageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Matrix scale = new Matrix();
                        scale.postScale(0.5f, 0.5f);
                        Bitmap scaled = Bitmap.createBitmap(source, 0, 0,
                                source.getWidth(), source
                                        .getHeight(), scale, true);
                        // The half-size copy stands in until the blur is done, so an upload
                        // before that still has both pictures.
                        showBlur(source, scaled);
                        showBlur(source, BlurUtil.blur(scaled, 36,
                                true));
                    }
                });
            } else {
                Toast.makeText(
                        activity,
                        activity.getResources().getString(R.string.warning_out_of_memory),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

}
