/*
 * Drives the device camera behind a preview SurfaceView. The surface callbacks open, configure and
 * release the camera, touches set focus and metering areas, and the flash and camera-switch
 * controls reconfigure it. takePicture requests a JPEG. onPictureTaken rotates it by the last
 * orientation-derived rotation, scales it to the preview view, crops it to the activity's picture
 * layout and hands it to showPicture. The paused flag is set while a picture is shown. It blocks
 * touch focus, new captures and preview restarts from surfaceChanged, and saveWatermarkedPhoto
 * requires it before it composes and saves the watermarked JPEG.
 */
package com.lenovo.watermarkcamera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.gps.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class WatermarkCameraView extends SurfaceView
	implements Camera.AutoFocusCallback,
	Camera.PictureCallback,
	Camera.ShutterCallback,
	SurfaceHolder.Callback,
	View.OnTouchListener {
  private Context context;
  private WatermarkMainActivity activity = null;
  private SurfaceHolder holder;
  private SurfaceView surfaceView;
  private Camera camera;
  private Camera.CameraInfo cameraInfo = null;

  private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
  /**
   * Holds the camera facing value passed to openCamera, 0 or 1, and switchCamera flips it. When it
   * is 0, configuration applies the stored flashMode; when it is 1, flash is forced off.
   */
  private int flashModeIndex = 0;

  /**
   * Set while a captured or chosen picture is shown. It blocks touch focus and capture, makes
   * surfaceChanged skip restarting the preview, and is required by saveWatermarkedPhoto.
   */
  private boolean paused = false;
  /**
   * Blocks a second takePicture until onPictureTaken arrives. It is also cleared in releaseCamera,
   * so a capture lost to a release does not block later ones.
   */
  private boolean takingPicture = false;
  private MediaActionSound focusSound = null;
  /**
   * Degrees applied to captured pictures. It stays 90 until updateRotation receives a known
   * orientation after a camera has been opened.
   */
  private int rotation = 90;

  /**
   * Registers for surface callbacks and touches on the given preview view, so the camera opens,
   * starts and releases together with that surface. activity stays null unless the context is the
   * main activity, and then display orientation is not set.
   */
  WatermarkCameraView(Context context, SurfaceView surfaceView) {
    super(context);
    this.context = context;

    this.surfaceView = surfaceView;
    this.holder = surfaceView.getHolder();
    this.holder.addCallback(this);
    if (context instanceof WatermarkMainActivity) {
      activity = (WatermarkMainActivity)context;
    }
    this.surfaceView.setOnTouchListener(this);
  }

  private static int clamp(int x, int min, int max) {
    if (x > max) {
      return max;
    }
    if (x < min) {
      return min;
    }
    return x;
  }

  /**
   * Converts the display rotation to degrees and combines it with the sensor orientation; for the
   * front camera the sum is subtracted from 360. Example: a back sensor at 90 with the display at
   * 0 gives (90 - 0 + 360) % 360 = 90, and a front sensor at 270 gives (360 - 270) % 360 = 90.
   */
  private int getCameraRotation(Activity activity, Camera.CameraInfo info) {
    int rotation = activity.getWindowManager().getDefaultDisplay()
      .getRotation();
    int degrees = 0;

    switch (rotation) {
    case Surface.ROTATION_0:
      degrees = 0;
      break;

    case Surface.ROTATION_90:
      degrees = 90;
      break;

    case Surface.ROTATION_180:
      degrees = 180;
      break;

    case Surface.ROTATION_270:
      degrees = 270;
      break;
    }

    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      degrees = (degrees + info.orientation) % 360;
      return (360 - degrees) % 360;
    } else {
      return (info.orientation - degrees + 360) % 360;
    }
  }

  /**
   * Maps a touch point to a square in camera area coordinates. Example: a tap at (960, 540) on a
   * 1920x1080 preview size maps to centre (0, 0), so with coefficient 1 the square is (-150, -150,
   * 150, 150). A tap at x 0 gives centre -1000, and left is clamped to -1000.
   */
  private static Rect calculateTapArea(Camera.Size previewSize, float x, float y, float coefficient) {
    float focusAreaSize = 300;
    // Side length is 300 times coefficient: 300 for focus, 450 for metering. Left and top are
    // clamped so that the whole area stays in the camera area range -1000..1000.
    int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
    int centerX = (int)(x / previewSize.width * 2000 - 1000);
    int centerY = (int)(y / previewSize.height * 2000 - 1000);
    int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
    int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);

    RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
    return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
  }

  /**
   * Returns the first size in list order whose width-to-height ratio is within 0.1 of aspect and
   * which is at least width by height. Returns null when none qualifies or the list is null. When
   * several sizes match, list order decides the winner.
   */
  private static Camera.Size chooseOptimalSize(List<Camera.Size> choices, int width, int height, double aspect) {
    if (null == choices) {
      return null;
    } else {
      double ratio = 0;
      for (Camera.Size option : choices) {
        ratio = option.width / (double) option.height;
        if (Math.abs(ratio - aspect) <= 0.1 && option.width >= width && option.height >= height) {
          return option;
        }
      }
    }

    return null;
  }

  /**
   * Sets one focus area at the touch and a metering area 1.5 times larger, each with weight 1000,
   * but only where the camera reports support for such areas. The raw screen coordinates are
   * scaled against the preview size. Then it starts autofocus, which reports to onAutoFocus.
   */
  private void focusOnTouch(MotionEvent event) {
    if (camera != null) {
      Camera.Parameters parameters = camera.getParameters();
      Rect focusRect = calculateTapArea(parameters.getPreviewSize(), event.getRawX(), event.getRawY(), 1.f);
      Rect meteringRect = calculateTapArea(parameters.getPreviewSize(), event.getRawX(), event.getRawY(), 1.5f);

      if (parameters.getMaxNumFocusAreas() > 0) {
        List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
        focusAreas.add(new Camera.Area(focusRect, 1000));
        parameters.setFocusAreas(focusAreas);
      }

      if (parameters.getMaxNumMeteringAreas() > 0) {
        List<Camera.Area> meteringRects = new ArrayList<Camera.Area>();
        meteringRects.add(new Camera.Area(meteringRect, 1000));
        parameters.setMeteringAreas(meteringRects);
      }

      camera.setParameters(parameters);
      camera.autoFocus(this);
    }
  }

  /**
   * Releases any open camera, then opens the first camera whose facing equals index and attaches
   * the surface holder. If opening throws a RuntimeException, camera stays null. An IOException
   * while attaching releases the camera. With no matching camera, camera stays null and methods
   * that need it skip their work.
   */
  private void openCamera(int index) {
    releaseCamera();

    int cameraCount = Camera.getNumberOfCameras();
    for (int i = 0; i < cameraCount; i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (info != null && info.facing == index) {
        try {
          camera = Camera.open(i);
          cameraInfo = info;
          camera.setPreviewDisplay(holder);
        } catch (RuntimeException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
          releaseCamera();
        }

        break;
      }
    }
  }

  /**
   * Stops the preview, then sets display orientation, preview and picture sizes, flash and focus
   * mode, reattaches the surface and starts again. Does nothing without an open camera. If the
   * device rejects the parameters, the error is logged and the preview is still started.
   */
  private void configureAndStartPreview() {
    if (camera != null) {
      camera.stopPreview();

      if (activity != null) {
        int rotate = getCameraRotation(activity, cameraInfo);
        Log.i("watermark", "[initCamera] mRotateDegrees=" + rotate);
        camera.setDisplayOrientation(rotate);
      }

      Camera.Parameters parameters = camera.getParameters();

      int previewWidth = surfaceView.getMeasuredWidth();
      int previewHeight = surfaceView.getMeasuredHeight();
      Log.i("watermark", "[initCamera] previewWidth=" + previewWidth + ", previewHeight=" + previewHeight);

      // The view's dimensions are swapped. Example: a 1080x1920 view gives aspect 1920 / 1080,
      // about 1.78, and requires width at least 1920 and height at least 1080, so a 1920x1080
      // camera size matches.
      double aspect = previewHeight / (double) previewWidth;
      Camera.Size optimalSize = chooseOptimalSize(
        camera.getParameters().getSupportedPreviewSizes(),
        previewHeight, previewWidth, aspect);
      if (optimalSize != null) {
        Log.i("watermark", "[initCamera] optimal preview width=" + optimalSize.width + ", height=" + optimalSize.height);
        parameters.setPreviewSize(optimalSize.width, optimalSize.height);
      } else {
        Log.i("watermark", "[initCamera] optimal preview size not found, use 1600*1200");
        parameters.setPreviewSize(1600, 1200);
      }

      // Picture size follows the same rule, so captures keep roughly the preview's shape.
      optimalSize = chooseOptimalSize(
        camera.getParameters().getSupportedPictureSizes(),
        previewHeight, previewWidth, aspect);
      if (optimalSize != null) {
        Log.i("watermark", "[initCamera] optimal picture width=" + optimalSize.width + ", height=" + optimalSize.height);
        parameters.setPictureSize(optimalSize.width, optimalSize.height);
      } else {
        Log.i("watermark", "[initCamera] optimal picture size not found, use 1600*1200");
        parameters.setPictureSize(1600, 1200);
      }

      if (flashModeIndex == 0)
        parameters.setFlashMode(flashMode);
      else if (flashModeIndex == 1)
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

      // When auto focus is not listed, the device's current focus mode is left as it is.
      List<String> focusModes = parameters.getSupportedFocusModes();
      if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
      }

      try {
        camera.setParameters(parameters);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }

      try {
        camera.setPreviewDisplay(holder);
      } catch (IOException e) {
        e.printStackTrace();
      }
      camera.startPreview();
    }
  }

  /**
   * Can be called with no camera open. It clears takingPicture either way and stops the preview
   * before releasing.
   */
  private void releaseCamera() {
    takingPicture = false;
    if (camera != null) {
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  //rotation applied to taken pictures
  public void updateRotation(int orientation) {
    // Rounds the listener orientation to the nearest multiple of 90, then adds the sensor
    // orientation for the back camera or subtracts it for the front camera. Unknown orientations,
    // and calls made before any camera has been opened, leave rotation unchanged.
    if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN &&
      cameraInfo != null) {
      // Example: 44 gives 89 / 90 * 90 = 0, 50 gives 90, and 350 gives 360, which the % 360 below
      // folds back. A back sensor at 90 with 360 then yields 90.
      orientation = (orientation + 45) / 90 * 90;
      if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        rotation = (cameraInfo.orientation - orientation + 360) % 360;
      } else {
        rotation = (orientation + cameraInfo.orientation) % 360;
      }
    }
  }

  /**
   * Cycles auto, on, off and back to auto. It swaps the button icon when the clicked view is an
   * ImageButton and applies the mode at once. Without an open camera, neither the mode nor the
   * icon changes. configureAndStartPreview reapplies the stored mode for index 0.
   */
  public void toggleFlashMode(View view) {
    ImageButton btn = null;
    if (camera != null) {
      if (view != null && view instanceof ImageButton)
        btn = (ImageButton) view;
      if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
        flashMode = Camera.Parameters.FLASH_MODE_ON;
        if (btn != null)
          btn.setImageResource(R.drawable.selector_btn_flash_lamp_on);
      } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
        flashMode = Camera.Parameters.FLASH_MODE_OFF;
        if (btn != null)
          btn.setImageResource(R.drawable.selector_btn_flash_lamp_off);
      } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
        flashMode = Camera.Parameters.FLASH_MODE_AUTO;
        if (btn != null)
          btn.setImageResource(R.drawable.selector_btn_flash_lamp_auto);
      }
      Camera.Parameters parameters = camera.getParameters();
      parameters.setFlashMode(flashMode);
      camera.setParameters(parameters);
    }
  }

  /**
   * Returns whether a capture was requested. This object receives the shutter and JPEG callbacks;
   * no raw or postview callback is requested.
   */
  public boolean takePicture() {
    boolean result = false;
    if (!paused && !takingPicture && camera != null) {
      takingPicture = true;
      camera.takePicture(this, null, null, this);
      result = true;
    }

    return result;
  }

  /**
   * Works only while paused, that is, with a picture shown; otherwise returns null. It clears
   * earlier cached JPEGs and checks free space. Then it renders the current watermark page and the
   * whole picture layout to bitmaps, combines them, saves a JPEG to a new Uri and writes the EXIF
   * date to its path.
   */
  public Uri saveWatermarkedPhoto() {

    Uri uri = null;
    if (paused) {
      WatermarkUtils.clearCachedPictures(context, ".jpg");

      long freeSpaceKb = WatermarkUtils.getSdCardAvailableSpaceKb();
      // Below 1024 KB, only a toast is shown and null is returned.
      if (freeSpaceKb < 1024L) {
        Toast.makeText(context, context.getString(R.string.not_enough_space), Toast.LENGTH_LONG).show();
      } else {
        uri = WatermarkUtils.createPictureUri(context, ".jpg");
        RelativeLayout layout = activity.getCurrentPictureLayout();
        Bitmap layoutBitmap = WatermarkUtils.convertViewToBitmap(layout, layout.getWidth(), layout.getHeight());
        Bitmap finalBitmap = WatermarkUtils.combineBitmap(activity.captureLayout(), layoutBitmap);
        WatermarkUtils.saveBitmap(activity, finalBitmap, uri, "JPEG");
        WatermarkUtils.writeExifDate(uri.getPath());
      }
    }
    return uri;

  }

  /**
   * With a single camera nothing changes. Otherwise it flips the index, reopens the matching
   * camera and, if the surface exists, restarts the preview with the flash setting for the new
   * index.
   */
  public void switchCamera() {
    if (Camera.getNumberOfCameras() > 1) {
      if (flashModeIndex == 0)
        flashModeIndex = 1;
      else if (flashModeIndex == 1)
        flashModeIndex = 0;

      openCamera(flashModeIndex);

      if (holder.getSurface() != null) {
        configureAndStartPreview();
      }
    }
  }

  public int getFlashModeIndex() {
    return flashModeIndex;
  }

  /**
   * Keeps the camera open and only stops frames, so resumePreview can restart without reopening.
   */
  public void pausePreview() {
    paused = true;
    if (camera != null)
      camera.stopPreview();
  }

  public void resumePreview() {
    // Reconfigures only when the surface exists; otherwise, with paused now cleared,
    // surfaceChanged starts the preview later.
    paused = false;
    if (holder.getSurface() != null) {
      configureAndStartPreview();
    }
  }

  public void stopCamera() {
    if (camera != null)
    releaseCamera();
  }

  /**
   * Reopens and starts the camera only after stopCamera or a destroyed surface has released it; an
   * open camera is left as it is.
   */
  public void restartCamera() {
    if (camera == null) {
      openCamera(flashModeIndex);
      configureAndStartPreview();
    }
  }

  // camera callbacks
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void onAutoFocus(boolean success, Camera c) {
    // Plays the focus-complete sound only on success and on API 16 or later, where
    // MediaActionSound exists. The player is created once and reused.
    Log.i("watermark", "[onAutoFocus]");
    if (success && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      if (focusSound == null) {
        focusSound = new MediaActionSound();
      }
      focusSound.play(MediaActionSound.FOCUS_COMPLETE);
    }
  }

  /**
   * Decodes the JPEG and rotates it by rotation. It scales the result to the preview view's
   * measured size unless it already matches, crops a top-left region the size of the picture
   * layout, and passes it to showPicture, which pauses the preview. Each intermediate bitmap is
   * recycled once it has been copied.
   */
  @Override
  public void onPictureTaken(byte[] data, Camera c) {
    takingPicture = false;
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    Matrix matrix = new Matrix();
    matrix.postRotate(rotation);
    Bitmap bmpRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    bitmap.recycle();
    bitmap = null;

    // Scale bitmap to preview size and crop it to the picture layout
    int w = surfaceView.getMeasuredWidth();
    int h = surfaceView.getMeasuredHeight();
    int width = activity.getPictureLayout().getWidth();
    int height = activity.getPictureLayout().getHeight();
    Bitmap croppedBitmap = null;
    // Example: a 1080x1920 preview view with a 1080x1440 picture layout keeps the top 1440 rows.
    // The layout must fit inside the preview view, or createBitmap throws.
    if (bmpRotate.getWidth() == w && bmpRotate.getHeight() == h) {
      croppedBitmap = Bitmap.createBitmap(bmpRotate, 0, 0, width, height);
    } else {
      Bitmap scaledbitmap = Bitmap.createScaledBitmap(bmpRotate, w, h, true);
      croppedBitmap = Bitmap.createBitmap(scaledbitmap, 0, 0, width, height);
      scaledbitmap.recycle();
      scaledbitmap = null;
    }

    bmpRotate.recycle();
    bmpRotate = null;

    this.activity.showPicture(croppedBitmap);
  }

  @Override
  public void onShutter() {
  }

  // Touch listener
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Every touch event refocuses while previewing, not only the first. Returning true consumes
    // the events.
    if (!paused) {
      focusOnTouch(event);
    }
    return true;
  }

  // SurfaceHolder callbacks
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Restarts the preview on each surface change unless a picture is being shown.
    if (this.holder.getSurface() != null && !this.paused) {
      configureAndStartPreview();
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Only opens the camera for the current index; sizes and preview start wait for
    // surfaceChanged.
    openCamera(flashModeIndex);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // surfaceCreated opens the camera again for the next surface.
    releaseCamera();
  }
}
