/*
 * Collects time, battery, connectivity and GSM signal events and relays each to an ILockerDelegate
 * on the handler's thread. Broadcasts and the phone listener only post messages; handleMessage
 * sends them on to protected handle methods that call the delegate. Time events are always
 * subscribed, while network, battery and signal events are subscribed only if the delegate reports
 * status enabled during construction. The signal listener starts in the constructor, but the
 * receiver starts only with registerReceiver; unregisterReceiver stops both.
 */
package com.jalrilio.neon3d.neon.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class LockerHelper {

    public TelephonyManager getTelephonyManager() {
        return tm;
    }

    /**
     * Receives the relayed events on the handler's thread; isStatusEnabled is asked once, by the
     * constructor.
     */
    public interface ILockerDelegate{
        void onTimeUpdate();
        void onBatteryUpdate(int mBatteryState, int mBatteryLevel);
        void onNetworkChange();
        void onSignalStrenghtChange(int signalStrength, int simState);
        boolean isStatusEnabled();
    }
    private static final String TAG = "LockerHelper";
    private static final boolean DEBUG = false;

    /**
     * Message codes for the handler's `what` field; battery and signal messages carry their two
     * ints in arg1 and arg2.
     */
    private static final int MSG_SIGNAL_CHANGED = 300;
    private static final int MSG_TIME_UPDATE = 301;
    private static final int MSG_BATTERY_UPDATE = 302;
    private static final int MSG_NETWORK_CHANGE = 303;



    private final Context mContext;
    private final ILockerDelegate mDelegate;
    private IntentFilter mFilter;
    private TelephonyManager tm;
    private BroadcastReceiver mReceiver;
    private MyTelListener mTelListener;
    private final Handler mHandler;

    protected void handleBatteryUpdate(int mBatteryState, int mBatteryLevel) {
        mDelegate.onBatteryUpdate(mBatteryState, mBatteryLevel);
    }


    protected void handleSignalUpdate(int signalStrenghtInPercent, int simState) {
        mDelegate.onSignalStrenghtChange(signalStrenghtInPercent, simState);
    }

    protected void handleTimeUpdate() {
        mDelegate.onTimeUpdate();
    }

    public LockerHelper(Context context, ILockerDelegate delegate) {
        // The application context is kept so the receiver is registered and unregistered on the
        // same long-lived context.
        mContext = context.getApplicationContext();
        mDelegate = delegate;

        // A no-argument Handler binds to the constructing thread's looper, so this class must be
        // built on a looper thread, and every delegate callback runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TIME_UPDATE:
                        handleTimeUpdate();
                        break;

                    case MSG_BATTERY_UPDATE:
                        handleBatteryUpdate(msg.arg1, msg.arg2);
                        break;

                    case MSG_NETWORK_CHANGE:
                        handleNetworkChanges();
                        break;

                    case MSG_SIGNAL_CHANGED:
                        handleSignalUpdate(msg.arg1, msg.arg2);
                        break;
                }
            }
        };

        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // The filter is fixed here; a later change in isStatusEnabled does not add or remove
        // actions.
        if(mDelegate.isStatusEnabled()) {
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // The phone listener is registered here, not in registerReceiver; unregisterReceiver
            // stops it.
            mTelListener = new MyTelListener();
            tm.listen(mTelListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        // Each branch only posts a message, so the delegate is never called directly from
        // onReceive.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ||
                        WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_NETWORK_CHANGE));
                } else if(Intent.ACTION_TIME_TICK.equals(action) ||
                        Intent.ACTION_TIME_CHANGED.equals(action) ||
                        Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_TIME_UPDATE));
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // Missing extras give status BATTERY_STATUS_UNKNOWN and level 0; both travel
                    // as arg1 and arg2.
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                            BatteryManager.BATTERY_STATUS_UNKNOWN);
                    int mBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_BATTERY_UPDATE, status, mBatteryLevel));
                }
            }
        };
    }

    protected void handleNetworkChanges() {
        mDelegate.onNetworkChange();
    }


    public void registerReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so when status is enabled, registering delivers the
        // current battery state at once.
        mContext.registerReceiver(mReceiver, mFilter);
    }
    public void unregisterReceiver() {
        // The signal listener is stopped only if the constructor created it.
        if (mTelListener != null)
            tm.listen(mTelListener, PhoneStateListener.LISTEN_NONE);
        // unregisterReceiver throws when the receiver is not registered; catching it lets this
        // method run without a prior registerReceiver or run twice.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    class MyTelListener extends PhoneStateListener {

        /**
         * Last raw GSM reading, in the 0..31 range or 99.
         */
        int signalStrength;
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            
            // Only GSM readings are reported; other network types produce no delegate call.
            if (signalStrength.isGsm()) {
                if (mHandler == null)
                    return;
                this.signalStrength = signalStrength.getGsmSignalStrength();
                int simState = tm.getSimState();
                mHandler.sendMessage(mHandler.obtainMessage(LockerHelper.MSG_SIGNAL_CHANGED,
                        calculateSignalStrengthInPercent(this.signalStrength), simState));
            }
        }
        // 99 means unknown; otherwise the GSM range 0..31 is scaled to percent
        private int calculateSignalStrengthInPercent(int gsmSignalStrength) {
            // For example, 15 gives 15 / 31 × 100 ≈ 48.39, truncated to 48; 31 gives 100, 0 gives
            // 0, and 99 gives -1.
            return (gsmSignalStrength == 99 ? -1 : (int) (gsmSignalStrength / 31.0F * 100.0F));
        }

    }

}
