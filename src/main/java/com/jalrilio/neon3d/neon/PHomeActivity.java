/*
 * Runs the lock-screen app's home screen: a first-run welcome panel and a settings panel whose
 * rows are built in code. The welcome panel walks the user through runtime permissions, overlay
 * access, write-settings access and a privacy-policy agreement, each step re-checked by
 * askablePermission before the button decides what to ask next. Each settings row gets a small
 * numeric view id and each switch row a checkbox id 100 higher, so onClick and onCheckedChanged
 * dispatch on those numbers and write through the shared PreferencesHelper. Results from settings
 * screens, the subclass-supplied secure-lock and wallpaper screens, and the image pick-and-crop
 * flow come back through onActivityResult by request code. Turning the lock on or off starts or
 * stops ScreenRecieverService and recolors the lock icon and label.
 */
package com.jalrilio.neon3d.neon;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalrilio.neon3d.neon.common.ColorPickerDialog;
import com.jalrilio.neon3d.neon.common.EditDialog;
import com.jalrilio.neon3d.neon.common.FingerPrintManager;
import com.jalrilio.neon3d.neon.common.ImageHelper;
import com.jalrilio.neon3d.neon.common.LockUtils;
import com.jalrilio.neon3d.neon.common.MobileInfoUtils;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.lockscreen.NotificationView;
import com.jalrilio.neon3d.neon.services.LockActivity;
import com.jalrilio.neon3d.neon.services.RebootReceiver;
import com.jalrilio.neon3d.neon.services.ScreenRecieverService;
import com.jalrilio.neon3d.neon.views.AppNextBanner;
import com.jalrilio.neon3d.neon.views.NeonView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.yalantis.ucrop.Crop;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the secure-lock and wallpaper screens through the two abstract intent methods.
 * Everything else, from permission handling to settings rows, lives here.
 */
