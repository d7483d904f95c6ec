// Stand-in for the ttpic camera base SDK's device quirk table: every quirk off, every forced
// rotation unset (-1), so the camera code uses what android.hardware.Camera reports.
package com.tencent.ttpic.camerabase;

public class CameraAttrs {
    private static final CameraAttrs INSTANCE = new CameraAttrs();

    public boolean readCamNumException;
    public boolean disableFrontCamera;
    public boolean disableFocusMode;
    public boolean disableFocusModeContinuousPicture;
    public boolean disableBackFlashMode;
    public boolean backFlashModeException;
    public boolean backFlashNoOn;
    public boolean backFlashNoAuto;
    public boolean beBlurredPreviewAfterTakePic;
    public boolean frontCamFlipH;
    public boolean usedPreciseScreenRatio;

    public int int_frontCamRotate0 = -1;
    public int int_frontCamRotate90 = -1;
    public int int_frontCamRotate180 = -1;
    public int int_frontCamRotate270 = -1;
    public int int_backCamRotate0 = -1;
    public int int_backCamRotate90 = -1;
    public int int_backCamRotate180 = -1;
    public int int_backCamRotate270 = -1;
    public int int_frontExifRotate0 = -1;
    public int int_frontExifRotate90 = -1;
    public int int_frontExifRotate180 = -1;
    public int int_frontExifRotate270 = -1;
    public int int_backExifRotate0 = -1;
    public int int_backExifRotate90 = -1;
    public int int_backExifRotate180 = -1;
    public int int_backExifRotate270 = -1;

    public static CameraAttrs getInstance() {
        return INSTANCE;
    }
}
