/*
 * Builds the lock-screen view. It shows a clock and date, a slider that unlocks, and a slide-up
 * panel holding system toggles, brightness and volume bars, music controls and shortcut buttons.
 * fromXml must create it, because that method stores the static context before inflation, and the
 * constructors and onFinishInflate read that context. init, run from each constructor, builds
 * listeners that onFinishInflate then attaches. initViews later calls openLayout, which creates
 * the audioManager that the volume bar and the play-state polling on mHandler depend on. The
 * camera field is shared between the torch and the camera shortcut.
 */
package com.jalrilio.neon3d.neon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrilio.lockscreen.action.ActionLayout;
import com.jalrilio.neon3d.neon.BlankActivity;
import com.jalrilio.neon3d.neon.R;
import com.jalrilio.neon3d.neon.common.LockUtils;
import com.jalrilio.neon3d.neon.common.TypefaceHelper;
import com.jalrilio.neon3d.neon.lockscreen.ILocker;
import com.jalrilio.neon3d.neon.lockscreen.Locker;
import com.jalrilio.neon3d.neon.lockscreen.PlayerController;
import com.jalrilio.neon3d.neon.lockscreen.PlayerHelper;
import com.jalrilio.neon3d.neon.views.SlideTextView;
import com.jalrilio.neon3d.neon.views.ThreeStateButton;
import com.jalrilio.neon3d.neon.views.ThreeStateImageButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the checked-change callback so the airplane, Wi-Fi, Bluetooth and orientation buttons
 * all report through onCheckedChanged.
 */
public class EmptyLayout extends RelativeLayout implements ThreeStateImageButton.OnCheckedChangeListener {

    public final String TAG = "UnlockLayout";
    public boolean isRegistered;
    public ImageButton mIbCamera;
    public ImageButton mIBCalc;
    public ImageButton mIBAlarm;
    /**
     * Opened lazily by startFlashLight and freed only by releaseCamera. The camera shortcut
     * releases it so another app can take the device.
     */
    public Camera camera;
    public View.OnClickListener onMusicClickedListener;
    private View.OnClickListener onClickListener;
    public SlidingUpPanelLayout mSlidingUpLayout;
    /**
     * Static, so it is shared by every instance. fromXml sets it before inflating, and every
     * member uses it instead of getContext(), except the brightness listener.
     */
    private static Context mContext;
    private SeekBar mSeekBrightness;
    private SeekBar mSeekVolume;
    private TextView mTvDate;
    private TextView mTvTime;
    private boolean is24;
    /**
     * SimpleDateFormat pattern: full weekday name, full month name and two-digit day, followed by
     * a space. initViews replaces it with the preference value before onTimeUpdate uses it.
     */
    private String dateFormat = "EEEE, MMMM dd ";
    private ImageView mImgPrevMusic;
    private ImageView mImgNextMusic;
    private ImageView mImgSlideUp;
    private ImageButton mIBFlash;
    private ThreeStateImageButton mTIBPlayPause;
    private TextView mTvSongName;
    private TextView mTvLockName;
    private View mFrameCenter;
    private ImageView mImgArrow;
    private View mLockTextView;
    /**
     * True only while the panel is fully expanded. The root touch listener reads it to decide
     * whether a touch should collapse the panel.
     */
    private boolean panelExpanded;
    private RelativeLayout mRootView;
    private FrameLayout mFrameCameraParent;
    private LinearLayout linSlideBottom;
    private ActionLayout mActionLayout;
    private ThreeStateImageButton mTIBAirplane,
            mTIBWifi,
            mTIBBluetooth,
            mTIBOrientation;
    private boolean torchOn;
    private ThreeStateButton ckbLayoutSlideupMute;
    /**
     * Created with the view, so it posts to the thread that built the view. It carries the
     * play-state polling loop.
     */
    private Handler mHandler = new Handler();
    private Runnable mPlayRunnable;

    private AudioManager audioManager;
    private PlayerController musicController;
    /**
     * The most recent view inflated by fromXml. A second call replaces it.
     */
    private static EmptyLayout instance;