public abstract class PHomeActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Assigned in initSlider, which onCreate calls before any handler or initPref can read it.
	 */
	private PreferencesHelper preferenceHelper;
	/**
	 * Section containers for the settings rows. Rows are looked up inside them by their numeric
	 * ids, so a row must be added to the container that later calls pass in.
	 */
	private LinearLayout linLock, linTheme, linOthers,linClock, linStatus, linStatusBar;
	private ImageButton ibSettings,imageNotification;
	/**
	 * Result code for the notification-listener settings screen. onActivityResult handles it and
	 * returns early, so no ad is shown after it.
	 */
	private int REQUEST_OPEN_NOTIFICATIONSETTINGS = 267;
	private TextView tvLock;
	private ImageView image;
	private	Toast toast;
	/**
	 * Cancels the previous toast before showing a new one, so repeated lock toggles replace the
	 * message instead of queueing several.
	 */
	private void showMessage(String message)
	{
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Filled by askablePermission. "ask" holds permissions that a runtime request can still prompt
	 * for, and "disabled" holds those that can only be granted from the app-details settings
	 * screen.
	 */
	private final List<String> ask = new ArrayList<>();
	private final List<String> disabled = new ArrayList<>();
	/**
	 * Starts true and is only recomputed on Android M and later, so older devices never fail the
	 * overlay check.
	 */
	private boolean hasWindowPermission = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK is initialised before super.onCreate and before the layout that hosts the banner
		// is set.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_home);
		AdContainer.init(this);
		// These views must be found before initSlider runs, because initSlider ends in initPref,
		// which colors the icon and label.
		image = (ImageView) findViewById(R.id.image_icon);
		tvLock = (TextView) findViewById(R.id.tv_lock);
		initSlider();
		RebootReceiver.initNotification(getApplicationContext());
		askablePermission();
		// True if any runtime permission is missing or overlay access is not held. It decides both
		// whether the welcome panel appears and the button's label.
		final boolean needsPermission = ask.size() > 0 || disabled.size() > 0||!hasWindowPermission;
		// Written as true by onAgreed, so a user who has agreed and holds every permission skips
		// the welcome panel on later launches.
		final boolean agreed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("policy_accepted_new", false);
		if (agreed && !needsPermission) {
			findViewById(R.id.welcome).setVisibility(View.GONE);
			// Returning-user path: the welcome panel is hidden and the review dialog is offered,
			// with any submitted feedback routed to onFeedback.
			new AppReviewDialog.Builder(this).threshold(4)
					.session(5)
					.onRatingBarFormSumbit(new AppReviewDialog.RatingDialogFormListener() {
						@Override
						public void onFormSubmitted(String feedback) {
							onFeedback(PHomeActivity.this, feedback);
						}
					})
					.build()
					.show();
		} else {
			// First-run or missing-permission path: the agreement text with its policy link is
			// built, and the permission note is shown only when something is missing.
			setAgreementText();
			findViewById(R.id.permission_text).setVisibility(needsPermission ? View.VISIBLE : View.GONE);
			((Button) findViewById(R.id.btn_done)).setText(needsPermission ? "Allow Permission" : "Let's GO");
			// Each tap re-evaluates from scratch and handles one step in a fixed order:
			// permissions needing the settings screen, then requestable permissions, then overlay,
			// then write-settings, and finally agreement. A user may need several taps to reach
			// onAgreed.
			findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refreshes ask, disabled and hasWindowPermission, since the user may have
					// changed permissions in settings since the last tap.
					askablePermission();
					if(disabled.size()>0){
						showPermissionAlert();
					}
					else if (ask.size() > 0) {
						// Clearing the first-time flag before requesting means any permission
						// later refused without a rationale is classed DISABLE, not ASK, so the
						// next tap sends the user to app settings.
						PermissionHelper.firstTimeAskingPermission(PHomeActivity.this, false);
						ActivityCompat.requestPermissions(PHomeActivity.this, ask.toArray(new String[0]), 33331);
					}
					else if(!hasWindowPermission){
						showAlertWindow();
					}
					else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())){
						settingPermission();
					}
					else {
						onAgreed(v);
					}
				}
			});
			findViewById(R.id.welcome).setVisibility(View.VISIBLE);
			final NeonView guide = (NeonView) findViewById(R.id.blur_image_guide);
			// Glide decodes the wallpaper drawable off the main thread. The animated NeonView gets
			// the bitmap and starts only once it is ready.
			Glide.with(this).load(R.drawable.lock_wallpaper_10).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					guide.setImageBitmap(resource);
					guide.resume();
				}
			});
		}
	}
	
	/**
	 * Offered when a permission can no longer be requested in-app. Allow opens this package's
	 * app-details screen, and Cancel finishes the activity.
	 */
	private void showPermissionAlert() {
		new AlertDialog.Builder(PHomeActivity.this)
				.setTitle("Requires Permission!!")
				.setMessage("This Lock Screen App requires permissions that is only used for app functions,We do not save or store any personal data,Proceed to allow Permission from Settings.")
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create().show();
	}
	
	/**
	 * Opens the overlay-permission screen with request code 12, whose result continues into the
	 * write-settings step. Cancel finishes the activity.
	 */
	private void showAlertWindow(){
		new AlertDialog.Builder(PHomeActivity.this)
				.setTitle("Need \"Draw over other Apps\" & \"Modify settings\" Permission")
				.setMessage("You also need to permit drawing over other apps to show Lock Screen & write settings to for quick control,Please proceed by allow")
				.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
									Uri.parse("package:" + getPackageName()));
							startActivityForResult(intent, 12);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create().show();
	}
	
	/**
	 * Both lists are cleared first, so each call rebuilds them from the current state and
	 * duplicates never build up. Below Android M nothing is checked and both lists stay empty.
	 */
	private void askablePermission() {
		ask.clear();
		disabled.clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			hasWindowPermission = Settings.canDrawOverlays(getApplicationContext());
			String[] permissionsToCheck = new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.CAMERA
			};
			for (String permission : permissionsToCheck) {
				PermissionHelper.PermissionState state = PermissionHelper.checkPermission(this, permission);
				// ASK and DENY can still be requested through the system dialog, DISABLE needs the
				// settings screen, and PERMITTED is left out of both lists.
				if (state == PermissionHelper.PermissionState.ASK || state == PermissionHelper.PermissionState.DENY) {
					ask.add(permission);
				} else if (state == PermissionHelper.PermissionState.DISABLE) {
					disabled.add(permission);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// After the system permission dialog, state is re-read. The overlay dialog is then shown
		// for every result with this code, whether or not overlay access is already held.
		if (33331 == requestCode) {
			askablePermission();
			final boolean needsPermission = ask.size() > 0 || disabled.size() > 0||!hasWindowPermission;
			showAlertWindow();
			((Button) findViewById(R.id.btn_done)).setText(needsPermission ? "Still Needs Permssion" : "Let's GO");
		}
	}
	
	/**
	 * Asks for write-settings access with request code 11, and does nothing below Android M or
	 * when access is already granted.
	 */
	public void settingPermission()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())){
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
					Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, 11);
		}
	}

	/**
	 * Final welcome step, also reached from the policy dialog with a null view. It enables the
	 * lock, starts the service, updates the lock UI and dismisses the welcome panel.
	 */
	public void onAgreed(View view) {
		final Intent serviceIntent = new Intent(PHomeActivity.this, ScreenRecieverService.class);
		preferenceHelper.setLockEnabled(true);
		startService(serviceIntent);
		showMessage("Lock Enabled");
		tvLock.setTextColor(colorLockOn);
		tvLock.setText("Lock Screen Enabled");
		image.setImageResource(R.drawable.unlocked);
		image.clearColorFilter();
		NeonView guide = (NeonView) findViewById(R.id.blur_image_guide);
		guide.stop();
		// Stops the animation and clears its image so the guide bitmap is not kept behind the
		// hidden panel.
		guide.setImageResource(0);
		final View welcome = findViewById(R.id.welcome);
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(welcome, "alpha", 1, 0);
		fadeOut.setDuration(300);
		// GONE is set only after the 300 ms fade ends, so the panel is removed from layout once it
		// is fully transparent.
		fadeOut.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				welcome.setVisibility(View.GONE);
			}
		});
		fadeOut.start();
    	// commit writes synchronously, so the flag is stored before any quick restart reads it in
    	// onCreate.
    	PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("policy_accepted_new", true).commit();
    }

	/**
	 * Appends " Privacy Policy" to the agreement string and makes the policy words tappable.
	 */
	private void setAgreementText() {
		final String start = getString(R.string.welcome_agreement_text);
		final TextView agreementText = (TextView) findViewById(R.id.text_agreement);
		final ClickableSpan policySpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				showPrivacyPolicy(false);
			}

			@Override
			public void updateDrawState(TextPaint paint) {
				super.updateDrawState(paint);
				paint.setColor(0xffcfcfcf);
			}
		};
		SpannableStringBuilder builder = new SpannableStringBuilder(start);
		builder.append(" Privacy Policy");
		// Bold-italic covers the whole appended text: from start.length() to the end, which is 15
		// characters including the leading space.
		builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start.length(), builder.length(), 0);
		// The clickable span covers the last 14 characters, "Privacy Policy" without the leading
		// space. If the appended text changes, this offset must change with it.
		builder.setSpan(policySpan, builder.length() - 14, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		agreementText.setText(builder, TextView.BufferType.SPANNABLE);
	}

	/**
	 * With alredy false (from the agreement link) the button reads "I Agree" and agreeing runs
	 * onAgreed. With true (from settings row 53) it only dismisses. The page is loaded from the
	 * app's bundled assets.
	 */
	protected void showPrivacyPolicy(final boolean alredy) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(PHomeActivity.this);
		builder.setTitle("Privacy Policy");
		WebView webView = new WebView(this);
		builder.setView(webView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("file:///android_asset/diy_privacy_new.html");
		builder.setPositiveButton(alredy ? "Got It" : "I Agree", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
				if (!alredy) {
					onAgreed(null);
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		// Showing is posted to the UI thread, so the method works even when called from elsewhere.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.create().show();
			}
		});
	}

	/**
	 * Shares onBackPressed, so the first call closes the slide panel if it is open.
	 */
	public void onCross(View view) {
		onBackPressed();
	}

	/**
	 * Explicit rate request from the settings row, as opposed to the automatic one in onCreate.
	 * Feedback again goes to onFeedback.
	 */
	public void onRateApp(View view) {
		new AppReviewDialog.Builder(PHomeActivity.this)
				.title("How is your experience, Does this app deserve a 5-star?")
				.positiveButtonText("Later")
				.threshold(5)
				.session(1)
				.onRatingBarFormSumbit(new AppReviewDialog.RatingDialogFormListener() {
					@Override
					public void onFormSubmitted(String feedback) {
						onFeedback(PHomeActivity.this, feedback);
					}
				})
				.build()
				.show();
	}

	/**
	 * Builds an email intent carrying the feedback text and opens a chooser. A null activity does
	 * nothing, and any failure to start the chooser is swallowed.
	 */
	public static void onFeedback(Activity activity, String feedback) {
		if (activity == null)
			return;
		try {
			Intent mIntent = new Intent(Intent.ACTION_SEND);
			mIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			mIntent.setType("message/rfc822");
			mIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@lockapp.example"});
			mIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for "+activity.getString(R.string.app_name));
			mIntent.putExtra(Intent.EXTRA_TEXT, feedback);
			activity.startActivityForResult(Intent.createChooser(mIntent, "Share via"), 200);
		} catch (Exception e) {
		}
	}

	public void onShareApp(View view) {
		share(this);
	}

	public void onMoreApp(View view) {
		moreApps(this);
	}

	/**
	 * Shows the settings slide panel with a slide-up animation. onBackPressed hides it again.
	 */
	public void onSlider(View view) {
		ibSettings.setBackgroundResource(R.drawable.home_settings);
		final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.anim_slide_up);
		slideUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		findViewById(R.id.layout_slide).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_slide).startAnimation(slideUp);

	}

	/**
	 * While the settings panel is visible, Back slides it down and sets it GONE when the animation
	 * ends. Only when it is hidden does Back fall through to the default behaviour.
	 */
	@Override
	public void onBackPressed() {
		if (findViewById(R.id.layout_slide).getVisibility() == View.VISIBLE) {
			final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.anim_slide_down);
			slideDown.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.layout_slide).setVisibility(View.GONE);
				}
			});
			findViewById(R.id.layout_slide).startAnimation(slideDown);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Reloads the banner each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((AppNextBanner) findViewById(R.id.banner)).reload();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Turning on always succeeds at once. Turning off is immediate only without a secured lock.
	 */
	public void onLockToggle(View view) {
		boolean isEnabled = preferenceHelper.isLockEnabled();
		Intent mIntent = new Intent(this, ScreenRecieverService.class);
		if (isEnabled) {
			if (!preferenceHelper.isSecuredLockEnabled()) {
				preferenceHelper.setLockEnabled(false);
				stopService(mIntent);
				showMessage("Lock Disabled");
				image.setImageResource(R.drawable.lock);
				image.setColorFilter(colorLockOff, PorterDuff.Mode.SRC_ATOP);
				tvLock.setText("Enable Lock Screen");
				tvLock.setTextColor(colorLockOff);
			} else {
				// With a secured lock, disabling requires verification on the subclass's secure
				// screen. Its RESULT_OK with code 103 only updates the icon and label here.
				Intent i = getSecureIntent();
				i.putExtra("unlock", true);
				startActivityForResult(i, 103);
				showMessage("Verify Passcode/Pattern to disable lock");
			}
		} else {
			preferenceHelper.setLockEnabled(true);
			startService(mIntent);
			showMessage("Lock Enabled");
			tvLock.setTextColor(colorLockOn);
			tvLock.setText("Lock Screen Enabled");
			image.setImageResource(R.drawable.unlocked);
			image.clearColorFilter();
		}
	}

	/**
	 * Builds every settings row with its numeric id, then restores checkbox and summary state from
	 * preferences through initPref. Ids are grouped by section: 1–9 lock, 11–14 clock, 21–24
	 * status, 31–34 theme, 41–43 status bar, 51–53 others.
	 */
	private void initSlider() {
		preferenceHelper = PreferencesHelper.getInstance(PHomeActivity.this);
		imageNotification = (ImageButton) findViewById(R.id.image_notification);
		linLock = (LinearLayout) findViewById(R.id.general_list);
		linClock = (LinearLayout) findViewById(R.id.clock_list);
		linStatus = (LinearLayout) findViewById(R.id.status_list);
		linStatusBar = (LinearLayout) findViewById(R.id.statusbar_list);
		linTheme = (LinearLayout) findViewById(R.id.theme_list);
		linOthers = (LinearLayout) findViewById(R.id.others_list);
		ibSettings = (ImageButton) findViewById(R.id.ib_settings);
		linLock.addView(initItem(1, R.string.preview));
		linLock.addView(initItemSwitch(2, R.string.quick_unlock));
		linLock.addView(initItemSwitch(3, R.string.home_key));
		changeSummary(linLock, 3, getString(R.string.home_key_summary));
		// Row 9 exists only on devices that can use a fingerprint, so later calls for id 9 may
		// find no view and return early.
		if (FingerPrintManager.canUseFingerprint(this)) {
			linLock.addView(initItemSwitch(9, R.string.user_finger_key));
			changeSummary(linLock, 9, getString(R.string.user_finger_key_summary));
		}
		linLock.addView(initItem(4, R.string.disable_lock_sreen));
		changeSummary(linLock, 4, "Disable other lock to avoid multiple LockScreen");
		linLock.addView(initItem(5, R.string.security_lock_title));
		linLock.addView(initItemSwitch(6, R.string.vibrater));
		linLock.addView(initItemSwitch(7, R.string.sound));
		// The notification switch needs JELLY_BEAN_MR2 or later. Older devices get no row 8, and
		// the notification button is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			linLock.addView(initItemSwitch(8, R.string.show_notification));
		} else {
			imageNotification.setVisibility(View.GONE);
		}
		linClock.addView(initItemSwitch(11, R.string.hr_format));
		linClock.addView(initItem(13, R.string.time_color));
		linClock.addView(initItem(14, R.string.date_color));
		linStatusBar.addView(initItemSwitch(41, R.string.show_status_bar));
		linStatusBar.addView(initItemSwitch(42, R.string.show_custom_status));
		linStatusBar.addView(initItem(43, R.string.color_status_bar));
		linStatus.addView(initItemSwitch(21, R.string.show_my_status));
		linStatus.addView(initItem(22, R.string.change_status));
		linStatus.addView(initItem(23, R.string.color_status));
		linStatus.addView(initItem(24, R.string.slide_text));
		linTheme.addView(initItem(31, R.string.wallpaper));
		linTheme.addView(initItemSwitch(32, R.string.auto_theme));
		linTheme.addView(initItem(33, R.string.custom_wallpaper));
		linTheme.addView(initItem(34, R.string.wallpaper_speed));
		linOthers.addView(initItem(51, R.string.rate_app));
		linOthers.addView(initItem(52, R.string.share_app));
		linOthers.addView(initItem(53, R.string.title_privacy));
		initPref();
	}

	/**
	 * Dispatches on request code. The code-11 check stands alone, so a code-11 result is also seen
	 * by the chain below and lands in its final else branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the write-settings screen: the label reads "Let's GO" only if both
		// write-settings and overlay access are now held.
		if (11 == requestCode) {
			boolean permit = Settings.System.canWrite(getApplicationContext()) && Settings.canDrawOverlays(getApplicationContext());
			((Button) findViewById(R.id.btn_done)).setText(permit ? "Let's GO" : "Still Needs Permssion");
		}
		// Back from the overlay screen: the flag and label are refreshed, then the write-settings
		// screen is chained, so the two system screens appear one after the other.
		if (12 == requestCode) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				hasWindowPermission = Settings.canDrawOverlays(getApplicationContext());
				((Button) findViewById(R.id.btn_done)).setText(hasWindowPermission ? "Let's GO" : "Still Needs Permssion");
				settingPermission();
			}
		} else if (requestCode == 101) {
			// Back from the secure-lock screen: preferences are reloaded because that screen may
			// have changed them, and row 5 then shows On or Off.
			preferenceHelper.reloadPref();
			boolean securedLockEnabled = preferenceHelper.isSecuredLockEnabled();
			changeSummary(linLock, 5, securedLockEnabled);
		} else if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// A picked image is cropped to the screen's aspect ratio into the custom wallpaper
			// file, with the crop result returning as code 102.
			int[] screenSize = LockUtils.ScreenUtil.getScreenSize(this);
			Crop.of(data.getData(), Uri.fromFile(ImageHelper.getCustomWallpaperFile(this)))
					.withAspectRatio(screenSize[0], screenSize[1])
					.useInvertStatusBar()
					.start(this, 102);
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			// The crop activity returns its output Uri in this extra; data must be present here.
			// The path is stored, and the wallpaper cache is loaded from the file.
			final Uri resultUri = Uri.parse(data.getExtras().get("com.yalantis.ucrop.OutputUri").toString());
			preferenceHelper.setBgPath(resultUri.getPath());
			ImageHelper.loadCache(this, ImageHelper.getCustomWallpaperFile(this).getAbsolutePath());
		} else if (requestCode == 103 && resultCode == RESULT_OK) {
			// Verification to disable a secured lock succeeded. Only the icon and label are set to
			// the off state here.
			image.setImageResource(R.drawable.lock);
			image.setColorFilter(colorLockOff, PorterDuff.Mode.SRC_ATOP);
			tvLock.setText("Enable Lock Screen");
			tvLock.setTextColor(colorLockOff);
		} else {
			// Any result not matched above ends up here, including codes 100, 102 and 103 that
			// failed their result checks. Code 333, the wallpaper screen, does nothing.
			if (requestCode != 333) {
				// The notification-listener screen reports nothing useful, so access is re-read,
				// stored and shown on switch 8.
				if (requestCode == REQUEST_OPEN_NOTIFICATIONSETTINGS) {
					boolean enabled = NotificationView.isEnabled(getApplicationContext());
					preferenceHelper.setNotification(enabled);
					changeCheck(linLock, 8, enabled);
					return;
				} else {
					// Every other unmatched result triggers an ad.
					AdContainer.showAd(this);
				}
			}
		}
	}

	/**
	 * ARGB colors for the lock's off and on states, shared by the icon filter and the label text.
	 */
	int colorLockOff = 0xfffe0f0f, colorLockOn = 0xff0cfe0c;

	/**
	 * Restores all UI state from preferences. CompoundButton.setChecked notifies onCheckedChanged
	 * whenever the state actually changes, so each restored switch is also written back through
	 * its case there.
	 */
	private void initPref() {
		final Intent mIntent = new Intent(this, ScreenRecieverService.class);
		boolean isEnabled = preferenceHelper.isLockEnabled();
		// The service is restarted on each launch while the lock is enabled.
		if (isEnabled)
			startService(mIntent);
		image.setImageResource(isEnabled ? R.drawable.unlocked : R.drawable.lock);
		image.setColorFilter(isEnabled ? colorLockOn : colorLockOff, PorterDuff.Mode.SRC_ATOP);
		tvLock.setText(isEnabled ? "Lock Screen Enabled" : "Enable Lock Screen");
		tvLock.setTextColor(isEnabled ? colorLockOn : colorLockOff);
		changeCheck(linLock, 2, preferenceHelper.isEmergencyEnabled());
		changeCheck(linLock, 3, preferenceHelper.canLockHomeKey());
		if (FingerPrintManager.canUseFingerprint(this)) {
			changeCheck(linLock, 9, preferenceHelper.canUserFingerprint());
		}
		changeCheck(linLock, 6, preferenceHelper.isVibrate());
		changeCheck(linLock, 7, preferenceHelper.isSound());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Switch 8 shows on only if the preference is set and listener access is actually
			// granted. A preference left on after access was revoked shows off.
			changeCheck(linLock, 8, preferenceHelper.isNotificationEnabled() && NotificationView.isEnabled(getApplicationContext()));
		}
		changeCheck(linClock, 11, preferenceHelper.isIs24());
		changeCheck(linStatus, 21, preferenceHelper.isCustomText());
		changeCheck(linTheme, 32, preferenceHelper.isAutoColor());
		changeSummary(linLock, 5, preferenceHelper.isSecuredLockEnabled());
		boolean visibleStatus = preferenceHelper.isStatusBarVisible();
		changeCheck(linStatusBar, 41, visibleStatus);
		// Switch 42, the custom status bar, is usable only while 41, the visible status bar, is
		// on. onCheckedChanged case 141 keeps this in step.
		linStatusBar.findViewById(42).setEnabled(visibleStatus);
		changeCheck(linStatusBar, 42, preferenceHelper.isCustomStatus());
		// The returned value chooses the button state: positive shows the alert icon (unfiltered
		// and marked pending while need_start is still true), negative hides it, and zero tints it
		// cyan.
		int value = MobileInfoUtils.isAdvance(this, false);
		imageNotification.setImageResource(R.drawable.alert);
		imageNotification.setVisibility(View.VISIBLE);
		if (value > 0) {
			if (getSharedPreferences("advance", MODE_PRIVATE).getBoolean("need_start", true)) {
				isAdvance=true;
				imageNotification.clearColorFilter();
			} else {
				imageNotification.setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_ATOP);
			}
		} else if (value < 0) {
			imageNotification.setVisibility(View.INVISIBLE);
		} else {
			imageNotification.setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_ATOP);
		}
	}
	
	/**
	 * Set by initPref only when isAdvance is positive and need_start is still true. onNotification
	 * then passes the real value to the dialog instead of 0.
	 */
	boolean isAdvance=false;
	
	public void onNotification(View v) {
		if (isAdvance) {
			showAdvnaceAlert(MobileInfoUtils.isAdvance(this, false));
		}
		else {
			showAdvnaceAlert(0);
		}
	}

	/**
	 * Title and message come from MobileInfoUtils for the given value. The Allow/Got it label
	 * depends on a fresh positive check, not on the argument.
	 */
	private void showAdvnaceAlert(int advance) {
		final boolean has = MobileInfoUtils.isAdvance(this, false) > 0;
		new AlertDialog.Builder(PHomeActivity.this)
				.setTitle(MobileInfoUtils.getTitle(advance))
				.setMessage(MobileInfoUtils.getMessage(advance))
				.setPositiveButton(has ? "Allow" : "Got it", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// need_start is cleared on any positive tap, so on the next launch
							// initPref tints the icon cyan instead of marking it pending.
							getSharedPreferences("advance", MODE_PRIVATE).edit().putBoolean("need_start", false).commit();
							if (has) {
								MobileInfoUtils.isAdvance(PHomeActivity.this, true);
							}
						} catch (Exception e) {
						}
					}
				}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Dispatches taps by row id. Switch rows only toggle their checkbox here, and the toggle
	 * reaches onCheckedChanged as id+100 for the actual preference write.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case 1:
				LockActivity.startLock(this, true);
				break;
			case 11:
				changeCheckState(linClock, 11);
				break;
			case 13:
				changeColor(13);
				break;
			case 14:
				changeColor(14);
				break;

			case 2:
				changeCheckState(linLock, 2);
				break;
			case 3:
				changeCheckState(linLock, 3);
				break;
			case 4:
				try {
					// Opens system security settings so another lock screen can be turned off. A
					// device without that screen throws, which is swallowed.
					startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
					Toast.makeText(this, R.string.disable_lock_screen_summary, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}
				break;
			case 5:
				// Result code 101 brings the secured-lock state back into row 5's summary.
				startActivityForResult(getSecureIntent(), 101);
				break;
			case 6:
				changeCheckState(linLock, 6);
				break;
			case 7:
				changeCheckState(linLock, 7);
				break;
			case 8:
				changeCheckState(linLock, 8);
				break;
			case 9:
				changeCheckState(linLock, 9);
				break;

			case 31:
				// The wallpaper screen's result code 333 is ignored by onActivityResult, so no ad
				// follows it.
				startActivityForResult(getWallpaperIntent(), 333);
				break;
			case 32:
				changeCheckState(linTheme, 32);
				break;
			case 33:
				try {
					// An image picked here returns as code 100 and then goes through the crop
					// step.
					final Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 34:
				animPopup(view);
				break;

			case 41:
				changeCheckState(linStatusBar, 41);
				break;
			case 42:
				changeCheckState(linStatusBar, 42);
				break;
			case 43:
				changeColor(43);
				break;

			case 21:
				changeCheckState(linStatus, 21);
				break;
			case 22:
				showStatusText();
				break;
			case 23:
				changeColor(23);
				break;
			case 24:
				showSlideText();
				break;
			case 51:
				onRateApp(view);
				break;
			case 52:
				onShareApp(view);
				break;
			case 53:
				showPrivacyPolicy(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Pops up the speed menu for row 34 and stores a level from 0 to 3.
	 */
	private void animPopup(View view){
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(R.menu.speed, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
                // Any menu item other than the four listed stores 0, the same as slow.
                int speed=0;
                if(item.getItemId()== R.id.slow){
					speed=0;
				}else if(item.getItemId()== R.id.medium){
					speed=1;
				}else if(item.getItemId()== R.id.fast){
					speed=2;
				}else if(item.getItemId()== R.id.fastest){
					speed=3;
				}
				preferenceHelper.setAnimSpeed(speed);
				return true;
			}
		});
        popup.show();
	}

	/**
	 * Checkbox ids are row ids plus 100. Example: tapping row 6 toggles checkbox 106, which stores
	 * vibrate and sets row 6's summary.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
		switch (compoundButton.getId()) {
			case 102:
				preferenceHelper.setEmergencyEnabled(on);
				changeSummary(linLock, 2, on ? "Enabled" : "Disabled");
				break;
			case 103:
				preferenceHelper.setCanLockHomeKey(on);
				break;
			case 106:
				preferenceHelper.setVibrate(on);
				changeSummary(linLock, 6, on ? "Enabled" : "Disabled");
				break;
			case 107:
				preferenceHelper.setSound(on);
				changeSummary(linLock, 7, on ? "Enabled" : "Disabled");
				break;
			case 108:
					// Turning on without listener access opens the access dialog and stores
					// nothing yet. The dialog or onActivityResult then syncs the switch to the
					// real access state.
					boolean enabled = NotificationView.isEnabled(getApplicationContext());
					if(!enabled&&on){
						handlerNotificationAlert();
					}else{
						// Switching off always stores false. On is stored only when access is
						// held.
						on=on&&enabled;
						preferenceHelper.setNotification(on);
						changeSummary(linLock, 8, on ? "Enabled" : "Disabled");
					}
				break;
			case 109:
				preferenceHelper.setCanUserFingerprint(on);
				break;
			case 111:
				preferenceHelper.setIs24(on);
				break;
			case 121:
				preferenceHelper.setCustomTextEnable(on);
				break;
			case 132:
				preferenceHelper.setAutoColor(on);
				break;
			case 141:
				// Turning the status bar off also disables row 42, matching the rule initPref
				// applies on load.
				preferenceHelper.setStatusVisible(on);
				linStatusBar.findViewById(42).setEnabled(on);
				break;
			case 142:
				preferenceHelper.setCustomStatus(on);
				break;
			default:
				break;
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick Allow or Later. Both paths end with
	 * switch 8 matching actual listener access.
	 */
	private void handlerNotificationAlert() {
		if (!NotificationView.isEnabled(getApplicationContext())) {
			new AlertDialog.Builder(PHomeActivity.this)
					.setTitle(R.string.dialog_notification_title)
					.setCancelable(false)
					.setMessage(getResources().getString(R.string.dialog_notification_message))
					.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Results come back under REQUEST_OPEN_NOTIFICATIONSETTINGS. If
								// the screen cannot be opened, the switch and preference are reset
								// to off.
								Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
								startActivityForResult(intent, REQUEST_OPEN_NOTIFICATIONSETTINGS);
							} catch (Exception e) {
								preferenceHelper.setNotification(false);
								changeCheck(linLock, 8, false);
							}
						}
					}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Later re-reads access rather than assuming it, and unchecks the switch if
					// access is still missing.
					boolean enabled = NotificationView.isEnabled(getApplicationContext());
					preferenceHelper.setNotification(enabled);
					changeCheck(linLock, 8, enabled);
				}
			}).create().show();
		}
	}

	/**
	 * Sets a row's checkbox and, for rows 1–8 other than 3, a summary of Enabled or Disabled. Row
	 * 3 keeps the home-key summary set in initSlider. A missing row returns silently.
	 */
	private void changeCheck(LinearLayout layout, int id, boolean enable) {
		View item = layout.findViewById(id);
		if (item == null) {
			return;
		}
		CheckBox checkBox = (CheckBox) item.findViewById(R.id.cb_item);
		// initItemSwitch renumbers the checkbox to id+100, so the cb_item lookup misses on switch
		// rows. This activity-wide lookup is what finds them.
		if (checkBox == null) {
			checkBox = (CheckBox) findViewById(id + 100);
		}
		if (checkBox != null) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(enable);
			if (id <= 8 && id != 3) {
				changeSummary(layout, id, enable ? "Enabled" : "Disabled");
			}
		}
	}

	/**
	 * Same two-step checkbox lookup as changeCheck. toggle flips the state, so the listener fires
	 * and the preference is written there.
	 */
	private void changeCheckState(LinearLayout layout, int id) {
		View item = layout.findViewById(id);
		if (item == null) {
			return;
		}
		CheckBox checkBox = (CheckBox) item.findViewById(R.id.cb_item);
		if (checkBox == null) {
			checkBox = (CheckBox) findViewById(id + 100);
		}
		if (checkBox != null) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.toggle();
		}
	}

	private View initItem(int id, int nameId) {
		return initItem(id, getString(nameId));
	}

	/**
	 * On/Off variant used for row 5, the secured-lock state, which has no checkbox.
	 */
	private void changeSummary(LinearLayout layout, int id, boolean on) {
		View item = layout.findViewById(id);
		if (item == null) {
			return;
		}
		TextView subtitle = (TextView) item.findViewById(R.id.subtitle);
		if (subtitle != null) {
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(on ? "On" : "Off");
		}
	}

	private void changeSummary(LinearLayout layout, int id, String summary) {
		View item = layout.findViewById(id);
		if (item == null) {
			return;
		}
		TextView subtitle = (TextView) item.findViewById(R.id.subtitle);
		if (subtitle != null) {
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(summary);
		}
	}

	/**
	 * Inflated without a parent, so the row takes its layout params from the container it is added
	 * to. The numeric id set here is what onClick and the lookup helpers rely on.
	 */
	private View initItem(int id, String name) {
		@SuppressLint("InflateParams") View item = getLayoutInflater().inflate(R.layout.item_setting, null);
		((TextView) item.findViewById(R.id.title)).setText(name);
		item.setId(id);
		item.setOnClickListener(this);
		return item;
	}

	private View initItemSwitch(int id, int nameId) {
		return initItemSwitch(id, getString(nameId));
	}

	/**
	 * The whole row is clickable as well as the checkbox. A row tap goes through onClick to
	 * changeCheckState, so both routes reach onCheckedChanged.
	 */
	private View initItemSwitch(int id, String name) {
		@SuppressLint("InflateParams") View item = getLayoutInflater().inflate(R.layout.item_setting_switch, null);
		TextView title = (TextView) item.findViewById(R.id.title);
		CheckBox checkBox = (CheckBox) item.findViewById(R.id.cb_item);
		if (checkBox != null) {
			// the checkbox id is the item id plus 100, as matched in onCheckedChanged
			checkBox.setId(id + 100);
			checkBox.setOnCheckedChangeListener(this);
		}
		title.setText(name);
		item.setId(id);
		item.setOnClickListener(this);
		return item;
	}

	/**
	 * One picker serves four rows. The listener writes only to the preference of the row that
	 * opened it.
	 */
	public void changeColor(final int id) {
		ColorPicker.OnColorSelectedListener listener = new ColorPicker.OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
				switch (id) {
					case 13:
						preferenceHelper.setTimeTextColor(color);
						break;
					case 14:
						preferenceHelper.setDateTextColor(color);
						break;
					case 23:
						preferenceHelper.setStatusTextColor(color);
						break;
					case 43:
						preferenceHelper.setStatusColor(color);
						break;
					default:
				}
			}
		};
		// Defaults are -1, which as an ARGB int is opaque white, and the time-color title. Ids not
		// listed keep both.
		int init = -1, msgId = R.string.time_color;
		switch (id) {
			case 13:
				init = preferenceHelper.getTimeTextColor();
				break;
			case 14:
				msgId = R.string.date_color;
				init = preferenceHelper.getDateTextColor();
				break;
			case 23:
				msgId = R.string.color_status;
				init = preferenceHelper.getStatusTextColor();
				break;
			// Row 43 sets only its title and reads no stored color, so its picker opens at -1.
			case 43:
				msgId = R.string.color_status_bar;
				break;
			default:
		}
		showColorDialog(init, msgId, listener);
	}

	/**
	 * Edits the custom status text starting from the current value. Null or blank input stores
	 * nothing and returns false, and accepted text is stored trimmed.
	 */
	private void showStatusText() {
		final EditDialog dialog = new EditDialog(this).builder();
		dialog.setTitle(getString(R.string.change_lock_name));
		dialog.setMsg(preferenceHelper.getLockScreenText());
		dialog.setPositiveButton(getString(R.string.btn_set), new EditDialog.IOnUpdateListener() {

			@Override
			public boolean onOKClick(CharSequence text) {
				if (text != null && text.toString().trim().length() > 0) {
					preferenceHelper.setCustomText(text.toString().trim());
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.keypad_cancel), null);
		dialog.show();
	}

	/**
	 * Same flow as showStatusText, applied to the slider text.
	 */
	private void showSlideText() {
		final EditDialog dialog = new EditDialog(this).builder();
		dialog.setTitle(getString(R.string.change_slider));
		dialog.setMsg(preferenceHelper.getSliderLock());
		dialog.setPositiveButton(getString(R.string.btn_set), new EditDialog.IOnUpdateListener() {

			@Override
			public boolean onOKClick(CharSequence text) {
				if (text != null && text.toString().trim().length() > 0) {
					preferenceHelper.setSlideText(text.toString().trim());
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.keypad_cancel), null);
		dialog.show();
	}

	/**
	 * Shared color dialog: initColor preselects the wheel, and the listener receives the chosen
	 * color only when the set button is pressed.
	 */
	private void showColorDialog(int initColor, int titleId, ColorPicker.OnColorSelectedListener listener) {
		final ColorPickerDialog dialog = ColorPickerDialog.with(PHomeActivity.this);
		dialog.builder(initColor);
		dialog.setTitle(getString(titleId));
		dialog.setPositiveButton(getString(R.string.btn_set), listener);
		dialog.setNegativeButton(getString(R.string.keypad_cancel), null);
		dialog.show();
	}

	/**
	 * Opens the store app's listing for this package. If no activity handles the market URI, the
	 * web listing is opened instead, and that second call is not caught.
	 */
	public static void rate(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id="+ activity.getPackageName())));
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="+ activity.getPackageName())));
		}
	}

	/**
	 * Same market-then-web fallback as rate, searching by publisher. A null activity does nothing.
	 */
	public static void moreApps(Activity context) {
		if (context == null)
			return;
		try {
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:"+ "Sample Studio")));
		} catch (Exception e) {
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id="
							+ "Sample Studio")));
		}
	}

	/**
	 * Shares a plain-text message naming the app and its store listing through a chooser. Any
	 * failure is swallowed.
	 */
	public static void share(Activity context) {
		try {
			final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			final String shareBody = "Hey Check out this new Lock Screen App - "+ context.getString(R.string.app_name)
									+ " \nAvailable on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id="+context.getPackageName()+"\"";
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Have a look a new Lock Screen ");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			context.startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 200);
		} catch (Exception e) {
		}
	}

	/**
	 * Screen for setting or verifying the secured lock. It is started with 101 from row 5, and
	 * with 103 plus an "unlock" extra when disabling the lock.
	 */
	protected abstract Intent getSecureIntent();
	
	/**
	 * Wallpaper chooser started from row 31 with request code 333.
	 */
	protected  abstract Intent getWallpaperIntent();

	/**
	 * Classifies each runtime permission into a PermissionState, using a stored first-time flag to
	 * tell a never-asked permission from one the user blocked.
	 */
	public static class PermissionHelper {

		/**
		 * Runtime permissions exist only from Android M. Below it, every permission is treated as
		 * PERMITTED.
		 */
		public static boolean shouldAskPermission() {
			return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
		}

		private static boolean shouldAskPermission(Context context, String permission) {
			if (shouldAskPermission()) {
				return ActivityCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED;
			}
			return false;
		}

		/**
		 * The context must be an Activity for the rationale check. A non-granted permission with a
		 * rationale is DENY. Without one, it is ASK before the first request and DISABLE after it,
		 * because the system then stops prompting.
		 */
		public static PermissionHelper.PermissionState checkPermission(Context context, String permission) {
			if (shouldAskPermission(context, permission)) {
				if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
					return PermissionState.DENY;
				} else {
					return isFirstTimeAskingPermission(context) ? PermissionState.ASK : PermissionState.DISABLE;
				}
			}
			return PermissionState.PERMITTED;
		}

		/**
		 * Called with false just before the first requestPermissions. From then on, permissions
		 * refused without a rationale count as DISABLE.
		 */
		public static void firstTimeAskingPermission(Context context, boolean isFirstTime) {
			context.getSharedPreferences("lock_permission", Context.MODE_PRIVATE).edit().putBoolean("ask_isFirstTime", isFirstTime).apply();
		}

		/**
		 * Defaults to true until firstTimeAskingPermission stores false, so a fresh install
		 * classifies missing permissions as ASK.
		 */
		public static boolean isFirstTimeAskingPermission(Context context) {
			return context.getSharedPreferences("lock_permission", Context.MODE_PRIVATE).getBoolean("ask_isFirstTime", true);
		}

		/**
		 * ASK and DENY go into the ask list, DISABLE into the disabled list, and PERMITTED into
		 * neither.
		 */
		public enum PermissionState {
			ASK,
			DENY,
			DISABLE,
			PERMITTED
		}
	}
}
