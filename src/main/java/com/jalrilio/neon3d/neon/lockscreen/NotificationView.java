/*
 * Shows the device's notifications as a list on the lock screen, kept in step through in-app
 * broadcasts. init registers mReceiver for add, update and removed broadcasts, asks for all
 * current notifications with SHOW_ALL, and wires the clear-all button, swipe-to-dismiss and row
 * taps. The receiver looks each entry up in the listener service's shared map, changes the adapter
 * under its lock and then calls invalidateItems to show or hide the container and clear-all
 * button. Swipes and clear-all go back out as CLEAR and CLEAR_ALL broadcasts limited to this app's
 * package. init must run before any broadcast is handled, and unregister releases the receiver and
 * views.
 */
package com.jalrilio.neon3d.neon.lockscreen;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrilio.neon3d.neon.R;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.services.NotificationsListenerService;
import com.jalrilio.neon3d.neon.views.SwipeDismissListViewTouchListener;

import java.util.ArrayList;
import java.util.List;

public class NotificationView {

    /**
     * SHOW_ALL, CLEAR_ALL and CLEAR are only sent by this class, while ADD, UPDATE and REMOVED are
     * only received by mReceiver.
     */
    public final static String ACTION_NOTIFICATION_SHOW_ALL = "com.jalrilio.lock.screen.NotificationAction.SHOW_ALL";
    public final static String ACTION_NOTIFICATION_ADD = "com.jalrilio.lock.screen.NotificationAction.ADD";
    public final static String ACTION_NOTIFICATION_UPDATE = "com.jalrilio.lock.screen.NotificationAction.UPDATE";
    public final static String ACTION_NOTIFICATION_REMOVED = "com.jalrilio.lock.screen.NotificationAction.REMOVED";
    public final static String ACTION_NOTIFICATION_CLEAR_ALL = "com.jalrilio.lock.screen.NotificationAction.CLEAR_ALL";
    public final static String ACTION_NOTIFICATION_CLEAR = "com.jalrilio.lock.screen.NotificationAction.CLEAR";

    /**
     * The secure setting holds colon-separated flattened component names of the notification
     * listeners the user has allowed.
     */
    private final static String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    /**
     * container wraps the whole list area; clearNotification is the clear-all button, visible only
     * while some entry is cancelable.
     */
    private View container, clearNotification;
    /**
     * One shared instance holds the context, views and receiver, so init from a new screen
     * replaces what an earlier init set; unregister lets them go.
     */
    private static NotificationView instance = new NotificationView();

    private NotificationView() {
    }

    public static NotificationView getInstance() {
        return instance;
    }

