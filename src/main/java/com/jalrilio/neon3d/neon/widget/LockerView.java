/*
 * Builds and drives a lock screen: openLayout fills a three-page swipe pager with an unlock page
 * chosen by the stored lock style, the main lock screen and a blank page, then registers a
 * LockerHelper whose callbacks arrive here through the ILockerDelegate methods. A blurred copy of
 * the background fades in and out with the swipe position, and an optional status strip shows
 * battery, connectivity, signal, Bluetooth, rotation and silent icons. Most callbacks are also
 * forwarded to the shared EmptyLayout instance, which is null-checked before most uses. openLayout
 * must run before the pager methods, such as valueBlur, are used, and unRegister releases what
 * openLayout registered.
 */
package com.jalrilio.neon3d.neon.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalrilio.neon3d.neon.common.ImageHelper;
import com.jalrilio.neon3d.neon.common.LockUtils;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.lockscreen.Locker;
import com.jalrilio.neon3d.neon.lockscreen.LockerHelper;
import com.jalrilio.neon3d.neon.lockscreen.LockerPagerAdapter;
import com.jalrilio.neon3d.neon.lockscreen.NotificationView;
import com.jalrilio.neon3d.neon.views.NeonView;
import com.jalrilio.neon3d.neon.views.TouchViewPager;
import com.fivehundredpx.android.blur.BlurringView;

