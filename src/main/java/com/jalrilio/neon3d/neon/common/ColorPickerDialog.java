/*
 * Wraps a ColorPicker linked to an opacity bar in a styled Dialog, set up through chained calls.
 * with(context) creates the instance, and builder(defaultColor) must run before setTitle, the
 * button setters or show, since those use the views and dialog that builder creates. The positive
 * button reads the picker's current color, hands it to the listener and dismisses. Two shortcut
 * buttons reset the picker and opacity bar to white or black.
 */
package com.jalrilio.neon3d.neon.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrilio.neon3d.neon.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;

public class ColorPickerDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private Button btn_pos;
    private Button btn_neg;
    private ColorPicker colorPickerView;

    @SuppressLint("InflateParams")
    private ColorPickerDialog(Context context) {
        this.context = context;

    }

    /**
     * Inflates the layout without a parent, links the opacity bar to the picker and wraps the view
     * in a dialog. The content panel is sized to 85% of the screen width, so a 1080-pixel-wide
     * screen gives a 918-pixel panel.
     */
    public ColorPickerDialog builder(int defaultColor) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_color, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lldialog);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        colorPickerView = view.findViewById(R.id.color_picker);
        final OpacityBar opacityBar = view.findViewById(R.id.opacitybar);
        colorPickerView.addOpacityBar(opacityBar);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ADialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (LockUtils.ScreenUtil
                .getScreenWidth(context) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        // The supplied color is shown as the picker's starting center color.
        colorPickerView.setNewCenterColor(defaultColor);
        view.findViewById(R.id.btn_white).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPickerView.setNewCenterColor(Color.WHITE);
                // The opacity bar is updated together with the center color so the bar's shading
                // follows the shortcut color.
                opacityBar.setColor(Color.WHITE);
            }
        });
        view.findViewById(R.id.btn_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPickerView.setNewCenterColor(Color.BLACK);
                opacityBar.setColor(Color.BLACK);
            }
        });
        return this;
    }

    public static ColorPickerDialog with(Context context) {
        return new ColorPickerDialog(context);
    }


    public ColorPickerDialog setTitle(String title) {
        // An empty title is replaced with the placeholder "Title".
        if ("".equals(title)) {
            txt_title.setText("Title");
        } else {
            txt_title.setText(title);
        }
        return this;
    }


    /**
     * The listener is called without a null check, so one must be supplied. The dialog is
     * dismissed after it returns.
     */
    public ColorPickerDialog setPositiveButton(String text,
                                               final ColorPicker.OnColorSelectedListener onClickListener) {

        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = colorPickerView.getColor();
                onClickListener.onColorSelected(color);
                dialog.dismiss();
            }
        });
        return this;
    }

    public ColorPickerDialog setNegativeButton(String text,
                                               final View.OnClickListener listener) {


        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative listener is optional; the dialog closes either way.
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    private void setLayout() {
    }

    /**
     * Requires builder() to have run first, since the dialog is created there.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    public ColorPickerDialog setOnColorSelectedListener(final ColorPicker.OnColorSelectedListener onColorSelectedListener) {

        return this;
    }
}
