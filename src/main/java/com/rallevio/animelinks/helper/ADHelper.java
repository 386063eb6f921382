/*
 * Shows AdMob and Facebook Audience Network ads from static helpers. settingAd loads the layout's
 * AdMob banner, and if that request fails it destroys and hides the banner and shows an Audience
 * Network banner in the fan_banner layout instead. Rectangle ads are built on demand and reused
 * while the same activity asks for them. Interstitials are loaded ahead by loadAdmobInterstitialAd
 * and shown later by displayInterstitial, muting the music stream while open. destoryFAN releases
 * the fallback banner.
 */
package com.rallevio.animelinks.helper;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rallevio.animelinks.R;

/**
 * Static ad helpers. Every ad is kept in a static field, so there is one rectangle (the latest
 * activity's), one interstitial and one FAN banner per process.
 */
public class ADHelper {

	/**
	 * Needs an activity whose layout has both adview_admob and fan_banner views; the fallback runs
	 * later from the listener, reaching the activity through the captured final parameter.
	 */
	public static void settingAd(final Activity act) {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("4604D5BE2DC049566054C969D74C78DF")
				.build();

		final AdView admobAdView = act.findViewById(R.id.adview_admob);
		admobAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				super.onAdFailedToLoad(errorCode);

				try {
					admobAdView.destroy();
					admobAdView.setVisibility(View.GONE);
					// FAN 表示
					settingFANOnly(act);
				} catch (Exception e) {
				}
			}
		});
		// Visibility is set here because the failure path leaves the view GONE.
		admobAdView.setVisibility(View.VISIBLE);
		admobAdView.loadAd(adRequest);
	}
	
	private static AdView adRectangleView = null;
	private static InterstitialAd interstitial;
	
	public static void initRectangleAd(Activity activity) {
		getRectangleAd(activity);
	}

	/**
	 * The cached view is detached from its old parent first, because a view with a parent cannot
	 * be added again. A new activity gets a new view, so no dialog uses a destroyed activity's view.
	 */
	public static AdView getRectangleAd(Activity activity) {
		// Reuse happens only when the cached view was built with this very activity as its
		// context; otherwise a new view replaces the static field.
		if (adRectangleView != null && adRectangleView.getContext() == activity) {
			if (adRectangleView.getParent() != null) {
				((ViewGroup) adRectangleView.getParent()).removeView(adRectangleView);
			}
			return adRectangleView;
		}
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("4604D5BE2DC049566054C969D74C78DF")
		.build();
		// The view is returned at once while its ad request is still loading.
		adRectangleView = new AdView(activity);
		adRectangleView.setAdUnitId(activity.getString(R.string.admob_banner_id));
		adRectangleView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adRectangleView.loadAd(adRequest);
		return adRectangleView;

	}
	public static void loadAdmobInterstitialAd(final Activity _act) {
		// Each call replaces the static interstitial, so only the latest one can be shown.
		interstitial = new InterstitialAd(_act);
		interstitial.setAdUnitId(_act.getString(R.string.admob_full_id));
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				// Mutes STREAM_MUSIC while the ad is open; onAdClosed unmutes the same stream
				// through the same activity.
				muteSound(_act);
			}
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				unmuteSound(_act);
			}
		});
		
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("4604D5BE2DC049566054C969D74C78DF")
		.build();
		interstitial.loadAd(adRequest);
	}

	public static void displayInterstitial() {
		// Before loadAdmobInterstitialAd runs, or before its ad finishes loading, this does
		// nothing and nothing retries it.
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
	}


	public static com.facebook.ads.AdView fanAdView = null;

	public static void settingFANOnly(Activity activity) {
		try {
			AdSettings.addTestDevice("7c274d6a-c83b-4d01-ba73-6db946dc8028");
			// The SDK is initialized before the AdView is created and loaded.
			AudienceNetworkAds.initialize(activity);
			
			LinearLayout layout = activity.findViewById(R.id.fan_banner);
			// Each call builds a new banner and overwrites fanAdView, so destoryFAN reaches only
			// the latest one.
			fanAdView = new com.facebook.ads.AdView(activity,
					"YOUR_FAN_PLACEMENT_ID",
					com.facebook.ads.AdSize.BANNER_HEIGHT_50);

			// バナーの表示スタイルを設定
			layout.setVisibility(View.VISIBLE);
			// A missing fan_banner layout throws here, and the exception is only logged.
			layout.addView(fanAdView);
			fanAdView.loadAd();
			
		} catch (Exception e) {
			Log.e("FAN Shown", e.toString());
		}
	}

	public static void destoryFAN() {
		try {
			if (fanAdView != null) {
				fanAdView.destroy();
				// Clearing the field makes a second call do nothing.
				fanAdView = null;
			}
		} catch (Exception e) {
			Log.e("FAN Destory", e.toString());
		}

	}

	private static void unmuteSound(final Context _act) {
		
		AudioManager mAudioManager = (AudioManager) _act.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

	}


	private static void muteSound(final Context _act) {
		AudioManager mAudioManager = (AudioManager) _act.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	}

}