public class LockerView extends RelativeLayout implements
        LockerHelper.ILockerDelegate {
    /**
     * Debug logging in onSignalStrenghtChange only happens when DEBUG is set to true.
     */
    private String TAG = "MainLockView";
    private boolean DEBUG = false;
    private TouchViewPager mPager;
    private LockerHelper mMonitor;
    private TextView tvBatteryLevel, netWorkName;
    private Context context;
    private FrameLayout frlLayoutLockScreenBackground;
    private BlurringView mBlurringView;
    private ImageView backgroundImageView;
    private ImageView iconInternet, iconBlueooth, iconRotate, iconSilent, iconBattery, iconNetwork;
    private com.jalrilio.neon3d.neon.common.PreferencesHelper appPreference;
    private TelephonyManager mTelephonyManager;
    /**
     * Burst state for hit(): count is the number of volume presses in the current burst, and
     * hitTime is the wall-clock time of the latest press in milliseconds.
     */
    private int count = 0;
    private long hitTime = 0;

    public LockerView(Context context) {
        super(context);
    }

    public LockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LockerView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.e("onConfigurationChanged", newConfig.toString());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The cast requires the root of layout_lockerview to be a LockerView; the returned view is
     * empty until openLayout is called on it.
     */
    public static LockerView fromXml(Context context) {
        return (LockerView) View.inflate(context,
                com.jalrilio.neon3d.neon.R.layout.layout_lockerview, null);
    }

    /**
     * The order matters here. Preferences are read first because initViews and addStatusBar depend
     * on them, and the telephony manager is taken from the monitor before addStatusBar runs,
     * because initTopBar calls onNetworkChange, which reads mTelephonyManager.
     */
    public void openLayout() {
        context = getContext();
        appPreference = Locker.getInsntance().getPreferenceHelper();
        com.jalrilio.neon3d.neon.common.ImageHelper.loadCache(context, appPreference);
        EmptyLayout lockScreen = EmptyLayout.fromXml(context, null);

        mPager = (TouchViewPager) findViewById(com.jalrilio.neon3d.neon.R.id.viewpager);

        int lockStyle = appPreference.getLockStyle();
        // Any non-negative style counts as secured, including styles other than 0 and 1, which get
        // a blank first page; a negative style means plain swipe-to-unlock.
        boolean isSecured = lockStyle >= 0;
        // Page 0 is the unlock UI or a blank view, page 1 is the main lock screen, and page 2 is
        // blank.
        View[] mViews = new View[3];
        if (lockStyle == 0) {
            mViews[0] = PasscodeView.fromXml(context, null);
        } else if (lockStyle == 1) {
            mViews[0] = PatternLocker.fromXml(context, mPager);
        } else {
            mViews[0] = new View(context);
        }
        mViews[1] = lockScreen;
        mViews[2] = new View(context);
        mMonitor = new LockerHelper(context, this);
        mMonitor.registerReceiver();
        mTelephonyManager = mMonitor.getTelephonyManager();
        initViews();
        addStatusBar();
        mPager.setAdapter(new LockerPagerAdapter(mViews));

        // A limit of 3 keeps every page attached, so the passcode or pattern view is not torn down
        // while the user is on another page; starting on index 1 shows the main screen first.
        mPager.setOffscreenPageLimit(3);
        mPager.setCurrentItem(1);

        if (mBlurringView != null) {
            // The blur starts fully transparent, so the sharp background shows on the main page.
            ViewCompat.setAlpha(mBlurringView, 0f);
        }

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When secured, the blank page 2 bounces straight back to page 1, so only the
                // unlock UI on page 0 can be reached; returning to page 1 clears any pending
                // intent. Unlocking is then left to the page 0 view.
                if (isSecured) {
                    if (position == 1) {
                        Locker.getInsntance().setPendingIntent(null);
                    } else if (position == 2) {
                        mPager.setCurrentItem(1);
                    }
                    return;
                }

                // When not secured, settling on either side page unlocks. The unlock is posted 500
                // ms later on a Handler bound to the current thread's looper.
                if (position == 0 || position == 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Locker.getInsntance().unlockScreen(true);
                        }
                    }, 500);

                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (LockUtils.API < Build.VERSION_CODES.HONEYCOMB) {
                    return;
                }
                // The blur alpha tracks the swipe. At position 0 with offset o, alpha is 1 - o, so
                // page 0 is fully blurred and page 1 is clear. At position 1, alpha equals the
                // offset, so halfway toward page 2 gives 0.5.
                if (mBlurringView != null) {
                    if (position == 0) {
                        ViewCompat.setAlpha(mBlurringView, 1f - positionOffset);
                    } else if (position == 1) {
                        ViewCompat.setAlpha(mBlurringView, positionOffset);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // initViews is given the Locker instance before updateMusicLayout runs.
        if (EmptyLayout.getInstance() != null) {
            EmptyLayout.getInstance().initViews(Locker.getInsntance());
        }

        if (EmptyLayout.getInstance() != null) {
            EmptyLayout.getInstance().updateMusicLayout();
        }

        // Notifications are rendered into the main lock-screen page built above.
        NotificationView.getInstance().init(context, lockScreen,
                Locker.getInsntance());
    }

    /**
     * Nothing is added when the status bar is turned off. If the custom status bar is enabled, the
     * full icon bar is inflated and initialised. Otherwise a plain strip in the chosen colour at
     * half opacity is used. In both cases the strip is as tall as the system status bar and is
     * added to the notification_tray container.
     */
    private void addStatusBar() {
        if (!appPreference.isStatusBarVisible()) {
            return;
        }
        int statusBgColor = appPreference.getStatusBgColor();
        View statusLayout = new View(context);
        if (isStatusEnabled()) {
            statusLayout = inflate(context, com.jalrilio.neon3d.neon.R.layout.layout_stat, null);
            initTopBar(statusLayout);
            statusLayout.setBackgroundColor(statusBgColor);

        } else {
            statusLayout.setBackgroundColor(statusBgColor);
            ViewCompat.setAlpha(statusLayout, 0.5f);
        }

        LayoutParams mLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LockUtils.ScreenUtil.getStatusBarHeight(context));
        RelativeLayout topMenuStatus = (RelativeLayout) findViewById(com.jalrilio.neon3d.neon.R.id.notification_tray);
        topMenuStatus.addView(statusLayout, mLp);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // With emergency mode on, both volume keys are consumed on press and release, but only
        // ACTION_DOWN counts toward an unlock, so a full press and release counts once. Home is
        // dispatched normally.
        if (Locker.getInsntance() != null
                && Locker.getInsntance().getPreferenceHelper()
                .isEmergencyEnabled()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                    return super.dispatchKeyEvent(event);

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (action == KeyEvent.ACTION_DOWN) {
                        hit();
                    }
                    return true;
                default:
                    break;
            }
        } else {
            // Without emergency mode, every key event refreshes the volume seek bar before normal
            // dispatch, so volume changes show on the lock screen.
            if (EmptyLayout.getInstance() != null) {
                EmptyLayout.getInstance().updateSeekbarVolumn();
            }
        }

        return super.dispatchKeyEvent(event);

    }

    // Two volume key presses less than a second apart unlock the screen
    private boolean hit() {
        // Each press within 1000 ms of the previous press extends the burst and restarts the
        // window. For example, presses at 0 ms and 600 ms give count 2 and an unlock, and presses
        // at 0, 900 and 1800 ms also chain. A press after a longer gap starts a new burst at 1.
        // The result is true in both branches.
        long diff = System.currentTimeMillis() - hitTime;
        if (diff < 1000) {
            count++;
            hitTime = System.currentTimeMillis();
            if (count > 1 && Locker.getInsntance() != null) {
                Locker.getInsntance().unlockScreen(true);
            }
            return true;
        } else {
            count = 1;
            hitTime = System.currentTimeMillis();
            return true;
        }

    }

    /**
     * Every icon field is looked up only here, so these fields stay null unless the custom status
     * bar was inflated; the update methods check for null because of this. The initial Bluetooth,
     * rotation, silent and network states are then applied once.
     */
    private void initTopBar(View statusLayout) {
        tvBatteryLevel = (TextView) statusLayout
                .findViewById(com.jalrilio.neon3d.neon.R.id.tv_stat_battery);
        iconInternet = (ImageView) statusLayout
                .findViewById(com.jalrilio.neon3d.neon.R.id.im_stat_inernet);
        iconBlueooth = (ImageView) statusLayout
                .findViewById(com.jalrilio.neon3d.neon.R.id.im_stat_bluetooth);

        iconRotate = (ImageView) statusLayout
                .findViewById(com.jalrilio.neon3d.neon.R.id.im_stat_rotate);

        iconSilent = (ImageView) statusLayout
                .findViewById(com.jalrilio.neon3d.neon.R.id.im_stat_silent);

        iconNetwork = (ImageView) statusLayout
                .findViewById(com.jalrilio.neon3d.neon.R.id.im_stat_network);

        netWorkName = (TextView) statusLayout
                .findViewById(com.jalrilio.neon3d.neon.R.id.tv_stat_network);
        iconBattery = (ImageView) statusLayout
                .findViewById(com.jalrilio.neon3d.neon.R.id.im_stat_battery);
        updateBluetooth(LockUtils.SystemUtil.getBluetooth());
        updateRotate(LockUtils.SystemUtil.isAutoOrientaitonEnable(context));
        updateSilent(LockUtils.SystemUtil.isSilentEnable(context));
        onNetworkChange();

    }

    /**
     * The blur view is only looked up on Honeycomb and later; on older versions it stays null and
     * every blur step is skipped.
     */
    private void initViews() {
        frlLayoutLockScreenBackground = (FrameLayout) findViewById(com.jalrilio.neon3d.neon.R.id.locker_bg_root);
        backgroundImageView = (ImageView) findViewById(com.jalrilio.neon3d.neon.R.id.lock_bg);

        if (LockUtils.API >= Build.VERSION_CODES.HONEYCOMB) {
            mBlurringView = (BlurringView) findViewById(com.jalrilio.neon3d.neon.R.id.blurr_view);
        }

        // The background bitmap loads asynchronously through Glide, so the view is shown before
        // the image arrives.
        ImageHelper.loadImageWithPlaceHolder(context, appPreference).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation anim) {
                if (bitmap != null) {
                    backgroundImageView.setImageBitmap(bitmap);
                    if (mBlurringView != null) {
                        // Once the image is in place, the blur is pointed at the background
                        // container and reset to transparent, matching the starting state set in
                        // openLayout.
                        mBlurringView
                                .setBlurredView(frlLayoutLockScreenBackground);
                        ViewCompat.setAlpha(mBlurringView, 0f);
                        mBlurringView.invalidate();
                        // An animated NeonView background is initialised here; any other image
                        // view is just redrawn. Both happen only inside the blur branch.
                        if (backgroundImageView instanceof NeonView) {
                            ((NeonView) backgroundImageView).init();
                        } else {
                            backgroundImageView.invalidate();

                        }
                    }

                }
            }
        });


    }

    /**
     * Returns to the main page and refreshes the network display, for example when the screen is
     * shown again.
     */
    public void reset() {
        if (mPager != null) {
            mPager.setCurrentItem(1);
        }
        onNetworkChange();
    }

    /**
     * Any positive blur value locks swiping, and zero or a negative value unlocks it. mPager is
     * not null-checked here, so openLayout must have run first.
     */
    public void valueBlur(float value) {
        if (value > 0) {
            mPager.setPagingEnabled(false);
        } else {
            mPager.setPagingEnabled(true);
        }
        if (mBlurringView != null) {
            ViewCompat.setAlpha(mBlurringView, value);
        }
    }

    /**
     * Unlike valueBlur, this is a no-op before openLayout.
     */
    public void setPagingEnabled(boolean isEnable) {
        if (mPager != null) {
            mPager.setPagingEnabled(isEnable);
        }
    }

    private void setBatteryLifeResource(int res) {
        iconBattery.setImageResource(res);
    }

    public void show(boolean isShow) {
        setVisibility(isShow ? View.VISIBLE : View.GONE);
        // When the view is shown, the shared EmptyLayout is re-enabled. Hiding it uses GONE, so it
        // also gives up its layout space.
        if (isShow)
            EmptyLayout.getInstance().enable();
    }

    /**
     * Tears down the shared EmptyLayout, the notification receiver and the monitor's receivers.
     * The monitor is nulled so a second call skips unregistering it.
     */
    public void unRegister() {
        if (EmptyLayout.getInstance() != null) {
            EmptyLayout.getInstance().destror();
        }
        NotificationView.getInstance().unregister(context);
        if (mMonitor != null) {
            mMonitor.unregisterReceiver();
            mMonitor = null;
        }

    }

    /**
     * Returns early when no custom status bar was inflated. When the SIM is ready, the network
     * operator name is shown, falling back to the SIM operator name, with a full-strength icon.
     * When the SIM is not ready, the display is left as it was; onSignalStrenghtChange updates it
     * later.
     */
    protected void updateNetworkInformation() {
        if (netWorkName == null) {
            return;
        }

        if (netWorkName != null && mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simOperatorName = mTelephonyManager.getNetworkOperatorName();
            if (simOperatorName == null) {
                simOperatorName = mTelephonyManager.getSimOperatorName();
            }
            if (simOperatorName != null) {
                netWorkName.setText(simOperatorName);
                iconNetwork.setVisibility(View.VISIBLE);
                iconNetwork.setImageResource(com.jalrilio.neon3d.neon.R.drawable.ic_stat_signal_4);
            } else {
                iconNetwork.setVisibility(View.GONE);
                netWorkName.setText(com.jalrilio.neon3d.neon.R.string.no_service);

            }
        }
    }

    @Override
    public void onBatteryUpdate(int status, int level) {
        if (tvBatteryLevel == null) {
            return;
        }
        tvBatteryLevel.setText(level + "%");

        // The charging icon takes precedence over the level. Otherwise the level maps to bands:
        // 1–25 shows ic_battery1, 26–50 ic_battery2, 51–75 ic_battery3 and above 75 ic_battery4.
        // For example, 60 shows ic_battery3.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            setBatteryLifeResource(com.jalrilio.neon3d.neon.R.drawable.ic_battery_charging);
        } else {

            if (level > 0 && level <= 25) {
                setBatteryLifeResource(com.jalrilio.neon3d.neon.R.drawable.ic_battery1);
            } else if (level > 10 && level <= 25) {
                setBatteryLifeResource(com.jalrilio.neon3d.neon.R.drawable.ic_battery1);
            } else if (level > 25 && level <= 50) {
                setBatteryLifeResource(com.jalrilio.neon3d.neon.R.drawable.ic_battery2);
            } else if (level > 50 && level <= 75) {
                setBatteryLifeResource(com.jalrilio.neon3d.neon.R.drawable.ic_battery3);
            } else if (level > 75) {
                setBatteryLifeResource(com.jalrilio.neon3d.neon.R.drawable.ic_battery4);

            }

        }

    }

    /**
     * These three toggles hide their icon with GONE rather than just dimming it, so neighbouring
     * icons close the gap.
     */
    public void updateBluetooth(boolean isEnable) {
        if (!isStatusEnabled()) {
            return;
        }
        int visibility = isEnable ? View.VISIBLE : View.GONE;
        if (iconBlueooth != null) {
            iconBlueooth.setVisibility(visibility);
        }
    }

    public void updateSilent(boolean isEnable) {
        if (!isStatusEnabled()) {
            return;
        }
        int visibility = isEnable ? View.VISIBLE : View.GONE;

        if (iconSilent != null) {
            iconSilent.setVisibility(visibility);
        }
    }

    public void updateRotate(boolean isEnable) {
        if (!isStatusEnabled()) {
            return;
        }
        int visibility = isEnable ? View.VISIBLE : View.GONE;

        if (iconRotate != null) {
            iconRotate.setVisibility(visibility);
        }
    }

    @Override
    public void onNetworkChange() {
        if (EmptyLayout.getInstance() != null) {
            EmptyLayout.getInstance().updateWifi();
        }
        if (!isStatusEnabled()) {
            return;
        }
        setResourceForNetwork(iconInternet);
        updateNetworkInformation();
    }

    /**
     * Static, so it can drive any image view, not just this status bar. Wi-Fi takes precedence
     * over mobile data. On mobile data, an unknown network type (icon 0) leaves the image and
     * visibility unchanged. With neither connection the icon is made INVISIBLE, so its space is
     * kept.
     */
    public static void setResourceForNetwork(ImageView imView) {
        if (imView == null) {
            return;
        }
        try {
            ConnectivityManager cmg = (ConnectivityManager) imView
                    .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            TelephonyManager manager = (TelephonyManager) imView.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // A device without a mobile radio has no mobile network info.
            NetworkInfo mobileInfo = cmg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
            boolean wifi = cmg.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnectedOrConnecting();

            if (wifi) {
                imView.setImageResource(com.jalrilio.neon3d.neon.R.drawable.ic_stat_wifi);
                imView.setVisibility(View.VISIBLE);
            } else if (mobile) {
                int iconRes = getNetworkTypeIcon(manager.getNetworkType());
                if (iconRes != 0) {
                    imView.setImageResource(iconRes);
                    imView.setVisibility(View.VISIBLE);
                }
            } else {
                imView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onTimeUpdate() {
        if (EmptyLayout.getInstance() != null) {
            EmptyLayout.getInstance().onTimeUpdate();
        }

    }

    @Override
    public void onSignalStrenghtChange(int signalStrength, int simState) {
        if (DEBUG) {
            Log.e(TAG, " state" + simState + signalStrength);
        }
        if (!isStatusEnabled()) {
            return;
        }
        if (netWorkName == null) {
            return;
        }

        // A signal is shown only with a SIM present and a positive strength; otherwise the icon is
        // hidden and the "no service" text is shown. Strength is bucketed in steps of 20: for
        // example, 45 gives ic_stat_signal_3 and 80 or more gives ic_stat_signal_5.
        if (netWorkName != null && simState != TelephonyManager.SIM_STATE_ABSENT && signalStrength > 0) {
            iconNetwork.setVisibility(View.VISIBLE);
            String simOperatorName = mTelephonyManager.getNetworkOperatorName();
            if (simOperatorName == null) {
                simOperatorName = mTelephonyManager.getSimOperatorName();
            }
            if (simOperatorName != null) {
                netWorkName.setText(simOperatorName);
            }
            if (DEBUG) {
                Log.e(TAG + " network", "" + signalStrength);
            }
            if (signalStrength > 0 && signalStrength < 20) {
                setNetworkImage(com.jalrilio.neon3d.neon.R.drawable.ic_stat_signal_1);

            } else if (signalStrength >= 20 && signalStrength < 40) {
                setNetworkImage(com.jalrilio.neon3d.neon.R.drawable.ic_stat_signal_2);
            } else if (signalStrength >= 40 && signalStrength < 60) {
                setNetworkImage(com.jalrilio.neon3d.neon.R.drawable.ic_stat_signal_3);
            } else if (signalStrength >= 60 && signalStrength < 80) {
                setNetworkImage(com.jalrilio.neon3d.neon.R.drawable.ic_stat_signal_4);
            } else if (signalStrength >= 80) {
                setNetworkImage(com.jalrilio.neon3d.neon.R.drawable.ic_stat_signal_5);

            }

        } else {
            iconNetwork.setVisibility(View.GONE);
            netWorkName.setText(com.jalrilio.neon3d.neon.R.string.no_service);
        }

    }

    private void setNetworkImage(int resourceID) {
        if (iconNetwork == null) {
            return;
        }
        iconNetwork.setImageResource(resourceID);
    }

    @Override
    public boolean isStatusEnabled() {
        return appPreference == null ? true
                : (appPreference.isStatusBarVisible() && appPreference
                .isCustomStatus());
    }

    /**
     * start resumes the animated background and resets the lock-screen page; stop only pauses the
     * background.
     */
    public void start() {
        if (backgroundImageView instanceof NeonView) {
            ((NeonView) backgroundImageView).init();
        }
        if (EmptyLayout.getInstance() != null) {
            EmptyLayout.getInstance().reset();
        }
    }

    public void stop() {
        if (backgroundImageView instanceof NeonView) {
            ((NeonView) backgroundImageView).pause();
        }
    }

    /**
     * Returns to the main page without unlocking.
     */
    public void openLock() {
        if (mPager != null) {
            mPager.setCurrentItem(1);
        }

    }

    /**
     * 1xRTT, CDMA, EDGE, GPRS and iDEN map to the EDGE icon; the EVDO variants, eHRPD, the HSPA
     * family and UMTS map to the 3G icon; and LTE maps to the 4G icon. Any other type returns 0,
     * which setResourceForNetwork treats as "no icon".
     */
    public static int getNetworkTypeIcon(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return com.jalrilio.neon3d.neon.R.drawable.ic_edge;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return com.jalrilio.neon3d.neon.R.drawable.ic_edge;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return com.jalrilio.neon3d.neon.R.drawable.ic_edge;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_three_g;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_three_g;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_three_g;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_three_g;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return com.jalrilio.neon3d.neon.R.drawable.ic_edge;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_three_g;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_three_g;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_three_g;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_three_g;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return com.jalrilio.neon3d.neon.R.drawable.ic_edge;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_4g;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return com.jalrilio.neon3d.neon.R.drawable.ic_stat_three_g;

            default:
                return 0;
        }
    }
}
