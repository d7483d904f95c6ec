/*
 * Filters what the Android camera API reports through device-specific flags read from the
 * CameraAttrs singleton and a few static CameraOptions flags, so callers get a camera count, focus
 * modes, flash modes, a flash mode, a preview orientation and an EXIF orientation adjusted for the
 * running device. Every method is static and keeps no state; each one reads the flags when it is
 * called, so a flag changed later affects the next call but not results already returned. The
 * list-returning methods do not copy the list obtained from Camera.Parameters before editing it.
 */
package com.tencent.camerasdk.params;

import android.hardware.Camera;

import com.tencent.camerasdk.config.CameraOptions;
import com.tencent.camerasdk.util.CameraLog;
import com.tencent.ttpic.camerabase.CameraAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no field apart from the log tag; all behaviour lives in the static methods below.
 */
public class CameraHelper
{
   private static final String TAG = CameraHelper.class.getSimpleName();

   
   /**
    * Returns Camera.getNumberOfCameras() unless any of three flags is set, in which case it
    * reports exactly one camera; for example, two cameras with disableFrontCamera true gives 1.
    */
   public static int getCameraCount()
   {
      boolean readCamNumWrong;
     
      int count = Camera.getNumberOfCameras();
      readCamNumWrong = CameraOptions.flashSupported || CameraAttrs.getInstance().readCamNumException;

      if (readCamNumWrong || CameraAttrs.getInstance().disableFrontCamera)
      {
         CameraLog.logWarning(TAG, "[getNumberOfCameras] readCamNumWrong || cannotOpenFrontCam");
         // Forces 1 even when the device reports zero cameras, so with a flag set this value
         // cannot reveal a device that has no camera.
         count =  1;
      }

      CameraLog.logVerbose(TAG, "[getNumberOfCameras] return = " + count);
      return count;
   }
   
