// Stand-in for the lock-screen action unit of the com.jalrilio.lockscreen package, which can't be had: a tap calls the listener.
package com.jalrilio.lockscreen.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ActionLayout extends FrameLayout {
    private IOnAction mListener;

    public ActionLayout(Context context) {
        this(context, null);
    }

    public ActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAction();
            }
        });
    }

    public void setListener(String id, IOnAction listener) {
        mListener = listener;
    }

    // Nothing to fetch or free in this stand-in.
    public void load() {
    }

    public void destroy() {
    }

    public interface IOnAction {
        void onAction();
    }
}
