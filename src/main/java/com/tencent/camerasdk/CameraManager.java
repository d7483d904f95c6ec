/*
 * Owns one android.hardware.Camera and does all work on it on a dedicated "CameraThread" looper.
 * openCamera sends an open message to CameraThreadHandler. On success the caller gets a
 * CameraProxyImpl, and each proxy call becomes a numbered message that handleMessage runs against
 * the shared camera fields. Camera callbacks are wrapped in forwarder classes that repost them,
 * with the proxy, onto the Handler the caller supplied. release, stopPreview and getParameters
 * block in waitDone until the camera thread has worked through the messages queued before them. A
 * RuntimeException while handling a message usually releases the camera, resets the open state and
 * shows a warning toast.
 */
package com.tencent.camerasdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.FaceDetectionListener;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.tencent.camerasdk.params.CameraHelper;
import com.tencent.camerasdk.StringRes;
import com.tencent.camerasdk.util.CameraLog;
import com.tencent.camerasdk.util.CameraSupport;
import com.tencent.camerasdk.util.CameraUtils;
import com.tencent.ttpic.camerabase.CameraAttrs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraManager implements CameraController {
	/**
	 * Created lazily by getInstance, so the camera thread starts on first use and lives as long as
	 * the process.
	 */
	private static CameraManager instance;
	/** When set, the photo module shows no zoom bar. */
	public static boolean zoomDisabled;
	private static final String TAG = CameraManager.class.getSimpleName();
	/**
	 * Sole route into the camera thread; every read or write of camera below happens inside a
	 * message or Runnable run by this handler.
	 */
	private final CameraThreadHandler handler;

	// All fields are protected by handler.
	// They should only be set in the camera-handler thread.
	// They can only be read in other threads after calling handler.waitDone()
	private Camera camera = null;

	/**
	 * Set on open, on each parameter write and on a refresh request; the GET_PARAMETERS message
	 * clears it after re-reading, so cachedParameters is fetched from the driver only after
	 * something may have changed.
	 */
	private boolean parametersDirty;

	/**
	 * Reset to null before each RECONNECT attempt and set to the IOException if Camera.reconnect
	 * throws.
	 */
	private IOException reconnectError;
	/**
	 * Fetched from the driver only when it is still null at open time, so it keeps its first value
	 * across later opens; SET_PARAMETERS unflattens incoming strings into it before applying it.
	 */
	private Parameters parameters = null;
	/**
	 * Snapshot handed out by CameraProxyImpl.getParameters; replaced only when parametersDirty is
	 * set.
	 */
	private Parameters cachedParameters = null;
	/**
	 * Id passed to the last successful open, or -1 while no camera is open; reset by release and
	 * by the error recovery in handleMessage.
	 */
	private int openCameraId = -1;

	private boolean cameraOpen;
	private final int numberOfCameras;
	/**
	 * Index of the first camera of each facing, or -1 when the device has none of that facing.
	 */
	private int backCameraId = -1;
	private int frontCameraId = -1;
	/**
	 * Filled once in the constructor and indexed by camera id; callers of getCameraInfos share
	 * this same array.
	 */
	private final CameraInfo[] cameraInfos;

	/**
	 * Starts the camera looper before querying the hardware, so the handler exists even when the
	 * device reports zero cameras and the arrays are empty.
	 */
	private CameraManager() {
		HandlerThread ht = new HandlerThread("CameraThread");
		ht.start();
		handler = new CameraThreadHandler(ht.getLooper());
		numberOfCameras = CameraHelper.getCameraCount();
		CameraLog.logDebug(TAG, "[CameraHolder] mNumberOfCameras = " + numberOfCameras);
		cameraInfos = new CameraInfo[numberOfCameras];
		for (int i = 0; i < numberOfCameras; i++) {
			cameraInfos[i] = new CameraInfo();
			Camera.getCameraInfo(i, cameraInfos[i]);
		}

		// find out backCameraId and frontCameraId
		for (int i = 0; i < numberOfCameras; i++) {
			// Only the first match per facing is kept; for facings back, front, back the ids
			// become back 0 and front 1, and camera 2 is ignored.
			if (backCameraId == -1 && cameraInfos[i].facing == CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
			} else if (frontCameraId == -1 && cameraInfos[i].facing == CameraInfo.CAMERA_FACING_FRONT) {
				frontCameraId = i;
			}
		}
	}

	/**
	 * Synchronized so two threads racing on the first call cannot each build an instance and start
	 * two camera threads.
	 */
	public synchronized static CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	/**
	 * Returns at once; the result arrives later through callback on the given handler. When
	 * cameraOpen already reads true on the calling thread, nothing is sent and no callback fires.
	 */
	public void openCamera(final Activity activity, final Handler handler, final int cameraId, final OpenCallback callback) {
		if (!cameraOpen) {
			try {
				if (CameraSupport.SUPPORTS_CAMERA_DISABLED_CHECK) {
					DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
					// A null admin asks whether any device admin has disabled the camera, which is
					// the device-wide policy.
					if (dpm.getCameraDisabled(null)) {
						throw new CameraDisabledException();
					}
				}
				CameraLog.logVerbose(TAG, "[cameraOpen] send OPEN_CAMERA_MSG, cameraId = " + cameraId);
				// Message 1 is OPEN_CAMERA with the id in arg1. When handler or callback is null,
				// wrap yields null and the open still runs, but no result is reported.
				this.handler.obtainMessage(1, cameraId, 0,
						OpenCallbackDispatcher.wrap(handler, callback)).sendToTarget();
			} catch (CameraDisabledException ex) {
				// The disabled case never reaches the camera thread, so it is posted straight to
				// the caller's handler here.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCameraDisabled(cameraId);
					}
				});
			} 

		}
	}

    public CameraInfo[] getCameraInfos() {
        return cameraInfos;
    }

    public int getBackCameraId() {
        return backCameraId;
    }

    public int getFrontCameraId() {
        return frontCameraId;
    }

    public boolean isFrontCameraOpened() {
        return openCameraId == frontCameraId;
    }

	/**
	 * Moves open results off the camera thread: each method reposts the call onto the caller's
	 * Handler, so the OpenCallback runs on that Handler's thread.
	 */
	private static class OpenCallbackDispatcher implements OpenCallback {
        private final Handler handler;
        private final OpenCallback callback;

        /**
         * The null result doubles as "no listener"; handleMessage tests msg.obj for null before
         * invoking any open callback.
         */
        public static OpenCallbackDispatcher wrap(final Handler handler, final OpenCallback callback) {
            return (handler == null || callback == null) ? null : new OpenCallbackDispatcher(handler, callback);
        }

        private OpenCallbackDispatcher(Handler handler, OpenCallback callback) {
            this.handler = handler;
            this.callback = callback;
        }

		@Override
		public void onCameraDisabled(final int cameraId) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onCameraDisabled(cameraId);
				}
			});
		}

		@Override
		public void onDeviceOpenFailure(final int cameraId) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onDeviceOpenFailure(cameraId);
				}
			});
		}

        @Override
        public void onCameraOpened(final CameraProxy cameraProxy) {
            CameraLog.logDebug(TAG, "[onCameraOpenAvailable] post callback runnable by mHandler, cameraProxy = " + cameraProxy);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCameraOpened(cameraProxy);
                }
            });
        }

	}
	
	/**
	 * Other error codes are only logged; a dead media server turns into a RuntimeException thrown
	 * from the thread that delivers this callback.
	 */
	public static class CameraErrorCallback implements ErrorCallback {
		private static final String TAG = CameraErrorCallback.class.getSimpleName();

		@Override
		public void onError(int error, android.hardware.Camera camera) {
			CameraLog.logError(TAG, "Got camera error callback. error = " + error);
			if (error == android.hardware.Camera.CAMERA_ERROR_SERVER_DIED) {
				throw new RuntimeException("Media server died.");
			}
		}
	}

	/**
	 * Reposts hardware face-detection results to the caller's Handler along with the proxy instead
	 * of the raw Camera.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static class FaceDetectionForwarder implements FaceDetectionListener {
		private final Handler handler;
		private final CameraProxy proxy;
		private final FaceDetectionCallback callback;

		public static FaceDetectionForwarder wrap(final Handler handler, final CameraProxy proxy,
				final FaceDetectionCallback callback) {
			return (handler == null || proxy == null || callback == null) ? null : new FaceDetectionForwarder(handler, proxy,
					callback);
		}

		private FaceDetectionForwarder(Handler handler, CameraProxy proxy, FaceDetectionCallback callback) {
			this.handler = handler;
			this.proxy = proxy;
			this.callback = callback;
		}

		@Override
		public void onFaceDetection(final android.hardware.Camera.Face[] faces, android.hardware.Camera camera) {
			CameraLog.logDebug(TAG, "[onFaceDetection] faces = " + faces + ", length = " + faces.length);
			this.handler.post(new Runnable() {
				public void run() {
					callback.onFaceDetection(faces, proxy);
				}
			});
		}
	}

	/**
	 * Runs software face detection on sampled preview frames and passes each sampled frame, with
	 * its face count, to the caller's PreviewCallback on the caller's Handler.
	 */
	private static class PreviewFaceDetector implements Camera.PreviewCallback {
		/**
		 * Static, so the 600 ms throttle is shared by every instance, not kept per listener.
		 */
		private static long lastFrameTime = 0;
		private final Handler handler;
		private final CameraProxy proxy;
		private final PreviewCallback faceCallback;

		public static PreviewFaceDetector wrap(final Handler handler, final CameraProxy proxy,
				PreviewCallback faceCallback) {
			return (handler == null || proxy == null || faceCallback == null) ? null : new PreviewFaceDetector(handler,
					proxy, faceCallback);
		}

		private PreviewFaceDetector(Handler handler, CameraProxy proxy, PreviewCallback faceCallback) {
			this.handler = handler;
			this.proxy = proxy;
			this.faceCallback = faceCallback;
		}

		/**
		 * Frames that arrive within 600 ms of the last detection return early and are never
		 * forwarded, so the callback sees only sampled frames.
		 */
		@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public void onPreviewFrame(final byte[] data, android.hardware.Camera camera) {
			CameraLog.logDebug(TAG, "[onPreviewFrame] data = " + data + ", camera = " + camera);
			long curTime = System.currentTimeMillis();
			if ((curTime - lastFrameTime) < 600L) { // detect at most one frame every 600ms
				return;
			}
			Size size = camera.getParameters().getPreviewSize();
			int w = size.width;
			int h = size.height;

			// Preview bytes are treated as NV21 at the current preview size, compressed to JPEG at
			// quality 80 and decoded back into a Bitmap that FaceDetector can read.
			YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			image.compressToJpeg(new Rect(0, 0, w, h), 80, os);
			byte[] tmp = os.toByteArray();
			Options options = new Options();
			// Sampling by 2 halves each side, for example a 1280x720 preview becomes a 640x360
			// bitmap, which makes detection cheaper.
			options.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length, options);
			CameraLog.logDebug(TAG, "[onPreviewFrame] detectBitmap = " + bmp + ", size = " + bmp.getWidth() + " * "
					+ bmp.getHeight());
			// android.media.FaceDetector accepts only RGB_565 bitmaps, hence the copy; the decoded
			// bitmap is recycled straight after.
			final Bitmap bmp565 = bmp.copy(Bitmap.Config.RGB_565, true);
			CameraUtils.recycleBitmap(bmp);
			CameraLog.logDebug(TAG, "[onPreviewFrame] bitmap565 = " + bmp565 + ", size = " + bmp565.getWidth() + " * "
					+ bmp565.getHeight());
			// At most one face is searched for, so faceCount is 0 or 1.
			FaceDetector fd = new FaceDetector(bmp565.getWidth(), bmp565.getHeight(), 1);
			FaceDetector.Face[] faces = new FaceDetector.Face[1];
			final int faceCount = fd.findFaces(bmp565, faces);
			CameraLog.logInfo(TAG, "[onPreviewFrame] faceCount = " + faceCount);
			CameraUtils.recycleBitmap(bmp565);
			// Stamped after detection finishes, so the 600 ms gap is measured from the end of the
			// last detection.
			lastFrameTime = System.currentTimeMillis();
			// The posted Runnable carries the original frame array, not the bitmap, which is
			// already recycled.
			this.handler.post(new Runnable() {
				public void run() {
					faceCallback.onPreviewFrame(data, proxy, faceCount);
				}
			});
		}
	}

	/**
	 * Same repost pattern for picture data; when wrap returns null, Camera.takePicture receives
	 * null for that stage and skips it.
	 */
	private static class PictureCallbackForwarder implements Camera.PictureCallback {
		private final Handler handler;
		private final CameraProxy proxy;
		private final com.tencent.camerasdk.CameraController.PictureCallback callback;

		public static PictureCallbackForwarder wrap(final Handler handler, final CameraProxy proxy,
				final com.tencent.camerasdk.CameraController.PictureCallback callback) {
			return (handler == null || proxy == null || callback == null) ? null : new PictureCallbackForwarder(
					handler, proxy, callback);
		}

		private PictureCallbackForwarder(Handler handler, CameraProxy proxy,
				com.tencent.camerasdk.CameraController.PictureCallback callback) {
			this.handler = handler;
			this.proxy = proxy;
			this.callback = callback;
		}

		public void onPictureTaken(final byte[] data, android.hardware.Camera camera) {
			this.handler.post(new Runnable() {
                public void run() {
					callback.onPictureTaken(data, proxy);
                }
            });
		}
	}

	/**
	 * Reposts the shutter moment to the caller's Handler, tagged with the proxy.
	 */
	private static class ShutterCallbackForwarder implements Camera.ShutterCallback {
		private final Handler handler;
		private final CameraProxy proxy;
		private final com.tencent.camerasdk.CameraController.ShutterCallback shutterCallback;

		public static ShutterCallbackForwarder wrap(final Handler handler, final CameraProxy proxy,
				final com.tencent.camerasdk.CameraController.ShutterCallback callback) {
			return (handler == null || proxy == null || callback == null) ? null : new ShutterCallbackForwarder(
					handler, proxy, callback);
		}

		private ShutterCallbackForwarder(Handler handler, CameraProxy proxy,
				com.tencent.camerasdk.CameraController.ShutterCallback shutterCallback) {
			this.handler = handler;
			this.proxy = proxy;
			this.shutterCallback = shutterCallback;
		}

		public void onShutter() {
			this.handler.post(new Runnable() {
				public void run() {
					shutterCallback.onShutter(proxy);
				}
			});
		}
	}

	/**
	 * Reposts continuous-focus start and stop events; only registered when CameraSupport reports
	 * the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static class AutoFocusMoveForwarder implements android.hardware.Camera.AutoFocusMoveCallback {
		private final Handler handler;
		private final CameraProxy proxy;
		private final AutoFocusMoveCallback autoFocusMoveCallback;

		public static AutoFocusMoveForwarder wrap(final Handler handler, final CameraProxy proxy,
				final AutoFocusMoveCallback callback) {
			return (handler == null || proxy == null || callback == null) ? null : new AutoFocusMoveForwarder(handler,
					proxy, callback);
		}

		private AutoFocusMoveForwarder(Handler handler, CameraProxy proxy, AutoFocusMoveCallback autoFocusMoveCallback) {
			this.handler = handler;
			this.proxy = proxy;
			this.autoFocusMoveCallback = autoFocusMoveCallback;
		}

		public void onAutoFocusMoving(final boolean start, android.hardware.Camera camera) {
			this.handler.post(new Runnable() {
				public void run() {
					autoFocusMoveCallback.onAutoFocusMoving(start, proxy);
				}
			});
		}
	}

	/**
	 * Reposts the success flag of a single autoFocus run to the caller's Handler.
	 */
	private static class AutoFocusForwarder implements android.hardware.Camera.AutoFocusCallback {
		private final Handler handler;
		private final CameraProxy proxy;
		private final AutoFocusCallback autoFocusCallback;

		public static AutoFocusForwarder wrap(final Handler handler, final CameraProxy proxy,
				final AutoFocusCallback callback) {
			return (handler == null || proxy == null || callback == null) ? null : new AutoFocusForwarder(handler,
					proxy, callback);
		}

		private AutoFocusForwarder(Handler handler, CameraProxy proxy, AutoFocusCallback autoFocusCallback) {
			this.handler = handler;
			this.proxy = proxy;
			this.autoFocusCallback = autoFocusCallback;
		}

		public void onAutoFocus(final boolean success, android.hardware.Camera camera) {
			this.handler.post(new Runnable() {
				public void run() {
					autoFocusCallback.onAutoFocus(success, proxy);
				}
			});
		}
	}

	/**
	 * This Handler is used to post message to be executed on the camera thread.
	 */
	private class CameraThreadHandler extends Handler {
		private final String TAG = CameraThreadHandler.class.getSimpleName();

		/**
		 * Bound to the "CameraThread" looper started in the CameraManager constructor.
		 */
		CameraThreadHandler(Looper looper) {
			super(looper);
		}

		/**
		 * The function can be called in all threads.
		 */
		public void takePictureDelayed(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
				final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
			// A 300 ms delay applies when CameraAttrs asks for a blurred preview after capture.
			// The Runnable runs on the camera thread but bypasses handleMessage, so the catch
			// below rethrows past that method's recovery. With no camera, the jpeg callback still
			// fires with null data so the caller is not left waiting.
			int delay = CameraAttrs.getInstance().beBlurredPreviewAfterTakePic ? 300 : 0;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (camera != null) {
							camera.takePicture(shutter, raw, postview, jpeg);
						} else if (jpeg != null) {
							jpeg.onPictureTaken(null, null);
						}
					} catch (RuntimeException e) {
						CameraLog.logError(TAG, "take picture failed.");
						throw e;
					}
				}
			}, delay);
		}

		/**
		 * The function can be called in all threads.
		 */
		public boolean waitDone() {
			CameraLog.logError(TAG, "[waitDone]");
			// A fresh lock per call, so concurrent waiters do not wake each other.
			final Object waitDoneLock = new Object();
			final Runnable unlockRunnable = new Runnable() {
				@Override
				public void run() {
					synchronized (waitDoneLock) {
						waitDoneLock.notifyAll();
					}
				}
			};

			// The lock is taken before posting, so the unlock Runnable cannot notify before wait
			// starts. The queue is ordered by due time, so this returns after every message
			// already due has run, but not after delayed work such as a pending takePicture. It
			// must not be called from the camera thread itself, which would then wait on its own
			// queue forever.
			synchronized (waitDoneLock) {
				handler.post(unlockRunnable);
				try {
					waitDoneLock.wait();
				} catch (InterruptedException ex) {
					CameraLog.logVerbose(TAG, "waitDone interrupted");
					return false;
				}
			}
			return true;
		}

		/**
		 * Dispatches on msg.what: 1 to 5 manage the device, 101 to 107 preview, 201 to 203
		 * parameters, 301 to 304 focus and zoom, 461 to 464 face detection and errors, 501 and 502
		 * sound and orientation.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					CameraLog.logDebug(TAG, "[handleMessage] OPEN_CAMERA");

					// A second open while one is active is reported as a device failure rather
					// than replacing the camera.
					if (cameraOpen) {
						if (msg.obj != null) {
							((OpenCallback) msg.obj).onDeviceOpenFailure(msg.arg1);
						}
						break;
					}
					// Camera.open throws when it cannot open the device; that path is handled by
					// the camera == null branch of the catch below.
					camera = android.hardware.Camera.open(msg.arg1);
					if (camera != null) {
						cameraOpen = true;
						openCameraId = msg.arg1;
						parametersDirty = true;
						// Marking parameters dirty on open makes the next getParameters read
						// values from the newly opened device.
						if (parameters == null) {
							parameters = camera.getParameters();
							CameraLog.logDebug(TAG, "[handleMessage] OPEN_CAMERA, mParameter = " + parameters);
						}
						if (msg.obj != null) {
							((OpenCallback) msg.obj).onCameraOpened(new CameraProxyImpl());
						}
					} else {
						if (msg.obj != null) {
							((OpenCallback) msg.obj).onDeviceOpenFailure(msg.arg1);
						}
					}
					CameraLog.logDebug(TAG, "[handleMessage] OPEN_CAMERA, open result mCamera = " + camera);
					break;
				case 2:
					CameraLog.logDebug(TAG, "[handleMessage] RELEASE");
					// Resets all open-state fields so a later OPEN_CAMERA is accepted again.
					camera.release();
					camera = null;
					cameraOpen = false;
					openCameraId = -1;
					break;
				case 3:
					CameraLog.logDebug(TAG, "[handleMessage] RECONNECT");
					reconnectError = null;
					try {
						camera.reconnect();
					} catch (IOException ex) {
						reconnectError = ex;
					}
					break;
				case 4:
					CameraLog.logDebug(TAG, "[handleMessage] UNLOCK");
					camera.unlock();
					break;
				case 5:
					CameraLog.logDebug(TAG, "[handleMessage] LOCK");
					camera.lock();
					break;
				case 101:
					CameraLog.logDebug(TAG, "[handleMessage] SET_PREVIEW_TEXTURE_ASYNC");
					try {
						if (camera != null) {
							camera.setPreviewTexture((SurfaceTexture) msg.obj);
						}
					} catch (IOException e) {
						CameraLog.logException(TAG, "Could not set preview texture", e);
					}
					break;
				case 102:
					CameraLog.logDebug(TAG, "[handleMessage] START_PREVIEW_ASYNC");
					camera.startPreview();
					break;
				case 103:
					CameraLog.logDebug(TAG, "[handleMessage] STOP_PREVIEW");
					camera.stopPreview();
					break;
				case 104:
					CameraLog.logDebug(TAG, "[handleMessage] SET_PREVIEW_CALLBACK_WITH_BUFFER, obj = " + msg.obj);
					camera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) msg.obj);
					break;
				case 105:
					CameraLog.logDebug(TAG, "[handleMessage] ADD_CALLBACK_BUFFER");
					camera.addCallbackBuffer((byte[]) msg.obj);
					break;
				case 106:
					CameraLog.logDebug(TAG, "[handleMessage] SET_PREVIEW_DISPLAY");
					try {
						camera.setPreviewDisplay((SurfaceHolder) msg.obj);
					} catch (IOException ex) {
						throw new RuntimeException(ex);
					}
					break;
				case 107:
					CameraLog.logDebug(TAG, "[handleMessage] SET_PREVIEW_CALLBACK, obj = " + msg.obj);
					camera.setPreviewCallback((Camera.PreviewCallback) msg.obj);
					break;
				case 201:
					CameraLog.logDebug(TAG, "[handleMessage] SET_PARAMETERS");
					// Marked dirty first, so a later GET_PARAMETERS re-reads what the driver
					// actually accepted rather than what was sent.
					parametersDirty = true;
					parameters.unflatten((String) msg.obj);
					camera.setParameters(parameters);
					break;
				case 202:
					CameraLog.logDebug(TAG, "[handleMessage] GET_PARAMETERS");
					// When nothing has changed, cachedParameters keeps its previous object, so
					// repeated reads hand out the same instance.
					if (parametersDirty) {
						cachedParameters = camera.getParameters();
						parametersDirty = false;
					}
					break;
				case 203:
					CameraLog.logDebug(TAG, "[handleMessage] REFRESH_PARAMETERS");
					parametersDirty = true;
					break;
				case 303:
					CameraLog.logDebug(TAG, "[handleMessage] SET_AUTO_FOCUS_MOVE_CALLBACK");
					if (CameraSupport.supportsAutoFocusMoveCallback()) {
						camera.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) msg.obj);
					}
					break;
				case 301:
					CameraLog.logDebug(TAG, "[handleMessage] AUTO_FOCUS");
					camera.autoFocus((Camera.AutoFocusCallback) msg.obj);
					break;
				case 302:
					CameraLog.logDebug(TAG, "[handleMessage] CANCEL_AUTO_FOCUS");
					camera.cancelAutoFocus();
					break;
				case 304:
					CameraLog.logDebug(TAG, "[handleMessage] SET_ZOOM_CHANGE_LISTENER");
					camera.setZoomChangeListener((OnZoomChangeListener) msg.obj);
					break;
				case 461:
					CameraLog.logDebug(TAG, "[handleMessage] SET_FACE_DETECTION_LISTENER, FaceDetectionListener obj = "
							+ msg.obj);
					camera.setFaceDetectionListener((FaceDetectionListener) msg.obj);
					break;
				case 462:
					CameraLog.logDebug(TAG, "[handleMessage] START_FACE_DETECTION");
					camera.startFaceDetection();
					break;
				case 463:
					CameraLog.logDebug(TAG, "[handleMessage] STOP_FACE_DETECTION");
					camera.stopFaceDetection();
					break;
				case 464:
					CameraLog.logDebug(TAG, "[handleMessage] SET_ERROR_CALLBACK");
					camera.setErrorCallback((ErrorCallback) msg.obj);
					break;
				case 502:
					CameraLog.logDebug(TAG, "[handleMessage] SET_DISPLAY_ORIENTATION");
					camera.setDisplayOrientation(msg.arg1);
					break;
				case 501:
					CameraLog.logDebug(TAG, "[handleMessage] ENABLE_SHUTTER_SOUND");
					if (CameraSupport.supportsShutterSoundControl()) {
						// arg1 is 1 to enable the shutter sound; any other value disables it.
						camera.enableShutterSound(msg.arg1 == 1 ? true : false);
					}
					break;
				default:
					// Unknown codes land in the catch below and, with a camera open, release it
					// like any other failure.
					throw new RuntimeException("Invalid CameraProxy message=" + msg.what);
				}
			} catch (RuntimeException e) {
				// A failure in any message except RELEASE, while a camera is held, gives up the
				// device and resets state; the exception is rethrown only when there is no context
				// to show the toast.
				if (msg.what != 2 && camera != null) {
					CameraLog.logError(TAG, "mCamera != null, but RuntimeException");
					try {
						camera.release();
					} catch (Exception ex) {
						CameraLog.logError(TAG, "Fail to release the camera.");
					}
					camera = null;
					cameraOpen = false;
					openCameraId = -1;
					if (CameraUtils.context != null) {
						Toast.makeText(
								CameraUtils.context,
								CameraUtils.context.getResources().getString(
										StringRes.warning_camera_exception), Toast.LENGTH_LONG).show();
					} else {
						throw e;
					}
				} else if (camera == null) {
					// camera == null here means either an open that threw, reported through the
					// open callback when one was given, or a message that arrived after release or
					// a failed open.
					if (msg.what == 1) {
						CameraLog.logError(TAG, "mCamera == null Since Camera is disabled");
						if (msg.obj != null) {
							((OpenCallback) msg.obj).onDeviceOpenFailure(msg.arg1);
						} else {
							if (CameraUtils.context != null) {
								Toast.makeText(
										CameraUtils.context,
										CameraUtils.context.getResources().getString(
												StringRes.warning_camera_exception), Toast.LENGTH_LONG).show();
							}
						}
					} else {
						CameraLog.logError(TAG, "mCamera == null, Cannot handle message, ");
						if (CameraUtils.context != null) {
							Toast.makeText(
									CameraUtils.context,
									CameraUtils.context.getResources().getString(
											StringRes.warning_camera_exception), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// Reached when RELEASE itself throws while camera is still set; the state is
					// left as it was and the exception propagates.
					throw e;
				}
			}
		}
	}

	/**
	 * Handle given to clients after a successful open. It holds no state of its own: each call
	 * becomes a message on the camera thread, and callbacks are wrapped so they come back on the
	 * caller's Handler.
	 */
	private class CameraProxyImpl implements CameraProxy {

		private final String TAG = CameraProxyImpl.class.getSimpleName();

		private CameraProxyImpl() {
			// Built only inside OPEN_CAMERA after Camera.open returned, so the assertion checks
			// that ordering.
			CameraUtils.assertTrue(camera != null);
		}

		@Override
		public void release() {
			// block until the camera thread has released the camera
			handler.sendEmptyMessage(2);
			// Blocks until message 2 has run, so on return the device is released and openCameraId
			// is -1.
			handler.waitDone();
		}

		@Override
		public void setPreviewTexture(final SurfaceTexture surfaceTexture) {
			handler.obtainMessage(101, surfaceTexture).sendToTarget();
		}

		@Override
		public void startPreview() {
			handler.sendEmptyMessage(102);
		}

		@Override
		public void stopPreview() {
			handler.sendEmptyMessage(103);
			// the stopPreview operation should be synchronous operation
			handler.waitDone();
		}

		@Override
		public void setPreviewCallback(final Handler handler, final PreviewCallback callback) {
			CameraManager.this.handler.obtainMessage(107,
					PreviewFaceDetector.wrap(handler, this, callback)).sendToTarget();
		}

		@Override
		public void autoFocus(final Handler handler, final AutoFocusCallback callback) {
			CameraManager.this.handler.obtainMessage(301, AutoFocusForwarder.wrap(handler, this, callback))
					.sendToTarget();
		}

		@Override
		public void cancelAutoFocus() {
			// Pending AUTO_FOCUS messages are dropped first, so a queued focus request cannot
			// start after the cancel.
			handler.removeMessages(301);
			handler.sendEmptyMessage(302);
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void setAutoFocusMoveCallback(final Handler handler, final AutoFocusMoveCallback cb) {
			CameraManager.this.handler.obtainMessage(303,
					AutoFocusMoveForwarder.wrap(handler, this, cb)).sendToTarget();
		}

		@Override
		public void takePicture(final Handler handler, ShutterCallback shutter, PictureCallback raw,
				PictureCallback postview, PictureCallback jpeg) {
			// Each stage is wrapped on its own; a null callback or null handler becomes null for
			// that stage only.
			CameraManager.this.handler.takePictureDelayed(ShutterCallbackForwarder.wrap(handler, this, shutter),
					PictureCallbackForwarder.wrap(handler, this, raw), PictureCallbackForwarder.wrap(handler, this,
							postview), PictureCallbackForwarder.wrap(handler, this, jpeg));
		}

		@Override
		public void setFaceDetectionListener(Handler handler, FaceDetectionCallback listener) {
			CameraManager.this.handler.obtainMessage(461,
					FaceDetectionForwarder.wrap(handler, this, listener)).sendToTarget();
		}

		@Override
        public void setDisplayOrientation(int orientation) {
            handler.obtainMessage(502, orientation, 0).sendToTarget();
        }
		
		@Override
		public void setZoomChangeListener(final android.hardware.Camera.OnZoomChangeListener listener) {
			handler.obtainMessage(304, listener).sendToTarget();
		}

		@Override
		public void setErrorCallback(ErrorCallback cb) {
			handler.obtainMessage(464, cb).sendToTarget();
		}

		@Override
		public void setParameters2(final Parameters params) {
			// A null argument is logged and ignored rather than sent to the camera thread.
			if (null == params) {
				CameraLog.logVerbose(TAG, "null parameters in setParameters()");
				return;
			}
			try {
				// Flattened to a String here, so the camera thread works from a snapshot taken at
				// call time, not from an object the caller may keep changing.
				handler.obtainMessage(201, params.flatten()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Parameters getParameters() {
			handler.sendEmptyMessage(202);
			// wait for getParameters to return
			handler.waitDone();
			// Read after waitDone, so this sees the value GET_PARAMETERS stored on the camera
			// thread.
			return cachedParameters;
		}
	}

    /**
     * Thrown and caught only inside openCamera, to send the device-policy case to onCameraDisabled
     * instead of the camera thread.
     */
    private final class CameraDisabledException extends Exception {
    }
}