    /**
     * Does nothing below API 18. If listener access is not granted or the preference is off, it
     * returns with the container hidden and no receiver registered.
     */
    public void init(Context context, View root, final ILocker lock) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;
        // The receiver registered by an earlier init is dropped before registering again.
        unregister(mContext);
        mContext = context;
        final PreferencesHelper appPreference = lock.getPreferenceHelper();
        container = root.findViewById(R.id.notifiation_container);
        // The container stays hidden until invalidateItems finds at least one row.
        container.setVisibility(View.INVISIBLE);
        if (!isEnabled(mContext) || !appPreference.isNotificationEnabled()) {
            container.setVisibility(View.INVISIBLE);
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTIFICATION_ADD);
        filter.addAction(ACTION_NOTIFICATION_UPDATE);
        filter.addAction(ACTION_NOTIFICATION_REMOVED);
        // A failed registration is swallowed, after which no add, update or removed broadcast
        // reaches the list.
        try {
            mContext.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
        }
        mListView = (ListView) root.findViewById(R.id.list_noti);
        clearNotification = root.findViewById(R.id.im_clear_all_notification);
        clearNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.sendBroadcast(new Intent(ACTION_NOTIFICATION_CLEAR_ALL).setPackage(mContext.getPackageName()));
            }
        });
        // A fresh adapter per init means rows from an earlier screen are not carried over; the
        // list fills only from broadcasts handled afterwards.
        mAdapter = new InfoListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.clearAll();
        try {
            mContext.sendBroadcast(new Intent(NotificationView.ACTION_NOTIFICATION_SHOW_ALL).setPackage(mContext.getPackageName()));
        } catch (Exception e) {
        }
        final SwipeDismissListViewTouchListener listener =
                new SwipeDismissListViewTouchListener(mListView, new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    // A row may be swiped only if its entry is cancelable; if the lookup throws,
                    // the row is treated as dismissable.
                    @Override
                    public boolean canDismiss(int position) {
                        try {
                            Log.e("canDismiss", "" + mAdapter.getItem(position).toString());
                            return mAdapter.getItem(position).cancelable;
                        } catch (Exception e) {
                            return true;
                        }
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        for (int position : reverseSortedPositions) {
                            NTBean entry = mAdapter.getItem(position);
                            Intent actionIntent = new Intent(NotificationView.ACTION_NOTIFICATION_CLEAR);
                            actionIntent.putExtra("notification_ID", entry.mId);
                            actionIntent.putExtra("notification_KEY", entry.mKey);
                            actionIntent.putExtra("notification_package", entry.packageName);
                            actionIntent.setPackage(NotificationView.this.mContext.getPackageName());
                            NotificationView.this.mContext.sendBroadcast(actionIntent);
                            mAdapter.removeAt(position);
                        }
                        // Removing the last row hides the container here.
                        invalidateItems();
                    }
                });
        mListView.setOnTouchListener(listener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Hands the tapped entry's pending intent to the locker, then either moves the parent
            // ViewPager to page 0 when a secured lock is on, or unlocks at once. root's parent
            // must be a ViewPager for the cast to hold.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NTBean entry = mAdapter.getItem(position);
                if (entry.pIntent != null)
                    lock.setPendingIntent(entry.pIntent);
                if (appPreference.isSecuredLockEnabled())
                    ((ViewPager) root.getParent()).setCurrentItem(0);
                else
                    lock.unlockScreen(true);
            }
        });
    }

    /**
     * Must follow every list change; reads mAdapter and container, so it is only valid while
     * init's views are held.
     */
    private void invalidateItems() {
        if (mAdapter.getCount() > 0) {
            container.setVisibility(View.VISIBLE);
            clearNotification.setVisibility(mAdapter.isAnyCancelable() ? View.VISIBLE : View.INVISIBLE);
        } else
            container.setVisibility(View.INVISIBLE);
    }

    /**
     * With a null context or below API 18 nothing happens. The fields are cleared only when
     * unregisterReceiver returns without throwing.
     */
    public void unregister(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;
        if (context != null && mReceiver != null) {
            try {
                context.unregisterReceiver(mReceiver);
                // Nothing is registered any more: the context and views are let go.
                mContext = null;
                container = clearNotification = null;
                mListView = null;
                mAdapter = null;
            } catch (Exception e) {
            }
        }
    }

    private ListView mListView;
    private InfoListAdapter mAdapter;
    private Context mContext;
    /**
     * Registered without a handler, so onReceive runs on the main thread. synchronized (mAdapter)
     * takes the same monitor as the adapter's synchronized methods, since those lock on the
     * adapter instance.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;
            if (action.equals(ACTION_NOTIFICATION_UPDATE)) {
                // An update empties the list and hides the container; rows come back through
                // later add broadcasts.
                synchronized (mAdapter) {
                    mAdapter.clearAll();
                    invalidateItems();
                }
            } else if (action.equals(ACTION_NOTIFICATION_ADD)) {

                // An add broadcast carries only the key; the entry itself comes from the service's
                // static map, and a key no longer there is ignored.
                String key = intent.getExtras().getString("notification_KEY");
                if (!NotificationsListenerService._notifications.containsKey(key))
                    return;
                NTBean info = NotificationsListenerService._notifications.get(key);

                if (info == null) {
                    return;
                }
                synchronized (mAdapter) {
                    mAdapter.add(info);
                    invalidateItems();
                }
            } else if (action.equals(ACTION_NOTIFICATION_REMOVED)) {
                Bundle extras = intent.getExtras();
                // Removal matches on id, package and key.
                int id = extras.getInt("notification_ID");
                String packageName = extras.getString("notification_package");
                String key = extras.getString("notification_KEY");
                synchronized (mAdapter) {
                    mAdapter.remove(id, packageName, key);
                    invalidateItems();
                }
            }
        }
    };

    /**
     * Holds entries newest first. getCount caps the visible rows at ten while the list and
     * isAnyCancelable still cover every entry.
     */
    private static class InfoListAdapter extends BaseAdapter {

        private final List<NTBean> nInfoList = new ArrayList<>();

        private Context nContext;
        private LayoutInflater nInflater;

        public InfoListAdapter(Context context) {
            nInflater = LayoutInflater.from(context);
            nContext = context;
        }

        /**
         * Replaces any entry with the same id, package and key. An incoming entry without a large
         * view never replaces one that has it: the method returns before changing the list or
         * notifying.
         */
        public synchronized void add(NTBean info) {
            try {
                // Entries match on id, package and key, so notifications sharing an id under other
                // tags stay apart.
                List<Integer> del = new ArrayList<>();
                int pos = 0;
                for (NTBean n : nInfoList) {
                    if (info.mId == n.mId && info.packageName.equals(n.packageName) && info.mKey.equals(n.mKey)) {
                        if (n.hasLarge && !info.hasLarge)
                            return;
                        else
                            del.add(pos);
                    }
                    pos++;
                }
                for (Integer ii : del) {
                    // Unboxing to int makes the call List.remove(int index), not remove(Object),
                    // which would look for an Integer element.
                    int p = ii;
                    nInfoList.remove(p);
                }
                // The newest item goes first.
                nInfoList.add(0, info);
            } catch (Exception ignored) {
            }
            notifyDataSetChanged();
        }

        public synchronized boolean isAnyCancelable() {
            for (NTBean entry : nInfoList) {
                if (entry.cancelable)
                    return true;
            }
            return false;
        }

        public synchronized void removeAt(int pos) {
            try {
                nInfoList.remove(pos);
            } catch (Exception e) {
            }
            notifyDataSetChanged();
        }

        /**
         * Breaking right after the removal stops the for-each loop from stepping on a modified
         * list, which would throw ConcurrentModificationException. List.remove(Object) finds its
         * target through NTBean.equals.
         */
        public synchronized void remove(int id, String packageName, String key) {

            for (NTBean entry : nInfoList) {
                if (entry.mId == id && entry.packageName.equals(packageName) && entry.mKey.equals(key)) {
                    try {
                        nInfoList.remove(entry);
                    } catch (Exception e) {
                    }
                    break;
                }
            }
            // refresh all
            notifyDataSetChanged();
        }

        public void clearAll() {
            nInfoList.clear();
            notifyDataSetChanged();
        }

        /**
         * With 14 entries the list view shows 10 rows; entries past index 9 are never drawn.
         */
        @Override
        public int getCount() {
            int s = nInfoList.size();
            if (s > 10)
                s = 10;
            return s;
        }

        @Override
        public NTBean getItem(int position) {
            return nInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their old content, so both containers are emptied before viewSmall is
         * applied into contentView. bigContentView is only emptied here. The applied view is
         * whitened when a system layout is detected or its background gives color 0; a failure
         * while applying leaves the row empty.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = nInflater.inflate(R.layout.layout_notification_item, parent, false);
                holder = new ViewHolder();
                holder.contentView = (ViewGroup) convertView.findViewById(R.id.noti_content_view);
                holder.bigContentView = (ViewGroup) convertView.findViewById(R.id.noti_content_view_large);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NTBean info = nInfoList.get(position);

            holder.contentView.removeAllViews();
            holder.bigContentView.removeAllViews();
            View baseView = null;
            if (info.viewSmall != null) {
                try {
                    baseView = info.viewSmall.apply(nContext, holder.contentView);
                    holder.contentView.addView(baseView);

                    int color = getBackgroundColor(baseView);
                    Log.e("color", color + "");
                    boolean isSystem = isSystemView(baseView);

                    if (isSystem || color == 0)
                        whitenView(baseView, isSystem);


                } catch (Exception e) {
                }
            }
            return convertView;
        }

        /**
         * Both a non-ColorDrawable background and a fully transparent color give 0, so getView
         * treats them alike.
         */
        public int getBackgroundColor(View v) {
            Drawable background = v.getBackground();
            if (background instanceof ColorDrawable)
                return ((ColorDrawable) background).getColor();
            return 0;
        }

        /**
         * Depth-first search that returns true at the first leaf that is a TextView with id text1
         * or title, or an ImageView with id icon. The text color is only logged.
         */
        boolean isSystemView(View v) {
            if (v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (isSystemView(viewGroup.getChildAt(i)))
                        return true;
                }
            } else {
                if (v instanceof TextView) {
                    int textColor = ((TextView) v).getCurrentTextColor();
                    Log.e("textColor" + v.getId(), textColor + " :islight- " + isLight(textColor));

                    //default color for textview $android.R.id.title & $android.R.id.text1


                    if (v.getId() == android.R.id.text1)
                        return true;

                    if (v.getId() == android.R.id.title)
                        return true;
                } else if (v instanceof ImageView) {
                    if (v.getId() == android.R.id.icon)
                        return true;

                }
            }
            return false;
        }

        /**
         * Weighted channel sum on a 0 to 255 scale with cutoff 186: white gives 255 and counts as
         * light, while pure green gives 0.587 × 255 ≈ 149.7 and does not.
         */
        boolean isLight(int color) {
            double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
            return luminance > 186.0;
        }

        /**
         * Every TextView leaf turns white. ImageViews other than the icon are tinted light gray
         * only for system layouts, and an ImageButton, being an ImageView subclass, takes the
         * ImageView branch.
         */
        private void whitenView(View v, boolean isSystem) {
            if (v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v;
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                    whitenView(viewGroup.getChildAt(i), isSystem);
            } else {
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(Color.WHITE);
                } else if (v instanceof ImageView) {
                    if (v.getId() != android.R.id.icon && isSystem) {
                        ((ImageView) v).setColorFilter(0xFFF1F1F1, PorterDuff.Mode.SRC_ATOP);
                    }
                } else if (v instanceof ImageButton) {
                    ((ImageButton) v).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }


        public static class ViewHolder {
            public ViewGroup contentView, bigContentView;
        }
    }

    /**
     * Together mId, packageName and mKey identify an entry for adding, removing and clearing.
     * hasLarge decides which duplicate add keeps, pIntent is handed to the locker on tap, and
     * cancelable controls swiping and the clear-all button.
     */
    public static class NTBean {

        public int mId;
        public String packageName;
        public String mKey;

        public RemoteViews viewSmall;
        public boolean hasLarge;

        public PendingIntent pIntent;
        public boolean cancelable;

        @Override
        public String toString() {
            return "{" +
                    "mId=" + mId +
                    ",packageName=" + packageName +
                    ",mKey=" + mKey +
                    ",cancelable=" + cancelable +
                    "}";
        }

        @Override
        public boolean equals(Object o) {
            try {
                if (o instanceof NTBean) {
                    NTBean n = (NTBean) o;
                    return n.mId == mId && n.mKey.endsWith(mKey) && n.packageName.equals(packageName);
                }
            } catch (Exception e) {
            }
            return super.equals(o);
        }
    }

    /**
     * True only when some parsable entry in the setting belongs to this app's package. An empty or
     * missing setting, or API below 18, gives false.
     */
    public static boolean isEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return false;
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
