/*
 * Shows a live camera preview on a TextureView and keeps preview, autofocus and flash in step with
 * the lifetime of the view's surface texture. The texture callbacks record whether a surface
 * exists and which SurfaceTexture to use, then restart the preview through stopPreview and
 * startPreview. Those two methods do nothing until a camera has been handed in through setCamera
 * and the surface is available. setCamera also creates the Handler and configuration manager that
 * later calls depend on. Autofocus runs as a loop: each finished focus posts a runnable one second
 * later that focuses again while the preview is still live.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 相机预览视图
 */
class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String  className       = CameraPreview.class.getSimpleName();
    private              Camera  camera;                   // 待使用的相机实例
    private CameraConfigurationManager configManager; // 相机配置管理器
    private Handler                    handler;       // 界面线程Handler
    /**
     * Starts true, so refreshPreview on a view whose surface has not yet appeared only requests
     * layout; the actual start comes from onSurfaceTextureAvailable.
     */
    private boolean previewing       = true; // 是否正在预览
    private boolean autoFocusEnabled = true; // 是否自动聚焦

    // 相机预览视图创建成功前置为false，创建成功后才置为true，销毁前置为false。必须在可用时才能使用相机
    private boolean       surfaceAvailable = false;
    /**
     * Set in onSurfaceTextureAvailable and handed to the camera in startPreview.
     */
    SurfaceTexture surfaceTexture;

    public CameraTextureView(Context context) {
        this(context, null);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * A null camera clears the reference but keeps any earlier handler and config manager; a
     * non-null one gets a new Handler bound to the calling thread's Looper, so the caller's thread
     * must have one.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {
            // 在调用线程创建Handler，用于延时自动聚焦
            handler = new Handler();
            configManager = new CameraConfigurationManager(getContext());
            configManager.initFromCameraParameters(this.camera);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //-------------------------------------- 相机初始化 --------------------------------------
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 预览视图改变后刷新
     */
    public void refreshPreview() {
        // Without a camera there is nothing to lay out or start.
        if (camera == null) {
            return;
        }

        // 正在预览状态就重新布局，否则开始预览
        if (previewing) {
            requestLayout();
            return;
        }

        startPreview();
    }

    /**
     * 开始相机预览
     */
    public void startPreview() {
        // 必须确保相机可用时才开始预览
        if (camera == null || !surfaceAvailable) {
            return;
        }

        // Any exception from the camera is printed and swallowed, so callers get no signal that
        // the preview failed to start.
        try {
            previewing = true;
            camera.setPreviewTexture(surfaceTexture);

            // 设置相机参数
            configManager.setDesiredCameraParameters(camera);

            camera.startPreview();
            // One autofocus call starts the repeating loop driven by autoFocusCallback.
            if (autoFocusEnabled) {
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 自动聚焦相关变量
    private Runnable autoFocusRunnable  = new Runnable() {
        @Override
        public void run() {
            // The runnable fires a second after it was posted, so every condition is checked again
            // in case the preview stopped or the surface went away meanwhile.
            if (camera != null && previewing && autoFocusEnabled && surfaceAvailable) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Re-arms regardless of success, giving a focus attempt roughly every second until the
            // runnable's guard fails.
            handler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    /**
     * Cancels autofocus and clears any one-shot preview callback before stopping, so neither fires
     * against a stopped preview.
     */
    public void stopPreview() {
        if (camera == null || !surfaceAvailable) {
            return;
        }

        try {
            previewing = false;
            handler.removeCallbacks(autoFocusRunnable);
            camera.cancelAutoFocus();
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOnFlash() {
        if (isFlashAvailable()) {
            configManager.openFlashlight(camera);
        }
    }

    public void turnOffFlash() {
        if (isFlashAvailable()) {
            configManager.closeFlashlight(camera);
        }
    }

    /**
     * Flash is only switched when a camera is set, the preview is running, the surface exists and
     * the device reports a camera flash.
     */
    private boolean isFlashAvailable() {
        return camera != null && previewing && surfaceAvailable &&
                getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //-------------------------------------- 相机预览视图的创建销毁 --------------------------------------
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when a surface texture is available
     * @param surface A valid surface texture
     * @param width
     * @param height
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The flag and texture are set first so the guards in stopPreview and startPreview pass.
        surfaceAvailable = true;
        this.surfaceTexture = surface;
        // 先停止预览再重新开始
        stopPreview();
        startPreview();
    }

    /**
     * @param surface The surface texture whose dimensions have changed
     * @param width
     * @param height
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (surface != null) {
            stopPreview();
            startPreview();
        }
    }

    /**
     * @param surface The surface texture which is about to be destroyed
     * @return true
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // 需要先停止一下
        stopPreview();
        surfaceAvailable = false;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    /**
     * @param surface The surface texture being updated
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