   /**
    * Has three outcomes: an empty list when exposureSupported or disableFocusMode is set, the
    * platform list minus continuous-picture when only that mode is disabled, and otherwise the
    * platform list as it stands. The first branch returns a new empty ArrayList and never null,
    * while the other two return whatever Camera.Parameters gave.
    */
   public static List<String> getSupportedFocusModes(Camera.Parameters params)
   {
      List<String> focusList = new ArrayList<String>();
      
      if (CameraOptions.exposureSupported || CameraAttrs.getInstance().disableFocusMode)
      {
         CameraLog.logInfo(TAG, "[getSupportedFocusMode] disableFocusMode");
         focusList.clear();
      }
      else if (CameraAttrs.getInstance().disableFocusModeContinuousPicture)
      {
         CameraLog.logInfo(TAG, "[getSupportedFocusMode] disableFocusModeContinuousPicture");
         focusList = params.getSupportedFocusModes();
         // remove resolves to the remove(Object) overload, so it removes by value rather than by
         // index; the contains check makes a list without the mode pass through unchanged.
         if (null != focusList && focusList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
         {
            focusList.remove(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
         }
      }
      else
      {
         focusList = params.getSupportedFocusModes();
      }
      
      CameraLog.logVerbose(TAG, "[getSupportedFocusMode] focusList = " + focusList);

      return focusList;
   }
   
   /**
    * Returns null when the platform reports no flash modes and no replacement list is built, so
    * callers must handle null as well as empty. The front camera or CameraOptions.focusSupported
    * empties the list; for the back camera the flag checks run in a fixed order (disable, replace,
    * then strip on and auto), so a later step can undo an earlier one.
    */
   public static List<String> getSupportedFlashModes(boolean mIsFrontCamera, Camera.Parameters params)
   {
      List<String> flashList = null;
      
      flashList = params.getSupportedFlashModes();

      if (mIsFrontCamera || CameraOptions.focusSupported)
      {
         CameraLog.logInfo(TAG, "[getSupportedFlashMode] isFrontCamera, close flash mode");
         
         if (flashList != null)
         {
            flashList.clear();
         }
      }
      else // only back camera can open flash
      {
         if (CameraAttrs.getInstance().disableBackFlashMode)
         {
            CameraLog.logInfo(TAG, "[getSupportedFlashMode] disableBackFlashMode");
            
            if (flashList != null)
            {
               flashList.clear();
            }
         }

         if (CameraAttrs.getInstance().backFlashModeException)
         {
            CameraLog.logWarning(TAG, "[getSupportedFlashMode] readFlashModeException");
            
            // Replaces any earlier result, including a list just cleared by disableBackFlashMode,
            // so when both flags are set the three-mode list wins.
            flashList = new ArrayList<String>();
            flashList.clear();
            flashList.add(Camera.Parameters.FLASH_MODE_OFF);
            flashList.add(Camera.Parameters.FLASH_MODE_ON);
            flashList.add(Camera.Parameters.FLASH_MODE_AUTO);
         }

         // Example: a platform list of off, on, auto and torch with backFlashNoOn and
         // backFlashNoAuto set yields off and torch; with backFlashModeException also set it
         // yields off alone.
         if (CameraAttrs.getInstance().backFlashNoOn)
         {
            CameraLog.logWarning(TAG, "[getSupportedFlashMode] cannotSetFlashOn");
            
            if (flashList != null && flashList.contains(Camera.Parameters.FLASH_MODE_ON))
            {
               flashList.remove(Camera.Parameters.FLASH_MODE_ON);
            }
         }

         if (CameraAttrs.getInstance().backFlashNoAuto)
         {
            CameraLog.logWarning(TAG, "[getSupportedFlashMode] backFlashNoAuto");
            
            if (flashList != null && flashList.contains(Camera.Parameters.FLASH_MODE_AUTO))
            {
               flashList.remove(Camera.Parameters.FLASH_MODE_AUTO);
            }
         }
      }
      
      CameraLog.logVerbose(TAG, "[getSupportedFlashMode] flashList = " + flashList);

      return flashList;
   }
   
   /**
    * Checks only the front-camera flag and disableBackFlashMode; CameraOptions.focusSupported and
    * the other back-flash flags do not affect it. The current mode is read first even when it is
    * then discarded, and null is returned for the front camera or a disabled back flash.
    */
   public static String getFlashMode(boolean mIsFrontCamera, Camera.Parameters params)
   {
      String retFlashMode = null;
      
      String flashMode = params.getFlashMode();
      
      if (mIsFrontCamera)
      {
         CameraLog.logVerbose(TAG, "[getFlashMode] isFrontCamera, close flash");
      }
      else
      {
         if (CameraAttrs.getInstance().disableBackFlashMode)
         {
            CameraLog.logVerbose(TAG, "[getFlashMode] disableBackFlashMode");
         }
         else
         {
            retFlashMode = flashMode;
         }
      }
     
      CameraLog.logVerbose(TAG, "[getFlashMode] return = " + retFlashMode);

      return retFlashMode;
   }


   /**
    * Starts from the orientation the platform reports for cameraId, then swaps in a per-device
    * value chosen by facing and by naturalOrientation. cameraId goes straight to
    * Camera.getCameraInfo, so it must be a valid platform index whatever getCameraCount reports.
    * Example: a back camera reporting 90 with naturalOrientation 270 and int_backCamRotate270 set
    * to 0 returns 0; with that field at -1 it returns 90.
    */
   public static int getCameraOrientation(int cameraId, int naturalOrientation)
   {
      CameraLog.logVerbose(TAG, "[getCameraOrientation] cameraId = " + cameraId + ", naturalOrientation = " +  naturalOrientation);
      
      int orientation = 0;
      
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(cameraId, info);

      // a device-specific override of -1 means "keep the camera's own orientation";
      // a natural orientation of -1 (unknown) is handled like 0
      orientation = info.orientation;
      // Any facing other than front takes the back-camera branch.
      if (info.facing ==  Camera.CameraInfo.CAMERA_FACING_FRONT)
      {
         CameraLog.logVerbose(TAG, "is FRONT camera, orientation = " + orientation);
         switch (naturalOrientation)
         {
         case -1:
         case 0:
            if (CameraAttrs.getInstance().int_frontCamRotate0 != -1)
            {
               orientation = CameraAttrs.getInstance().int_frontCamRotate0;
               CameraLog.logDebug(TAG, "reset FRONT Cam frontCamRotate0 = " + orientation);
            }
            break;
         case 90:
            if (CameraAttrs.getInstance().int_frontCamRotate90 != -1)
            {
               orientation = CameraAttrs.getInstance().int_frontCamRotate90;
               CameraLog.logDebug(TAG, "reset FRONT Cam frontCamRotate90 = " + orientation);
            }
            break;
         case 180:
            if (CameraAttrs.getInstance().int_frontCamRotate180 != -1)
            {
               orientation = CameraAttrs.getInstance().int_frontCamRotate180;
               CameraLog.logDebug(TAG, "reset FRONT Cam frontCamRotate180 = " + orientation);
            }
            break;
         case 270:
            if (CameraAttrs.getInstance().int_frontCamRotate270 != -1)
            {
               orientation = CameraAttrs.getInstance().int_frontCamRotate270;
               CameraLog.logDebug(TAG, "reset FRONT Cam frontCamRotate270 = " + orientation);
            }
            break;
         // Values outside -1, 0, 90, 180 and 270, such as 45 or 360, match no case and keep the
         // platform orientation, because naturalOrientation is not normalised first.
         default:
            break;
         }
      }
      else
      {
         CameraLog.logDebug(TAG, "is BACK camera, orientation = " + orientation);
         switch (naturalOrientation)
         {
         case -1:
         case 0:
            if (CameraAttrs.getInstance().int_backCamRotate0 != -1)
            {
               orientation = CameraAttrs.getInstance().int_backCamRotate0;
               CameraLog.logDebug(TAG, "reset BACK Cam backCamRotate0 = " + orientation);
            }
            break;
         case 90:
            if (CameraAttrs.getInstance().int_backCamRotate90 != -1)
            {
               orientation = CameraAttrs.getInstance().int_backCamRotate90;
               CameraLog.logDebug(TAG, "reset BACK Cam backCamRotate90 = " + orientation);
            }
            break;
         case 180:
            if (CameraAttrs.getInstance().int_backCamRotate180 != -1)
            {
               orientation = CameraAttrs.getInstance().int_backCamRotate180;
               CameraLog.logDebug(TAG, "reset BACK Cam backCamRotate180 = " + orientation);
            }
            break;
         case 270:
            if (CameraAttrs.getInstance().int_backCamRotate270 != -1)
            {
               orientation = CameraAttrs.getInstance().int_backCamRotate270;
               CameraLog.logDebug(TAG, "reset BACK Cam backCamRotate270 = " + orientation);
            }
            break;
         default:
            break;
         }
      }
      
      CameraLog.logDebug(TAG, "return orientation = " + orientation);
      
      return orientation;
   }
   
   /**
    * Uses the same scheme as getCameraOrientation but with the EXIF fields; it starts from the
    * caller's oriExifOrientation and relies on isFrontCamera instead of querying CameraInfo, so no
    * camera id is needed. Example: front camera, oriExifOrientation 270, naturalOrientation -1 and
    * int_frontExifRotate0 of 90 returns 90, since -1 shares the 0 case.
    */
   public static int getExifOrientation(boolean isFrontCamera, int oriExifOrientation, int naturalOrientation)
   {
      CameraLog.logDebug(TAG, "is isFront = " + isFrontCamera + ", oriExifOrientation = " + oriExifOrientation + ", naturalOrientation = " +  naturalOrientation);
      
      int orientation = oriExifOrientation;

      if (isFrontCamera)
      {
         CameraLog.logDebug(TAG, "is FRONT camera, oriExifOrientation = " + orientation);
         switch (naturalOrientation)
         {
         case -1:
         case 0:
            if (CameraAttrs.getInstance().int_frontExifRotate0 != -1)
            {
               orientation = CameraAttrs.getInstance().int_frontExifRotate0;
               CameraLog.logDebug(TAG, "reset FRONT EXIF frontExifRotate0 = " + orientation);
            }
            break;
         case 90:
            if (CameraAttrs.getInstance().int_frontExifRotate90 != -1)
            {
               orientation = CameraAttrs.getInstance().int_frontExifRotate90;
               CameraLog.logDebug(TAG, "reset FRONT EXIF frontExifRotate90 = " + orientation);
            }
            break;
         case 180:
            if (CameraAttrs.getInstance().int_frontExifRotate180 != -1)
            {
               orientation = CameraAttrs.getInstance().int_frontExifRotate180;
               CameraLog.logDebug(TAG, "reset FRONT EXIF frontExifRotate180 = " + orientation);
            }
            break;
         case 270:
            if (CameraAttrs.getInstance().int_frontExifRotate270 != -1)
            {
               orientation = CameraAttrs.getInstance().int_frontExifRotate270;
               CameraLog.logDebug(TAG, "reset FRONT EXIF frontExifRotate270 = " + orientation);
            }
            break;
         default:
            break;
         }
      }
      else
      {
         CameraLog.logDebug(TAG, "is BACK camera, oriExifOrientation = " + orientation);
         switch (naturalOrientation)
         {
         case -1:
         case 0:
            if (CameraAttrs.getInstance().int_backExifRotate0 != -1)
            {
               orientation = CameraAttrs.getInstance().int_backExifRotate0;
               CameraLog.logDebug(TAG, "reset BACK EXIF backExifRotate0 = " + orientation);
            }
            break;
         case 90:
            if (CameraAttrs.getInstance().int_backExifRotate90 != -1)
            {
               orientation = CameraAttrs.getInstance().int_backExifRotate90;
               CameraLog.logDebug(TAG, "reset BACK EXIF backExifRotate90 = " + orientation);
            }
            break;
         case 180:
            if (CameraAttrs.getInstance().int_backExifRotate180 != -1)
            {
               orientation = CameraAttrs.getInstance().int_backExifRotate180;
               CameraLog.logDebug(TAG, "reset BACK EXIF backExifRotate180 = " + orientation);
            }
            break;
         case 270:
            if (CameraAttrs.getInstance().int_backExifRotate270 != -1)
            {
               orientation = CameraAttrs.getInstance().int_backExifRotate270;
               CameraLog.logDebug(TAG, "reset BACK EXIF backExifRotate270 = " + orientation);
            }
            break;
         default:
            break;
         }
      }
      
      CameraLog.logDebug(TAG, "return orientation = " + orientation);
      
      // The result is returned as set, with no check that a device value is itself one of 0, 90,
      // 180 or 270.
      return orientation;
   }
}
