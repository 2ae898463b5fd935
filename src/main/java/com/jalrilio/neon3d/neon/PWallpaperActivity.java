/*
 * Lets the user page through the images in ImageHelper.images and save the current page as the
 * background id. The pager opens on the saved id, reset to 0 when out of range. Each page's root
 * view is tagged "myview" plus its position, and the page-change listener uses those tags to
 * resume the selected NeonView and stop its two neighbours. onDone stores the current position and
 * finishes with RESULT_OK.
 */
package com.jalrilio.neon3d.neon;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jalrilio.neon3d.neon.common.ImageHelper;
import com.jalrilio.neon3d.neon.common.ParallaxEffectTransformer;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.views.NeonView;

public abstract class PWallpaperActivity extends Activity  {

    private ViewPager mPager;
    private WallpaperPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent status bar is requested only on Lollipop and newer.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_wallpaper);
        mPager = (ViewPager) findViewById(R.id.pager);


        int item = PreferencesHelper.getInstance(this).getBgId();
        // A stored id outside the image range falls back to the first image. With 5 images, a
        // saved 7 or -1 both become 0.
        if (item < 0 || item >= ImageHelper.images.length) {
            item = 0;
        }
        mAdapter = new WallpaperPagerAdapter(this);

        mPager.setPageTransformer(false, new ParallaxEffectTransformer(R.id.image));
        // Keeps up to three pages alive on each side of the current one, so neighbours stay
        // attached for the tag lookups below.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only position-1 through position+1 are visited. Selecting page 2 resumes page 2
                // and stops pages 1 and 3. On page 0 the bounds check skips index -1.
                for (int i = position - 1; i <= position + 1; i++) {
                    if (i >= 0 && i < mAdapter.getCount()) {
                        // The tag set in instantiateItem is how a page's view is found here. A
                        // page not currently instantiated returns null and is skipped.
                        View rootView = mPager.findViewWithTag("myview" + i);
                        if (rootView != null) {
                            NeonView imageView = (NeonView) rootView.findViewById(R.id.image);
                            if (imageView != null) {
                                if (i == position) {
                                    imageView.resume();
                                } else {
                                    imageView.stop();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Set last, after the adapter is attached, so the pager opens on the saved image.
        mPager.setCurrentItem(item);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Takes a View so it can serve as a click handler, and routes to normal back handling.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onLowMemory() {
        // Frees Glide's in-memory cache and requests garbage collection before the default
        // low-memory handling runs.
        Glide.get(getApplicationContext()).clearMemory();
        System.gc();
        super.onLowMemory();
    }

    public void onDone(View view) {
        int position = mPager.getCurrentItem();
        // Saves and closes only for a position inside the image array. Otherwise nothing happens
        // and the activity stays open.
        if (position >= 0 && position < ImageHelper.images.length) {
            PreferencesHelper.getInstance(this).setBgId(position);

            Toast.makeText(this, R.string.change_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();

        }

    }

    /**
     * The count equals the image count, so paging stops at both ends rather than wrapping.
     */
    private static class WallpaperPagerAdapter extends PagerAdapter {

        /**
         * Kept to give Glide its context and to supply the layout inflater.
         */
        private PWallpaperActivity activity;
        private LayoutInflater inflater;

        public WallpaperPagerAdapter(PWallpaperActivity activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return ImageHelper.images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, because the view is added to the container explicitly
            // below with full-size parameters.
            View rootView = inflater.inflate(R.layout.layout_wallpaper_item, container, false);
            final NeonView imageView = (NeonView) rootView.findViewById(R.id.image);
            // Loads the drawable resource by id, bypassing Glide's memory cache and without a
            // fade, into a target that also resumes the NeonView.
            Glide.with(activity).fromResource().load(ImageHelper.images[position]).skipMemoryCache(true).dontAnimate()
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);

                            // Resumes the animation once the image is actually in place, in
                            // addition to the immediate resume after the page is added.
                            imageView.resume();
                        }

                        @Override
                        protected void setResource(GlideDrawable resource) {
                            super.setResource(resource);

                        }
                    });
            container.addView(rootView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            imageView.resume();
            // Tagged with its position so the page-change listener can locate this page later.
            rootView.setTag("myview" + position);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned from instantiateItem is the root view itself, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved, so pages are rebuilt from the adapter
            // on restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }
}