    public EmptyLayout(Context context) {
        super(context);
        // Every constructor runs init, so the listeners exist before onFinishInflate attaches them
        // to the children.
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Clears the field after release, so the next startFlashLight opens a fresh camera instead of
     * using a released one.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Runs during construction, before any child is inflated, so it only builds callbacks and
     * touches no child view.
     */
    public void init() {

        // While music is active, this keeps the play button checked and reposts itself every 500
        // ms. Once music stops, it cancels pending posts and unchecks the button, which ends the
        // loop until updatePlayButtonImage starts it again.
        mPlayRunnable = new Runnable() {

            @Override
            public void run() {
                if (audioManager.isMusicActive()) {
                    if (!mTIBPlayPause.isChecked()) {
                        mTIBPlayPause.setChecked(true);
                    }
                    mHandler.postDelayed(mPlayRunnable, 500);
                } else {
                    mHandler.removeCallbacks(mPlayRunnable);
                    mHandler.removeMessages(0);
                    if (mTIBPlayPause.isChecked()) {
                        mTIBPlayPause.setChecked(false);
                    }
                }
            }
        };
        panelExpanded = false;
        // Dispatches by view id to PlayerHelper command strings. After each command it restarts
        // the polling delay, so the play button is checked against the real player about 5 s
        // later.
        onMusicClickedListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_slide_music_prev) {
                    PlayerHelper.applyCommand(mContext, "previous");
                    updatePlayButtonImage();
                } else if (id == R.id.btn_slide_music_next) {
                    PlayerHelper.applyCommand(mContext, "next");
                    updatePlayButtonImage();
                } else if (id == R.id.tbtn_slide_music_play) {
                    String command;
                    // The command is chosen from AudioManager's music state, not from the button's
                    // checked state. audioManager is created in openLayout, so this path expects
                    // initViews to have run.
                    if (audioManager.isMusicActive()) {
                        command = "pause";
                    } else {
                        command = "play";
                    }
                    PlayerHelper.applyCommand(mContext, command);
                    updatePlayButtonImage();
                }
            }
        };
        // torchOn records whether this view has turned the torch on.
        torchOn = false;
        // Handles the flash, calculator, alarm and camera shortcuts. Each app shortcut goes
        // through startActivity with a different action string.
        onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.im_slideup_flash) {
                    onFlash();

                } else if (id == R.id.im_slideup_calculator) {
                    startActivity("open_calculator");

                } else if (id == R.id.im_slideup_timmer) {
                    startActivity("open_alarm");

                } else if (id == R.id.im_slideup_camera) {
                    // If the torch is on, it is turned off; the camera is released first either way,
                    // so the camera app can open the device this view holds.
                    if (torchOn) {
                        mIBFlash.setImageResource(R.drawable.ic_slide_flash_normal);
                        startFlashLight(false);
                        torchOn = false;
                    }
                    releaseCamera();
                    startActivity("open_camera");
                }

            }
        };
    }

    /**
     * Disables the three shortcut buttons while launching. Any existing BlankActivity is finished
     * first. The action string is passed under "key", and FLAG_ACTIVITY_NEW_TASK is needed because
     * the context may not be an Activity. Only the camera button is re-enabled here; calculator
     * and alarm stay unclickable until enable() runs. The play-state polling is also stopped.
     */
    private void startActivity(String action) {
        mIBCalc.setClickable(false);
        mIBAlarm.setClickable(false);
        mIbCamera.setClickable(false);
        if (BlankActivity.getInstance() != null) {
            BlankActivity.getInstance().onFinish();
        }
        Intent intent = new Intent(mContext, BlankActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key", action);
        mContext.startActivity(intent);
        mIbCamera.setClickable(true);
        mHandler.removeCallbacks(mPlayRunnable);
    }

    /**
     * Re-enables all three shortcut buttons, restarts the play-state check and reloads the action
     * layout. This undoes what startActivity leaves disabled.
     */
    public void enable() {
        updatePlayButtonImage();
        mIBCalc.setClickable(true);
        mIBAlarm.setClickable(true);
        mIbCamera.setClickable(true);
        if (mActionLayout != null)
            mActionLayout.load();
    }

    /**
     * The null check lets callers use this before onFinishInflate has bound the Wi-Fi button.
     */
    public void updateWifi() {
        if (mTIBWifi != null)
            mTIBWifi.setChecked(LockUtils.SystemUtil.isWifiEnble(mContext));
    }

    /**
     * With no flash unit, the no-flash notice replaces the name text and the two are swapped back
     * after 3000 ms. Otherwise each tap toggles the torch and sets the icon to match torchOn; when
     * the camera fails, both stay as they were.
     */
    private void onFlash() {
        if (!LockUtils.SystemUtil.isFlashSupported(mContext.getPackageManager())) {
            findViewById(R.id.tv_no_flash).setVisibility(VISIBLE);
            findViewById(R.id.tvname)
                    .setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tv_no_flash).setVisibility(
                            View.GONE);
                    findViewById(R.id.tvname).setVisibility(
                            View.VISIBLE);
                }
            }, 3000);
        } else {
            // torchOn only flips after startFlashLight reports success, so a camera failure leaves
            // both the flag and the icon unchanged.
            if (!torchOn) {
                if (!startFlashLight(true))
                    return;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mIBFlash.setImageResource(R.drawable.ic_slide_flash_selected);
                            }
                        }).run();
                    }
                });
                torchOn = true;
            } else {
                if (!startFlashLight(false))
                    return;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mIBFlash.setImageResource(R.drawable.ic_slide_flash_normal);
                            }
                        }).run();
                    }
                });
                torchOn = false;
            }
        }
    }

    /**
     * The static context is stored before inflate because the constructors and onFinishInflate
     * read it, for example to register the music controller and read the ring mode. With
     * attachToRoot false, the caller must add the returned view to parent itself.
     */
    public static EmptyLayout fromXml(Context context, ViewGroup parent) {
        EmptyLayout.mContext = context;
        EmptyLayout.instance = (EmptyLayout) LayoutInflater.from(context).inflate(R.layout.layout_lockerempty, parent, false);
        return EmptyLayout.instance;
    }

    public static EmptyLayout getInstance() {
        return EmptyLayout.instance;
    }


    /**
     * View.setAlpha exists only from Honeycomb, so older APIs return without fading. The panel
     * slide passes 1 - percent, so a panel 25% open gives an alpha of 0.75 to the clock, date,
     * lock name and center frame.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void updateTimeAlpha(float alpha) {
        if (LockUtils.API < Build.VERSION_CODES.HONEYCOMB)
            return;


        mFrameCenter.setAlpha(alpha);
        mTvTime.setAlpha(alpha);
        mTvLockName.setAlpha(alpha);
        mTvDate.setAlpha(alpha);
    }

    /**
     * true shows the clock group. false hides it as INVISIBLE, which keeps its layout space, and
     * re-reads Wi-Fi, ring mode, Bluetooth and orientation so the expanded panel shows current
     * system state. Airplane is refreshed only below JELLY_BEAN_MR1, where its button is visible.
     */
    void showTime(boolean onOff) {
        if (onOff) {

            mFrameCenter.setVisibility(View.VISIBLE);
            mTvTime.setVisibility(View.VISIBLE);

            mTvLockName.setVisibility(View.VISIBLE);
            mTvDate.setVisibility(View.VISIBLE);
        } else {
            mTIBWifi.setChecked(LockUtils.SystemUtil.isWifiEnble(mContext));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mTIBAirplane.setChecked(LockUtils.SystemUtil.isAirplaneModeOn(mContext));
            }
            ckbLayoutSlideupMute.setState(LockUtils.SystemUtil.getRingMode(mContext));
            mTIBBluetooth.setChecked(LockUtils.SystemUtil.isBluetoothEnble());
            mTIBOrientation.setChecked(LockUtils.SystemUtil.isAutoOrientaitonEnable(mContext));
            mFrameCenter.setVisibility(View.INVISIBLE);
            mTvTime.setVisibility(View.INVISIBLE);

            mTvLockName.setVisibility(View.INVISIBLE);
            mTvDate.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Releases the camera and unregisters the music controller. Any exception is printed and
     * swallowed, so focus is cleared whether or not teardown succeeded.
     */
    public void closeLayout() {
        try {
            releaseCamera();

            if (musicController != null) {
                musicController.unregister(mContext);
            }
            isRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearFocus();
    }

    /**
     * Polling stops before teardown, so mPlayRunnable does not keep reposting itself for a view
     * that is no longer attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mPlayRunnable);
        closeLayout();
        isRegistered = false;
    }

    /**
     * Opens the camera lazily and keeps it open after the torch goes off. Only releaseCamera frees
     * it. Any camera error is caught and logged, and false is returned; the torch state then
     * stays as it was.
     */
    public boolean startFlashLight(boolean turnOn) {
        try {

            if (camera == null) camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            if (!turnOn) {
                Log.i("info", "torch is turn off!");
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.stopPreview();
            } else {
                Log.i("info", "torch is turn on!");
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                if (LockUtils.API >= Build.VERSION_CODES.HONEYCOMB) {
                    // a preview target is needed for the torch to stay lit
                    camera.setPreviewTexture(new SurfaceTexture(0));
                }
                camera.startPreview();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * An airplane change is followed by a Wi-Fi refresh, because airplane mode can switch Wi-Fi
     * off. Bluetooth and orientation changes are forwarded to the Locker when one exists. If
     * writing the orientation setting throws, the error is ignored and the Locker is not told.
     */
    @Override
    public void onCheckedChanged(ThreeStateImageButton imageButton, boolean isCheck) {
        if (imageButton.getId() == R.id.cb_slideup_plane) {
            LockUtils.SystemUtil.setAirPlaneMode(mContext, isCheck);
            updateWifi();
        } else if (imageButton.getId() == R.id.cb_slideup_wifi) {
            LockUtils.SystemUtil.toggleWiFi(mContext, isCheck);
        } else if (imageButton.getId() == R.id.cb_slideup_bluetooth) {
            LockUtils.SystemUtil.setBluetooth(isCheck);
            if (Locker.getInsntance() != null)
                Locker.getInsntance().updateBluetooth(isCheck);

        } else if (imageButton.getId() == R.id.cb_slideup_orientation) {
            try {
                LockUtils.SystemUtil.setAutoOrientationEnabled(mContext, isCheck);
                if (Locker.getInsntance() != null)
                    Locker.getInsntance().updateAutoRotation(isCheck);
            } catch (Exception e) {

            }
        }
    }

    public void updateMusicLayout() {
    }

    /**
     * Binds children by id, attaches the listeners built in init, and registers the music
     * controller with the static context. The controller can only be registered if fromXml stored
     * that context before inflating.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRootView = (RelativeLayout) findViewById(R.id.rl_root_unlock_rootview);
        mActionLayout = (ActionLayout) findViewById(R.id.action_layout);
        mTvTime = (TextView) findViewById(R.id.tv_clock);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mLockTextView = findViewById(R.id.tv_slide_text);
        mTvLockName = (TextView) findViewById(R.id.tv_lockName);
        mSlidingUpLayout = (SlidingUpPanelLayout) findViewById(R.id.sp_unlock);
        mTvSongName = (TextView) findViewById(R.id.tv_music_name_song);
        mTIBAirplane = (ThreeStateImageButton) findViewById(R.id.cb_slideup_plane);
        mTIBWifi = (ThreeStateImageButton) findViewById(R.id.cb_slideup_wifi);
        mTIBBluetooth = (ThreeStateImageButton) findViewById(R.id.cb_slideup_bluetooth);
        mTIBOrientation = (ThreeStateImageButton) findViewById(R.id.cb_slideup_orientation);
        linSlideBottom = (LinearLayout) findViewById(R.id.lin_slide_bottom);
        // From API 17 the airplane-mode setting is in Settings.Global, which ordinary apps cannot
        // write, so the button is hidden there.
        if (LockUtils.API >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTIBAirplane.setVisibility(GONE);
        }

        ckbLayoutSlideupMute = (ThreeStateButton) findViewById(R.id.ckb_layout_slideup_mute);
        mSeekBrightness = (SeekBar) findViewById(R.id.sb_slideup_brightness);
        mImgArrow = (ImageView) findViewById(R.id.img_layout_slideup_arrow);
        mIBFlash = (ImageButton) findViewById(R.id.im_slideup_flash);
        mImgSlideUp = (ImageView) findViewById(R.id.img_layout_unlock_slideup);
        mIBAlarm = (ImageButton) findViewById(R.id.im_slideup_timmer);
        mIBCalc = (ImageButton) findViewById(R.id.im_slideup_calculator);
        mIbCamera = (ImageButton) findViewById(R.id.im_slideup_camera);
        mFrameCameraParent = (FrameLayout) findViewById(R.id.frl_layout_slideup_cameraheight);
        mSeekVolume = (SeekBar) findViewById(R.id.sb_slideup_volumn);
        mFrameCenter = findViewById(R.id.frl_layout_unlock__center_view);
        mImgPrevMusic = (ImageView) findViewById(R.id.btn_slide_music_prev);

        mTIBPlayPause = (ThreeStateImageButton) findViewById(R.id.tbtn_slide_music_play);
        mImgNextMusic = (ImageView) findViewById(R.id.btn_slide_music_next);
        mImgPrevMusic.setOnClickListener(onMusicClickedListener);
        mTIBPlayPause.setOnClickListener(onMusicClickedListener);
        mImgNextMusic.setOnClickListener(onMusicClickedListener);
        mIBFlash.setOnClickListener(onClickListener);
        mIBAlarm.setOnClickListener(onClickListener);
        mIBCalc.setOnClickListener(onClickListener);
        mIbCamera.setOnClickListener(onClickListener);
        mTIBAirplane.setOnCheckedChangeListener(this);
        mTIBWifi.setOnCheckedChangeListener(this);
        mTIBBluetooth.setOnCheckedChangeListener(this);
        mTIBOrientation.setOnCheckedChangeListener(this);
        // 255 matches the upper end of the system screen-brightness range that the bar writes to.
        mSeekBrightness.setMax(255);

        ckbLayoutSlideupMute.setOnRingStateChangeListener(new ThreeStateButton.IRingStateChangeListener() {
            @Override
            public void onStateChanged(int ringMode) {
                // The silent, vibrate and normal ring modes map to mute, vibrate and ring. Any other
                // value keeps the ring icon. Only silent counts as silent for the Locker.
                int image = R.drawable.ic_mode_ring;
                switch (ringMode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        image = R.drawable.ic_mode_mute;
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        image = R.drawable.ic_mode_vibrate;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        image = R.drawable.ic_mode_ring;
                        break;
                }
                if (image != 0) {
                    ckbLayoutSlideupMute.setImageResource(image);
                }
                if (Locker.getInsntance() != null)
                    Locker.getInsntance().updateSilent(ringMode == AudioManager.RINGER_MODE_SILENT);
            }
        });
        // The initial state is read from the system ring mode after the listener is attached.
        ckbLayoutSlideupMute.setState(LockUtils.SystemUtil.getRingMode(mContext));
        // While the panel is expanded, any touch reaching the root collapses it and consumes the
        // event. When collapsed, it returns false so the touch passes on.
        mRootView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (panelExpanded) {
                    mSlidingUpLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true;
                }
                return false;
            }
        });
        mSlidingUpLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                    SlidingUpPanelLayout.PanelState newState) {
                // panelExpanded tracks the expanded state for the root touch listener. Expanding also
                // hides the clock and refreshes the toggles through showTime(false).
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    panelExpanded = false;
                    updateMusicLayout();
                    mImgSlideUp.setVisibility(View.VISIBLE);
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    panelExpanded = true;
                    mImgArrow.setImageResource(R.drawable.ic_slide_arrow);
                    updateMusicLayout();
                    showTime(false);
                }
            }

            @Override
            public void onPanelSlide(View panel, float percent) {
                updateTimeAlpha(1 - percent);
                showTime(true);
                mImgArrow.setImageResource(R.drawable.ic_slide_arrow_scroll);
                mImgSlideUp.setVisibility(View.GONE);
                if (percent > 0.5f) {
                    mLockTextView.setVisibility(View.GONE);
                }

                if (percent < 0.5f) {
                    mLockTextView.setVisibility(View.VISIBLE);
                }

                Locker.getInsntance().updateBlur(percent);
            }
        });
        // Shows the current track name. setSelected(true) lets a marquee TextView scroll, and a
        // null name leaves the previous text in place.
        musicController = new PlayerController() {
            @Override
            public void onTrackChanged(String trackName) {
                mTvSongName.setSelected(true);
                if (trackName != null) {
                    mTvSongName.setText(trackName);
                }
            }
        };
        musicController.register(mContext);
    }

    /**
     * A null locker returns before anything is set up, including openLayout. openLayout runs
     * before the text setup because it creates audioManager, which the volume bar and play-state
     * polling need.
     */
    public void initViews(final ILocker locker) {
        if (locker == null) {
            return;
        }

        // The action layout's callback asks the locker to unlock.
        if (mActionLayout != null) {
            mActionLayout.setListener("00000000-0000-0000-0000-000000000000", new ActionLayout.IOnAction() {
                @Override
                public void onAction() {
                    locker.unlockRequest();
                }
            });
            mActionLayout.load();
        }
        openLayout();
        mTvTime.setTextColor(locker.getPreferenceHelper().getTimeTextColor());
        mTvDate.setTextColor(
                locker.getPreferenceHelper().getDateTextColor());
        if (locker.getPreferenceHelper()
                .isCustomText()) {
            mTvLockName
                    .setVisibility(View.VISIBLE);
            mTvLockName.setTextColor(locker
                    .getPreferenceHelper().getStatusTextColor());
            mTvLockName.setText(locker.getPreferenceHelper()
                    .getLockScreenText());
        } else {

            mTvLockName.setVisibility(View.GONE);
        }
        // Above Honeycomb the slider is an animated SlideTextView. Otherwise it is a plain
        // TextView whose text is prefixed with ">".
        if (LockUtils.API > Build.VERSION_CODES.HONEYCOMB) {
            ((SlideTextView) mLockTextView).setText(locker.getPreferenceHelper()
                    .getSliderLock());
            ((SlideTextView) mLockTextView).setStart(true);
        } else {
            ((TextView) mLockTextView).setText(">" + locker.getPreferenceHelper().getSliderLock());
        }
        mTvTime.setTypeface(TypefaceHelper.get(mContext, "time_font.ttf"));
        mTvDate.setTypeface(TypefaceHelper.get(mContext, "date_font.ttf"));
        is24 = locker.getPreferenceHelper()
                .isIs24();
        dateFormat = locker.getPreferenceHelper()
                .getFormatName();
        // Fills the clock and date at once using the 24-hour flag and pattern just read from
        // preferences.
        onTimeUpdate();
    }

    /**
     * Builds a new formatter each call with Locale.US, so day and month names are English whatever
     * the device locale. is24 stays false and the pattern stays at its default until initViews
     * sets them.
     */
    public void onTimeUpdate() {
        mTvTime.setText(LockUtils.TimeUtils.getTimeAsString(is24));
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.US);
        mTvDate.setText(df.format(new Date()));
    }

    /**
     * Creates audioManager, so it must run before the volume bar setup and before any play-state
     * check. It reads Locker.getInsntance() for the window manager.
     */
    public void openLayout() {
        RelativeLayout.LayoutParams param;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // With on-screen navigation keys, the slide-up arrow, slider text, camera row and bottom
        // row get fixed dp sizes: 15, 70, 70 and 10. The panel height is set to 60 dp in a post so
        // it applies after the current layout pass.
        if (LockUtils.SoftKeyHelper
                .hasSoftKeys(mContext,
                        Locker.getInsntance().getWindowManager())) {

            param = (RelativeLayout.LayoutParams) mImgSlideUp.getLayoutParams();
            param.bottomMargin = (int) LockUtils.DpiUtil.dipToPx(mContext, 15);

            mImgSlideUp
                    .setLayoutParams(param);

            param = (RelativeLayout.LayoutParams) mLockTextView
                    .getLayoutParams();
            param.bottomMargin = (int) LockUtils.DpiUtil.dipToPx(mContext, 70);
            mLockTextView
                    .setLayoutParams(param);

            LinearLayout.LayoutParams bottomparamlin = (LinearLayout.LayoutParams) mFrameCameraParent
                    .getLayoutParams();
            bottomparamlin.height = (int) LockUtils.DpiUtil.dipToPx(mContext, 70);
            mFrameCameraParent.setLayoutParams(bottomparamlin);

            LinearLayout.LayoutParams paramlin = (LinearLayout.LayoutParams) linSlideBottom.getLayoutParams();
            paramlin.bottomMargin = (int) LockUtils.DpiUtil.dipToPx(mContext, 10);
            linSlideBottom.setLayoutParams(paramlin);

            mSlidingUpLayout.post(new Runnable() {

                @Override
                public void run() {
                    if (mSlidingUpLayout != null)
                        mSlidingUpLayout.setPanelHeight((int) LockUtils.DpiUtil.dipToPx(mContext, 60));
                }
            });

        }
        // These only check buttons and never uncheck them. showTime(false) later refreshes them in
        // both directions.
        if (LockUtils.SystemUtil.isWifiEnble(mContext)) {
            mTIBWifi.setChecked(true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (LockUtils.SystemUtil.isAirplaneModeOn(mContext)) {
                mTIBAirplane.setChecked(true);
            }
        }
        if (LockUtils.SystemUtil.isBluetoothEnble()) {
            mTIBBluetooth.setChecked(true);
        }
        if (LockUtils.SystemUtil.isAutoOrientaitonEnable(mContext)) {
            mTIBOrientation.setChecked(true);
        }
        mSeekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Values of 10 and below are not applied, so this bar never sets system brightness
                // under 11. Changes made by setProgress have fromUser false and are not written
                // back.
                if (value > 10) {
                    if (fromUser) {
                        LockUtils.SystemUtil.setBrightness(
                                getContext(), value);
                    }
                }
            }
        });
        final ImageView imageBright = (ImageView) findViewById(R.id.imageView2);
        // Toggles automatic brightness. Turning it off enables the bar and loads the current
        // brightness into it. Turning it on disables the bar.
        imageBright.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LockUtils.SystemUtil.isAutoBrightness(mContext)) {
                    LockUtils.SystemUtil.setAutoBrightness(mContext, false);
                    mSeekBrightness.setEnabled(true);
                    mSeekBrightness.setProgress(LockUtils.SystemUtil
                            .getBrightness(mContext));
                    imageBright.setImageResource(R.drawable.ic_brightness_plus);
                } else {
                    imageBright.setImageResource(R.drawable.ic_auto_brightness);
                    LockUtils.SystemUtil.setAutoBrightness(mContext, true);
                    mSeekBrightness.setEnabled(false);
                }
            }
        });
        // Initial sync: in auto mode the bar is disabled and shows the auto icon. Otherwise the
        // bar shows the current brightness.
        if (LockUtils.SystemUtil.isAutoBrightness(mContext)) {
            mSeekBrightness.setEnabled(false);
            imageBright.setImageResource(R.drawable.ic_auto_brightness);
        } else {

            mSeekBrightness.setProgress(LockUtils.SystemUtil
                    .getBrightness(mContext));
        }
        requestFocus();
        requestLayout();

        // The bar's range is the music stream's own maximum, so each step is one volume level.
        mSeekVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSeekVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mSeekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Flags 0 change the music volume without showing the system volume UI. Programmatic
            // setProgress calls from updateSeekbarVolumn also reach here and write back the same
            // value.
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        value, 0);

            }
        });
        // A "Music" placeholder is swapped for the now-playing string when music is already
        // active; any other text is kept.
        if (audioManager.isMusicActive()) {
            if (mTvSongName != null) {
                if (mTvSongName.getText().equals("Music")) {
                    mTvSongName.setText(R.string.now_playing);
                }
            }
        }

        updatePlayButtonImage();
    }


    /**
     * Cancels any pending poll and schedules one run 5000 ms later. Repeated taps keep pushing it
     * back, so three quick taps lead to a single check 5 s after the last one. If music is active
     * then, the 500 ms loop continues.
     */
    public void updatePlayButtonImage() {
        if (mHandler != null && mPlayRunnable != null) {
            mHandler.removeCallbacks(mPlayRunnable);
            mHandler.removeMessages(0);
            mHandler.postDelayed(mPlayRunnable, 5 * 1000);
        }
    }


    /**
     * Re-syncs the volume bar with the music stream. It relies on audioManager from openLayout.
     */
    public void updateSeekbarVolumn() {
        if (mSeekVolume != null) {
            mSeekVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * Stops music updates, releases the camera through closeLayout, and collapses the panel.
     * reset() registers the controller again.
     */
    public void closeSlider() {
        if (mSlidingUpLayout != null) {
            if (musicController != null) {
                musicController.unregister(mContext);
            }
            closeLayout();
            mSlidingUpLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        }
    }

    /**
     * Reloads the action layout, collapses the panel, re-registers the music controller and
     * restarts the play-state check. It is the counterpart of closeSlider.
     */
    public void reset() {
        if (mActionLayout != null)
            mActionLayout.load();
        if (mSlidingUpLayout != null) {
            mSlidingUpLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            if (musicController != null) {
                musicController.register(mContext);
            }
            updatePlayButtonImage();
        }
    }

    /**
     * Only the action layout is destroyed here. The camera and music controller are handled by
     * closeLayout.
     */
    public void destror() {
        if (mActionLayout != null)
            mActionLayout.destroy();
    }
}
