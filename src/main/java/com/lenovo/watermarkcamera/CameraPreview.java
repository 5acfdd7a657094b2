/*
 * Drives an android.hardware.Camera preview on a SurfaceView that the caller supplies, and turns
 * each shot into a cropped bitmap for the watermark activity. Surface callbacks set the lifecycle:
 * surfaceCreated opens the camera for mCameraFacing, surfaceChanged sets orientation, sizes, flash
 * and focus and starts the preview, and surfaceDestroyed releases it. takePicture hands the JPEG
 * to onPictureTaken, which rotates it by mCameraRotation, fits it to the view, crops it to the
 * picture layout and passes it to the activity. savePicture later draws the activity's overlay
 * onto that picture and writes a JPEG. The mPreviewPaused flag gates shooting, touch focus and
 * preview setup, and savePicture works only while it is set.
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
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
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

/**
* Camera preview class
*/
class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, PictureCallback, 
        ShutterCallback, View.OnTouchListener, Camera.AutoFocusCallback
{
    private static final String TAG = "watermark";
    private static final String DEFAULT_FLASH_MODE = Camera.Parameters.FLASH_MODE_AUTO;
    private static final int DEFAULT_CAMERA_FACING = CameraInfo.CAMERA_FACING_BACK;
	/**
	 * Fallback preview and picture sizes that initCamera uses when getOptimalSize finds no
	 * supported size that fits the view's ratio and dimensions.
	 */
	private static final int DEFAULT_PREVIEW_WIDTH = 1600;
	private static final int DEFAULT_PREVIEW_HEIGHT = 1200;
	private static final int DEFAULT_PICTURE_WIDTH = 1600;
	private static final int DEFAULT_PICTURE_HEIGHT = 1200;
    /**
     * Set only when the constructor's context is a WatermarkMainActivity; savePicture and
     * onPictureTaken call it without a null check, so those paths need such a context.
     */
    private WatermarkMainActivity mWatermarkMainActivity = null;
    private Context mContext;
    private Camera mCamera;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mHolder;
    /**
     * Info of the opened camera, read for display orientation and by setCameraRotation; if a later
     * open fails, it keeps the values of the last camera that opened.
     */
    private CameraInfo mCameraInfo = null;
    private String mFlashMode = DEFAULT_FLASH_MODE;
	private int mCameraFacing = DEFAULT_CAMERA_FACING;
    /**
     * True between pausePreview and resumePreview. While it is true, takePicture and touch focus
     * do nothing, surfaceChanged skips setup, and savePicture is allowed.
     */
    private boolean mPreviewPaused = false;
    /**
     * Clockwise degrees applied to the captured JPEG in onPictureTaken; stays 90 until
     * setCameraRotation receives a known orientation after a camera has opened.
     */
    private int mCameraRotation = 90;
    private MediaActionSound mFocusSound = null;
    
    CameraPreview(Context context, SurfaceView surfaceView)
    {
        // This view is not itself the drawing surface; it only registers as holder callback and
        // touch listener on surfaceView.
        super(context);
        mContext = context;

        mSurfaceView = surfaceView;
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
        if(context instanceof WatermarkMainActivity)
        {
            mWatermarkMainActivity = (WatermarkMainActivity)context;
        }
        
        mSurfaceView.setOnTouchListener(this);
    }
    
    /**
    * Take picture interface
    */
    public boolean takePicture()
    {
        boolean success = false;
        
        if(!mPreviewPaused && mCamera != null)
        {
            // Shutter and JPEG callbacks both go to this object and raw and postview data are not
            // requested, so onPictureTaken receives the compressed JPEG; the camera stops its
            // preview after capturing.
            mCamera.takePicture(this, null, null, this);
            success = true;
        }
        return success;
    }

    /**
    * Save picture interface
    */
    public Uri savePicture()
    {
        Uri uri = null;
        
        // Saving needs a paused preview, meaning a captured picture is already loaded into the
        // activity; otherwise null is returned.
        if(mPreviewPaused)
        {
            PictureUtils.clearCachedPictures(mContext, ".jpg");
            // With less than 1024 KB free, a toast is shown and the result is null.
            if(PictureUtils.getSDCardAvailableSpaceKB() < 1024)
            {
                Toast.makeText(mContext, mContext.getString(R.string.not_enough_space), Toast.LENGTH_LONG).show();
            }
            else
            {
                Uri imageUri = PictureUtils.generateImageUri(mContext, ".jpg");
                RelativeLayout layoutOverlay = mWatermarkMainActivity.getActiveOverlay();
                // The overlay is rendered at its current laid-out width and height, then combined
                // with the loaded picture and written to imageUri.
                Bitmap bmpWatermark = PictureUtils.convertViewToBitmap(
                        layoutOverlay, layoutOverlay.getWidth(), layoutOverlay.getHeight());
                Bitmap bmpPicture = mWatermarkMainActivity.getLoadedPicture();
                Bitmap bmpFinal = PictureUtils.combineBitmap(bmpPicture, bmpWatermark);
                PictureUtils.saveBitmapToFile(mWatermarkMainActivity, bmpFinal, imageUri, "JPEG");
                PictureUtils.setExif(imageUri.getPath());
                uri = imageUri;
            }
        }
        return uri;
    }

    /**
    * Cycle flash mode: auto -> on -> off -> auto
    */
    public void switchFlashMode(View view)
    {
        if(mCamera != null)
        {
			ImageButton btnFlash = null;      
            if(view != null && view instanceof ImageButton)
            {
				btnFlash = (ImageButton)view;
            }
            // Each call moves one step in the cycle; the icon changes only when the view is an
            // ImageButton, and the new mode is applied to the camera at once.
            if(mFlashMode.equals(Camera.Parameters.FLASH_MODE_AUTO))
            {
                mFlashMode = Camera.Parameters.FLASH_MODE_ON;
                if(btnFlash != null)
                {
                    btnFlash.setImageResource(R.drawable.selector_btn_flash_lamp_on);
                }
            }
            else if(mFlashMode.equals(Camera.Parameters.FLASH_MODE_ON))
            {
                mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
                if(btnFlash != null)
                {
                    btnFlash.setImageResource(R.drawable.selector_btn_flash_lamp_off);
                }
            }
            else if(mFlashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
            {
                mFlashMode = Camera.Parameters.FLASH_MODE_AUTO;
                if(btnFlash != null)
                {
                    btnFlash.setImageResource(R.drawable.selector_btn_flash_lamp_auto);
                }
            }
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mFlashMode);
	        mCamera.setParameters(parameters);
        }
	}

    /**
    * Toggle between back and front camera
    */
    public void switchCameraFacing()
    {
        // On a device with only one camera the call does nothing.
        if(Camera.getNumberOfCameras() > 1)
        {
            if(mCameraFacing == CameraInfo.CAMERA_FACING_BACK)
            {
                mCameraFacing = CameraInfo.CAMERA_FACING_FRONT;
            }
            else if(mCameraFacing == CameraInfo.CAMERA_FACING_FRONT)
            {
                mCameraFacing = CameraInfo.CAMERA_FACING_BACK;
            }
            // openCamera releases the current camera before opening the other; initCamera then
            // applies orientation and sizes only if a surface exists.
            openCamera(mCameraFacing);
            if(mHolder.getSurface() != null)
            {
                initCamera();
            }
        }
    }

    /**
    * Get current camera facing
    */
    public int getCameraFacing()
    {
        return mCameraFacing;
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
	{
        // Only opens the camera and binds the holder; the preview starts in surfaceChanged, which
        // the system calls after creation with the surface size.
        openCamera(mCameraFacing);
	}

	@Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
        releaseCamera();
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{                
		if(mHolder.getSurface() != null && !mPreviewPaused)
		{
			initCamera();
		}
	}

    /**
     * Opens the first camera whose facing matches and stops looping there. If none matches or
     * Camera.open throws, mCamera stays null because the old camera was already released.
     */
    private void openCamera(int cameraFacing)
    {
        releaseCamera();
        int count = Camera.getNumberOfCameras();
        for(int i=0; i<count; i++)
        {
            CameraInfo info = new CameraInfo();
            Camera.getCameraInfo(i, info);
        
            if(info != null && info.facing == cameraFacing)
            {
                try
                {
                    mCamera = Camera.open(i);
                    mCameraInfo = info;
                    mCamera.setPreviewDisplay(mHolder);
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A camera that opened but could not take the preview display is released
                    // again, leaving mCamera null.
                    releaseCamera();
                }
                break;
            }
        }
    }

    private void initCamera()
	{
		if(mCamera != null)
		{
            // The preview is stopped first because the preview size and display orientation are
            // changed below.
            mCamera.stopPreview();
            if(mWatermarkMainActivity != null)
            {
                int rotateDegrees = getCameraDisplayOrientation(mWatermarkMainActivity, mCameraInfo);
                Log.i(TAG, "[initCamera] mRotateDegrees=" + rotateDegrees);
                mCamera.setDisplayOrientation(rotateDegrees);
            }

            Camera.Parameters parameters = mCamera.getParameters();
            int previewWidth = mSurfaceView.getMeasuredWidth();
            int previewHeight = mSurfaceView.getMeasuredHeight();
    		Log.i(TAG, "[initCamera] previewWidth=" + previewWidth + ", previewHeight=" + previewHeight);
            // Compares the view's height over width with each camera size's width over height. A
            // 1080 by 1920 portrait view gives 1920/1080 ≈ 1.78, and previewHeight and
            // previewWidth act as the minimum width and height, so a 1920 by 1080 camera size
            // matches.
            double optimalRatio = (double)previewHeight / previewWidth;
            
            // get optimal preview size
            Camera.Size optimalSize = getOptimalSize(
                    mCamera.getParameters().getSupportedPreviewSizes(), 
                    previewHeight,
                    previewWidth,
                    optimalRatio);
    		if (optimalSize != null)
    		{
    			Log.i(TAG, "[initCamera] optimal preview width=" + optimalSize.width + ", height=" + optimalSize.height);
    			parameters.setPreviewSize(optimalSize.width, optimalSize.height);
    		}
    		else
    		{
    			Log.i(TAG, "[initCamera] optimal preview size not found, use " 
    					+ DEFAULT_PREVIEW_WIDTH + "*" + DEFAULT_PREVIEW_HEIGHT);
    			parameters.setPreviewSize(DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT);
    		}

            // get optimal picture size
            optimalSize = getOptimalSize(
                    mCamera.getParameters().getSupportedPictureSizes(), 
                    previewHeight,
                    previewWidth,
                    optimalRatio);
    		if (optimalSize != null)
    		{
    			Log.i(TAG, "[initCamera] optimal picture width=" + optimalSize.width + ", height=" + optimalSize.height);
    			parameters.setPictureSize(optimalSize.width, optimalSize.height);
    		}
    		else
    		{
    			Log.i(TAG, "[initCamera] optimal picture size not found, use " 
    					+ DEFAULT_PICTURE_WIDTH + "*" + DEFAULT_PICTURE_HEIGHT);
    			parameters.setPictureSize(DEFAULT_PICTURE_WIDTH, DEFAULT_PICTURE_HEIGHT);
    		}

            // set flash mode
            if (mCameraFacing == CameraInfo.CAMERA_FACING_BACK)
            {
                // The front camera always gets flash off, while mFlashMode is kept, so the back
                // camera gets it again after switching back.
                parameters.setFlashMode(mFlashMode);
            }
            else if (mCameraFacing == CameraInfo.CAMERA_FACING_FRONT)
            {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            // set focus mode
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            // Auto focus is set only when the camera lists it; touch focus in focusOnTouch relies
            // on autoFocus calls.
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // set parameters
            try
            {
                // A rejected parameter set is only logged, and the preview is still started below.
                mCamera.setParameters(parameters);
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
            
            // set preview display
            try
            {
                mCamera.setPreviewDisplay(mHolder);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // start preview
    		mCamera.startPreview();
		}
	}

    private void releaseCamera()
    {
	    if (mCamera != null)
	    {
	        // Setting mCamera to null marks the camera closed; the other methods check it before
	        // use.
	        mCamera.stopPreview();
	        mCamera.release();
	        mCamera = null;
	    }
    }
    
    /**
    * Pause preview
    */
    public void pausePreview()
    {
        mPreviewPaused = true;
        if(mCamera != null)
        {
            mCamera.stopPreview();
        }
    }

    /**
    * Resume preview
    */
    public void resumePreview()
    {
        mPreviewPaused = false;
        if(mHolder.getSurface() != null)
        {
            // Reconfiguring restarts the preview that pausePreview stopped.
            initCamera();
        }
    }

    /**
    * Pause camera
    */
    public void pauseCamera()
    {
        if(mCamera != null)
        {
        	// mCameraFacing is kept, so resumeCamera reopens the same side.
        	releaseCamera();
        }
    }

    /**
    * Resume camera
    */
    public void resumeCamera()
    {
        if(mCamera == null)
        {
            // Opens and configures without checking the surface; openCamera binds the holder to
            // the new camera.
            openCamera(mCameraFacing);
            initCamera();
        }
    }

    /**  
    * Set camera rotation from the device orientation
    */  
    public void setCameraRotation(int rotation)
    {
		if(rotation != OrientationEventListener.ORIENTATION_UNKNOWN && mCameraInfo != null)
		{
			// Rounds the device orientation to the nearest multiple of 90: 100 gives (145/90)*90 =
			// 90, and 330 gives (375/90)*90 = 360, which the modulo below turns into 0.
			rotation = 90 * ((rotation+45) / 90);
			if (mCameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
			{
				// For a front camera with sensor orientation 270 and rotation 90, (270 - 90 + 360)
				// % 360 = 180; a back camera with orientation 90 and rotation 90 gets (90 + 90) %
				// 360 = 180.
				mCameraRotation = (mCameraInfo.orientation - rotation + 360) % 360;
			}
			else 
			{
				mCameraRotation = (mCameraInfo.orientation + rotation) % 360;
			}
		}
    }

    /**
     * Converts the display rotation into the clockwise angle for setDisplayOrientation, so the
     * preview appears upright.
     */
    private int getCameraDisplayOrientation(Activity activity, CameraInfo cameraInfo)
    {
     int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
     int degrees = 0;
     int result = 0;
     switch (rotation)
     {
        case Surface.ROTATION_0: degrees = 0; break;
        case Surface.ROTATION_90: degrees = 90; break;
        case Surface.ROTATION_180: degrees = 180; break;
        case Surface.ROTATION_270: degrees = 270; break;
     }
     
     if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
     {
          // The front preview is mirrored, so the sum is inverted: orientation 270 at ROTATION_0
          // gives 270, then (360 - 270) % 360 = 90.
          result = (cameraInfo.orientation + degrees) % 360;
          result = (360 - result) % 360;
     } 
     else
     {
          // For the back camera, orientation 90 gives 90 at ROTATION_0 and 0 at ROTATION_90.
          result = (cameraInfo.orientation - degrees + 360) % 360;
     }
     return result;
    }
	
    /**
     * Returns the first size in list order whose width/height ratio is within 0.1 of optimalRatio
     * and which is at least w wide and h high, which is not necessarily the smallest such size.
     * Returns null when sizes is null or nothing qualifies, and callers then use the defaults.
     */
    private static Camera.Size getOptimalSize(List<Size> sizes, int w, int h, double optimalRatio)
    {
        Camera.Size result = null;
        if (sizes != null)
        {
            for (Camera.Size size : sizes)
            {
                double ratio = (double)size.width / size.height;
                if (Math.abs(ratio - optimalRatio) <= 0.1)
                {
                    if (size.width >= w && size.height >= h)
                    {
                        result = size;
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
	{
		// Every touch event is consumed, and while the preview is not paused each one, down, move
		// and up alike, starts a new focus request.
		if (!mPreviewPaused)
		{
        	focusOnTouch(event);
		}
		return true;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onAutoFocus(boolean success, Camera camera)
	{
		Log.i(TAG, "[onAutoFocus]");
		if (success)
		{
			// play the focus-complete sound, MediaActionSound needs Jelly Bean or later
			boolean hasJellyBean = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
			if (hasJellyBean)
			{
				// The sound player is created once and reused, and it plays only when focusing
				// succeeded on Jelly Bean or later.
				if (mFocusSound == null)
				{
					mFocusSound = new MediaActionSound();
				}
				mFocusSound.play(MediaActionSound.FOCUS_COMPLETE);
			}
		}
	}

    private void focusOnTouch(MotionEvent event)
	{
		if (mCamera != null)
		{
			Camera.Parameters parameters = mCamera.getParameters();

			Rect focusRect = calculateTapArea(parameters.getPreviewSize(), event.getRawX(), event.getRawY(), 1.f);
			// The metering area is 1.5 times the focus area, 450 versus 300 units, around the same
			// raw screen point.
			Rect meteringRect = calculateTapArea(parameters.getPreviewSize(), event.getRawX(), event.getRawY(), 1.5f);

			// Areas are set only when the camera supports them; 1000 is the highest weight
			// Camera.Area accepts.
			if(parameters.getMaxNumFocusAreas() > 0)
			{
				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
				focusAreas.add(new Camera.Area(focusRect, 1000));
				parameters.setFocusAreas(focusAreas);
			}

			if(parameters.getMaxNumMeteringAreas() > 0)
			{
				List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
				meteringAreas.add(new Camera.Area(meteringRect, 1000));
				parameters.setMeteringAreas(meteringAreas);
			}
			
			mCamera.setParameters(parameters);
			// The result arrives in onAutoFocus on this object.
			mCamera.autoFocus(this);
		}
	}

	/**
	 * Maps a point into the camera's -1000 to 1000 area coordinates and builds a square of 300
	 * times coefficient units around it, kept inside that range. For a 1920 by 1080 preview, a tap
	 * at (960, 540) gives center (0, 0) and the rect (-150, -150, 150, 150). A tap at x = 1920
	 * gives centerX 1000 and left 850, which is clamped to 700, so the square spans 700 to 1000.
	 */
	private static Rect calculateTapArea(Size previewSize, float x, float y, float coefficient)
	{
		float FOCUS_AREA_SIZE = 300;
		int areaSize = Float.valueOf(FOCUS_AREA_SIZE * coefficient).intValue();
		int FOCUS_MAX_BOUND = 1000;
		int FOCUS_MIN_BOUND = -FOCUS_MAX_BOUND;
		
		int centerX = (int) (x / previewSize.width * 2 * FOCUS_MAX_BOUND - FOCUS_MAX_BOUND);
		int centerY = (int) (y / previewSize.height * 2 * FOCUS_MAX_BOUND - FOCUS_MAX_BOUND);
		int left = clamp(centerX - areaSize / 2, FOCUS_MIN_BOUND, FOCUS_MAX_BOUND - areaSize);
		int top = clamp(centerY - areaSize / 2, FOCUS_MIN_BOUND, FOCUS_MAX_BOUND - areaSize);
		RectF rectF = new RectF(left, top, left + areaSize, top + areaSize); 

		return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
	}

	private static int clamp(int x, int min, int max) 
	{
		if (x > max) 
		{
			return max;
		}
		if (x < min) 
		{
			return min;
		}
			return x;
	}
	
    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
		// Decodes the JPEG from takePicture and rotates it by mCameraRotation, the device
		// orientation last reported through setCameraRotation.
		Bitmap bmpPictureOriginal = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(mCameraRotation);
        Bitmap bmpPicture = Bitmap.createBitmap(bmpPictureOriginal, 
		    	0, 0, bmpPictureOriginal.getWidth(), bmpPictureOriginal.getHeight(), matrix, true);
        bmpPictureOriginal.recycle();

        int previewWidth = mSurfaceView.getMeasuredWidth();
        int previewHeight = mSurfaceView.getMeasuredHeight();
        View layoutPicture = mWatermarkMainActivity.getLayoutPicture();
        int layoutPictureWidth = layoutPicture.getWidth();
        int layoutPictureHeight = layoutPicture.getHeight();
		Bitmap bmpCropped;
        
        // A rotated picture that already has the view's size is cropped directly; otherwise it is
        // scaled to exactly the view's width and height, which stretches it when the aspect ratios
        // differ.
        if(bmpPicture.getWidth() == previewWidth && bmpPicture.getHeight() == previewHeight)
        {
            // The crop takes the top-left region of layoutPicture's width and height, so that
            // layout must not be larger than the view or createBitmap throws.
            bmpCropped = Bitmap.createBitmap(bmpPicture, 0, 0, layoutPictureWidth, layoutPictureHeight);
        }
        else
        {
            Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpPicture, previewWidth, previewHeight, true);
            bmpCropped = Bitmap.createBitmap(bmpScaled, 0, 0, layoutPictureWidth, layoutPictureHeight);
            bmpScaled.recycle();
        }

        bmpPicture.recycle();
        // The intermediate bitmaps are recycled, and only the cropped bitmap goes to the activity,
        // which savePicture later reads back through getLoadedPicture.
        mWatermarkMainActivity.loadPicture(bmpCropped);
    }

    @Override
    public void onShutter()
    {
        // nothing to do here
    }
}
