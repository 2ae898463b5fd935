/*
 * Builds a dialog with a title, an editable text field and up to two buttons through chained
 * calls. Construct it, call builder(), then use the setters, which record in flags which parts
 * were set. show() applies visibility from those flags and then displays the dialog. The
 * IOnUpdateListener overload of the positive button keeps the dialog open unless its callback
 * returns true for the current text.
 */
package com.jalrilio.neon3d.neon.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrilio.neon3d.neon.R;

public class EditDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private EditText txt_msg;
    private Button btn_pos;
    private Button btn_neg;
    /**
     * The four flags are set by the setters and read only in setLayout when the dialog is shown.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    @SuppressLint("InflateParams")
    public EditDialog(Context context) {
        this.context = context;
    }

    public EditDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_edit, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // The title and both buttons start hidden. The text field is not hidden here, so its
        // starting visibility comes from the layout.
        txt_title.setVisibility(View.GONE);
        txt_msg = (EditText) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ADialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (LockUtils.ScreenUtil
                .getScreenWidth(context) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public EditDialog setTitle(String title) {
        showTitle = true;
        // An empty title is replaced with the placeholder "Title".
        if ("".equals(title)) {
            txt_title.setText("Title");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public EditDialog setMsg(String msg) {
        showMsg = true;
        // An empty message pre-fills the field with "Content".
        if ("".equals(msg)) {
            txt_msg.setText("Content");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public EditDialog setCancelable(boolean cancel) {
        // Needs builder() first, since the dialog object is created there.
        dialog.setCancelable(cancel);
        return this;
    }


    /**
     * The listener is invoked without a null check, and the dialog always closes afterwards.
     */
    public EditDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("Determine");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Here the dialog closes only when a listener is given and returns true. A callback that
     * returns false for blank input leaves the dialog open for editing, and a null listener means
     * this button never closes it.
     */
    public EditDialog setPositiveButton(String text, final IOnUpdateListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("Determine");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null && listener.onOKClick(txt_msg.getText()))
                    dialog.dismiss();


            }
        });
        return this;
    }

    /**
     * The listener is optional; the dialog is dismissed whether or not one is given.
     */
    public EditDialog setNegativeButton(String text,
                                        final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("Cancel");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }


    // 设置布局
    private void setLayout() {
        // With neither a title nor a message set, a "Prompt" title is shown so the dialog is not
        // headless.
        if (!showTitle && !showMsg) {
            txt_title.setText("Prompt");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // With no button set, a default "Determine" button appears that only dismisses. The three
        // checks below show exactly the buttons that were configured.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("Determine");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_neg.setVisibility(View.VISIBLE);

        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Visibility is applied here rather than in the setters, so setters called after show take
     * visible effect only on the next show.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * 确定按钮的回调，返回true时关闭对话框
     */
    public interface IOnUpdateListener {
        /**
         * Receives the field's contents at click time.
         */
        boolean onOKClick(CharSequence text);
    }
}
