/*
 * Page transformer for a ViewPager that shifts one child view, found by id, horizontally against
 * the page's scroll and shrinks pages that are not centred, giving a parallax effect. The speed
 * and border fields set the shift ratio and the shrink amount, and the setters change them for
 * later frames.
 */
package com.jalrilio.neon3d.neon.common;

import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public class ParallaxEffectTransformer implements ViewPager.PageTransformer {
	private float speed;
	private int id;
	private int border;

	public ParallaxEffectTransformer(int id) {
		border = 0;
		speed = 0.2f;
		this.id = id;
	}

	@Override
	public void transformPage(View view, float position) {
		View parallaxView = view.findViewById(id);
		if (parallaxView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// Only pages partly on screen are changed; pages at -1 or beyond keep whatever
			// transform they last had. For example, a child width of 1000, position 0.5 and speed
			// 0.2 give translationX -100, while a view width of 1000 and border 100 give scale
			// 0.9. The older-SDK branch below does the same through ViewCompat.
			if (position > -1 && position < 1) {
				float width = parallaxView.getWidth();
				parallaxView.setTranslationX(-(width * position * speed));
				float scale = (view.getWidth() - border) / (float) view.getWidth();
				if (position == 0) {
					view.setScaleX(1F);
					view.setScaleY(1F);
				} else {
					view.setScaleX(scale);
					view.setScaleY(scale);
				}
			}
		} else {
			if (parallaxView != null) {
				if (position > -1 && position < 1) {
					float width = parallaxView.getWidth();
					ViewCompat.setTranslationX(parallaxView,
							-(width * position * speed));
					float scale = (view.getWidth() - border)
							/ (float) view.getWidth();
					if (position == 0) {
						ViewCompat.setScaleX(view, 1F);
						ViewCompat.setScaleY(view, 1F);
					} else {
						ViewCompat.setScaleY(view, scale);
						ViewCompat.setScaleX(view, scale);
					}
				}
			}
		}
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

}
