/*
 * Runs the app's startup screen as a chain of asynchronous steps, each started by the previous
 * one's callback. The chain is logo animation, then config setting fetch, then MQTT client set-up,
 * special-service check, version check and home data fetch. After that come the rank list fetch,
 * the particle fade, the splash image, and a 3000 ms timer that opens either a deep-linked screen
 * or home. Device flags from the special-service response are written to DeviceUtils before any
 * later step reads them. A directional key sequence entered during the wait opens developer mode.
 * cancelRequests stops every pending call and the timer when the activity is destroyed.
 */
package com.mivenix.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talribex.fadeoutparticle.FadeOutParticleFrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivenix.DeveloperMode.DeveloperModeActivity;
import com.mivenix.NewVidol.View.Channel.ChannelActivity;
import com.mivenix.NewVidol.View.Home.NewHomeActivity;
import com.mivenix.NewVidol.View.Programme.ProgrammeFragment;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.ConfigSettingInfo;
import com.belrenor.vdapi.model.DealerData;
import com.belrenor.vdapi.model.HomeData;
import com.belrenor.vdapi.model.MenuData;
import com.belrenor.vdapi.model.Rank;
import com.belrenor.vdapi.model.SubMenuItem;
import com.belrenor.vdapi.retrofit.manager.ApiController;
import com.belrenor.vdapi.retrofit.request.ApiForHome;

import app.config.AppConfig;
import app.ui.animation.AnimationController;
import app.ui.animation.BounceAnimator;
import app.callback.DialogActionListener;
import app.config.ConfigManager;
import app.core.config.ErrorDialogManager;
import app.config.ContentCache;
import app.device.DeviceUtils;
import app.device.PrefsHelper;
import app.device.UserPrefs;
import app.mqtt.MqttClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen and initialization for the app.
 */
public class SplashActivity extends AppCompatActivity {

	/**
	 * openDeepLink maps a deep link type to these constants with valueOf, so the constant names
	 * must match the link text exactly, including case.
	 */
	public enum DeepLinkType { programmes, events, episodes, channel }

	// isHomeplus value reported by the server
	private static boolean isHomeplus = false;
	private final String tag = SplashActivity.class.getSimpleName();

	// Developer mode
	// ----------------------------------------------------------------------------------------------
	public static Boolean developerMode = false;

	// Image resources
	// ----------------------------------------------------------------------------------------------
	private ImageView splashImageView;
	/**
	 * The logo view runs the fade-in or the seven slideshow steps, whichever startLogoAnimation
	 * picks.
	 */
	private ImageView logoImageView;

	// Particle animation
	// ----------------------------------------------------------------------------------------------
	private View yellowDotView;
	/**
	 * The particle layout zooms in from 7x scale, and later plays its fade-out over 2000 ms once
	 * the animator reports onEnd.
	 */
	private FadeOutParticleFrameLayout particleLayout;

	// Upgrade
	// ----------------------------------------------------------------------------------------------
	private String playStoreUrl = "market://details?id=com.mivenix.tv";

	// Deep link
	// ----------------------------------------------------------------------------------------------
	private String deepLinkType = "";
	/**
	 * -1 marks "no id". parseId also returns -1 for text that is not a number, so a bad id counts
	 * as no id.
	 */
	private int deepLinkId = -1;

	// API client
	// ----------------------------------------------------------------------------------------------
	private Call<ConfigSettingInfo> configSettingCall = null;
	/**
	 * Each call field holds the request in flight so cancelRequests can cancel it on destroy.
	 */
	private Call<DealerData> versionCheckCall = null;
	private Call<HomeData> homeDataCall = null;
	private Call<DealerData> pendingDealerCall = null;
	/**
	 * This call is also the one cloned and re-sent when the user picks retry in
	 * handleSpecialServiceError.
	 */
	private Call specialServiceCall;
	private Call<LinkedList<Rank>> rankListCall = null;
	/**
	 * The same singleton is reached both through this field and through fresh getInstance calls
	 * below.
	 */
	private ApiController apiController = ApiController.Companion.getInstance();

	// Control
	// ----------------------------------------------------------------------------------------------
	private Context context;
	/**
	 * Only while this is true does fetchConfigSetting arm the developer key sequence.
	 */
	private boolean firstLaunch = true;
	/**
	 * When true, a special-service response skips the version check and goes straight to
	 * fetchHomeData.
	 */
	private boolean specialServiceChecked = false;

	// slideshow
	private boolean slideshowEnabled = false;
	/**
	 * Holds the seven flicker steps built by startSlideshowAnimation. slideIndex walks through
	 * them.
	 */
	private ArrayList<Animation> slideshowAnimations;

	// particle effect
	private boolean particleAnimationEnabled = true;
	/**
	 * Created in onCreate once the views are bound, since it is given the yellow dot view.
	 */
	private BounceAnimator particleAnimator = null;
	/**
	 * Index of the slideshow step now playing. When it reaches the list size, the slideshow is
	 * over.
	 */
	private int slideIndex = 0;
	/**
	 * Shared by the single fade-in and every slideshow step, so each ending animation advances the
	 * flow one step.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		// This is the only place that moves the slideshow forward, and for the plain fade-in it
		// leads on to the config fetch.
		@Override
		public void onAnimationEnd(Animation animation) {
			// ended
			advanceSlideshow();
		}
	};

	// Key sequence
	// ----------------------------------------------------------------------------------------------
	private boolean keySequenceEnabled = false;
	/**
	 * Created on the activity's thread, so the open runnable later runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Kept as a field so scheduleOpen can post it and cancelRequests can remove it.
	 */
	private Runnable openRunnable = new Runnable() {

		@Override
		public void run() {
			openNextScreen();
		}
	};
	/**
	 * Filled by initKeySequence with the eight key codes that open developer mode.
	 */
	private ArrayList<Integer> keySequence = new ArrayList<>();

	/**
	 * Counts how many keys of the sequence have been matched in a row.
	 */
	private int keySequenceIndex = 0;

	// Deep link
	// ==============================================================================================

	private boolean parseIntentData() {

		// The type and id query parameters are read first. The scheme checks below can then
		// override the type (and the id for the playvideo form).
		if (getIntent() != null && getIntent().getData() != null) {
			if (getIntent().getData().getQueryParameter("type") != null && getIntent().getData().getQueryParameter("type").length() > 0) {
				deepLinkType = getIntent().getData().getQueryParameter("type");
			}
			if (getIntent().getData().getQueryParameter("id") != null && getIntent().getData().getQueryParameter("id").length() > 0) {
				// An id that is not a decimal int leaves deepLinkId at -1, so the link goes home.
				deepLinkId = parseId(getIntent().getData().getQueryParameter("id"));
			}

			// Example: scheme vidol_tv, host "programmes" and query id "12" give type "programmes"
			// and id 12. An unknown host keeps whatever the type query parameter set.
			if (getIntent().getScheme() != null) {
				String schemeStr = getIntent().getScheme();
				Uri uriData = getIntent().getData();
				if (schemeStr.equals("vidol_tv")) {
					if (uriData.getHost().equals("programmes") || uriData.getHost().equals("channel") || uriData.getHost().equals("episodes") || uriData.getHost().equals("events")) {
						deepLinkType = uriData.getHost();
					}
				} else if (schemeStr.equals("vidol_channels") && "/playvideo".equals(uriData.getPath()) && uriData.getQueryParameter("episode_id") != null) {
					// The TV home screen's recommendation programs play their episode.
					deepLinkType = DeepLinkType.episodes.name();
					// The episode_id parameter replaces any id query parameter read above.
					deepLinkId = parseId(uriData.getQueryParameter("episode_id"));
				}
			}
			// Returns true whenever the intent carries data, even with no usable type or id.
			// openDeepLink then goes home unless both are set.
			return true;
		}

		return false;
	}

	/**
	 * Example: "42" gives 42, while "abc" or an empty string gives -1, the same as "no id".
	 */
	private static int parseId(String id) {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// Check special service
	// ==============================================================================================
	private void checkSpecialService() {
		// A host containing the marker string sends the device name instead of the host as the
		// model. Otherwise the host, which initDeviceInfo set from Build.MODEL, is used.
		final String host = DeviceUtils.getServerHost();
		final String model = host.contains("Dynalink") ? Build.DEVICE : host;
		specialServiceCall = ApiController.Companion.getInstance().checkIsSpecialService(this, new ApiForHome.IsSpecialServiceParams(model), new Callback<ApiForHome.IsSpecialServiceResponse>() {
			@Override
			public void onFailure(Call<ApiForHome.IsSpecialServiceResponse> call, Throwable t) {
				// A call cancelled as the splash closes goes no further.
				if (call.isCanceled()) return;
				handleSpecialServiceError("checkIsSpecialService onFailure", specialServiceCall, this);
			}

			@Override
			public void onResponse(Call<ApiForHome.IsSpecialServiceResponse> call, final Response<ApiForHome.IsSpecialServiceResponse> response) {
				// A non-2xx status and an empty body both go to the same retry dialog as a network
				// failure.
				if (response.isSuccessful()) {
					if (response.body() != null) {
						final ApiForHome.IsSpecialServiceResponse isSpecialServiceResponse = response.body();
						isHomeplus = isSpecialServiceResponse.isHomeplus();
						// The flags below are only written here, so every later step reads them
						// after this response.
						DeviceUtils.initialized = true;
						// In developer mode the server flag decides premium directly, and the
						// brand, service type and wording fields are ignored.
						if (developerMode) {
							DeviceUtils.setPremium(isHomeplus);
						} else {
							DeviceUtils.setFallbackFlag(isHomeplus);
							// Each field below is applied only when the flag is set and the field
							// is non-empty. Otherwise the earlier DeviceUtils values stay.
							if (isHomeplus && isSpecialServiceResponse.getDeviceBrand() != null && !isSpecialServiceResponse.getDeviceBrand().isEmpty()) {
								DeviceUtils.setServerHost(isSpecialServiceResponse.getDeviceBrand());
								// The brand is lower-cased before the compare, so any casing of
								// that brand also sets premium.
								if (isSpecialServiceResponse.getDeviceBrand().toLowerCase().equals("homeplus")) {
									DeviceUtils.setPremium(true);
								}
							}
							// Map the service type to a device type
							if (isHomeplus && isSpecialServiceResponse.getServiceType() != null && !isSpecialServiceResponse.getServiceType().isEmpty()) {
								// Only "smartTV" and "smartBox" map to a type. Any other value
								// sets neither device type nor subscription id.
								DeviceUtils.DeviceType deviceType = parseServiceType(isSpecialServiceResponse.getServiceType());
								if (deviceType != null) {
									DeviceUtils.setDeviceType(deviceType);
									DeviceUtils.setSubscriptionId(isSpecialServiceResponse.getServiceType());
								}
							}
							if (isHomeplus && isSpecialServiceResponse.getWording() != null && !isSpecialServiceResponse.getWording().isEmpty()) {
								DeviceUtils.setAuthToken(isSpecialServiceResponse.getWording());
							}
						}

						// The two branches meet again at fetchHomeData. The version check only
						// reaches it when no update dialog is shown.
						if (specialServiceChecked) {
							fetchHomeData();
						} else {
							// get and check version
							checkVersion();
						}
					} else {
						handleSpecialServiceError("checkIsSpecialService response.body() is null", specialServiceCall, this);
					}
				} else {
					handleSpecialServiceError("checkIsSpecialService response is failed", specialServiceCall, this);
				}
			}
		});
	}

	// Check version
	// ----------------------------------------------------------------------------------------------
	private void checkVersion() {
		// On a network failure, a device where isNotBlocked is true gets the network error dialog,
		// and any other device is restarted. The home data and config fetches handle failure the
		// same way.
		versionCheckCall = apiController.getVersionCheck(context, "google", new Callback<DealerData>() {
			@Override
			public void onFailure(Call<DealerData> call, Throwable t) {
				if (DeviceUtils.isNotBlocked()) {
					DeviceUtils.showNetworkErrorDialog(context);
				} else {
					DeviceUtils.restartApp();
				}
			}

			@Override
			public void onResponse(Call<DealerData> call, Response<DealerData> dealer) {
				if (dealer.isSuccessful()) {
					// A shown update dialog takes over the flow. Its "no" button, on an optional
					// update, is what resumes with fetchHomeData.
					boolean updateAvailable = handleVersionUpdate(dealer.body());
					if (!updateAvailable) {
						fetchHomeData();
					}
				} else {
					// A non-2xx version response is not treated as a failure: startup goes on
					// without an update check.
					fetchHomeData();
				}
			}
		});
	}

	/**
	 * Returns true only when an update dialog was called for, so the caller then holds back the
	 * home data fetch.
	 */
	private boolean handleVersionUpdate(DealerData data) {
		// Only the first element of the result array is read. A null or empty result means no
		// update.
		if (data != null && data.getResult() != null && data.getResult().size() > 0) {
			JsonObject dealer = data.getResult().get(0).getAsJsonObject();
			String updateUrl = null;
			boolean specificDevice = false;
			// A blank or whitespace-only update_url counts as absent, so no dialog can be shown
			// unless a device-specific URL replaces it below.
			if (dealer.has("update_url") && !dealer.get("update_url").getAsString().trim().isEmpty()) {
				updateUrl = dealer.get("update_url").getAsString();
			}
			// A missing version leaves -1, which skips the whole check and returns false.
			int newVersion = -1;
			if (dealer.has("version")) {
				newVersion = dealer.get("version").getAsInt();
			}
			JsonArray specialDevices = null;
			if (dealer.has("specific_devices")) {
				specialDevices = dealer.getAsJsonArray("specific_devices");
			}
			boolean hasUpdate = true;
			if (newVersion != -1) {
				// Example: a server version of 58050 is above 58046, so hasUpdate becomes true. A
				// server version of 58046 or lower means no update.
				if (newVersion > 58046) {
					hasUpdate = true;
				} else {
					hasUpdate = false;
				}

				boolean exsitedDev = false;
				// With a non-empty device list, the update applies only if this device's MAC
				// address matches an entry, ignoring case. An empty or missing list applies it to
				// every device.
				if (specialDevices != null && specialDevices.size() > 0) {
					for (int i = 0; i < specialDevices.size(); i++) {
						// A match also switches to the device-specific URL when one is given, and
						// marks the device as specific for openUpdateUrl.
						if (specialDevices.get(i).getAsString().equalsIgnoreCase(DeviceUtils.getDeviceMacAddress(this))) {
							specificDevice = true;
							exsitedDev = true;
							if (dealer.has("specific_device_updated_url") && !dealer.get("specific_device_updated_url").getAsString().trim().isEmpty()) {
								updateUrl = dealer.get("specific_device_updated_url").getAsString();
							}
							break;
						}
					}
				} else {
					exsitedDev = true;
				}

				// The dialog also needs an "update" field for its type. Without it, startup
				// continues as if no update exists.
				if (hasUpdate && exsitedDev) {
					if (updateUrl != null) {
						if (dealer.has("update")) {
							if (!isFinishing()) {
								// The dialog is skipped if the activity is finishing, but true is
								// still returned, so the home data fetch is not started either.
								showUpdateDialog(dealer.get("update").getAsInt(), updateUrl, specificDevice);
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	// Key sequence
	// ----------------------------------------------------------------------------------------------
	private void initKeySequence() {
		// The list is rebuilt from scratch each call, so calling again does not append a second
		// copy of the keys.
		if (keySequence == null) {
			keySequence = new ArrayList<>();
		} else {
			keySequence.clear();
		}
		// The sequence is up, up, down, down, left, left, right, right, checked key by key in
		// onKeyDown.
		keySequence.add(KeyEvent.KEYCODE_DPAD_UP);
		keySequence.add(KeyEvent.KEYCODE_DPAD_UP);
		keySequence.add(KeyEvent.KEYCODE_DPAD_DOWN);
		keySequence.add(KeyEvent.KEYCODE_DPAD_DOWN);
		keySequence.add(KeyEvent.KEYCODE_DPAD_LEFT);
		keySequence.add(KeyEvent.KEYCODE_DPAD_LEFT);
		keySequence.add(KeyEvent.KEYCODE_DPAD_RIGHT);
		keySequence.add(KeyEvent.KEYCODE_DPAD_RIGHT);
		keySequenceEnabled = true;
	}

	/**
	 * Runs after the rank list fetch, whether it succeeded or failed.
	 */
	private void startParticleAnimation() {

		// This only registers the stop listener. The content step runs later, when the animator
		// reports onEnd.
		particleAnimator.setListener(new BounceAnimator.Listener() {
			@Override
			public void onEnd() {
				// The particle fade runs for 2000 ms, and the splash content starts 1200 ms in, so
				// the image and open timer begin while the particles are still fading.
				particleLayout.setAnimationDuration(2000L);
				particleLayout.startWhenLaidOut();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showSplashContent();
					}
				}, 1200);
			}
		});
	}

	// Fetch config setting only
	// ----------------------------------------------------------------------------------------------
	private void fetchConfigSetting() {
		// firstLaunch is never cleared in this class, so each config fetch re-arms the key
		// sequence and resets its contents.
		if (firstLaunch) {
			initKeySequence();
		}
		// A successful response with a null body stops the chain in applyConfigSetting and shows
		// no dialog.
		configSettingCall = apiController.getConfigSetting(context, null, new Callback<ConfigSettingInfo>() {
			@Override
			public void onFailure(Call<ConfigSettingInfo> call, Throwable t) {
				if (DeviceUtils.isNotBlocked()) {
					DeviceUtils.showNetworkErrorDialog(context);
				} else {
					DeviceUtils.restartApp();
				}
			}

			@Override
			public void onResponse(Call<ConfigSettingInfo> call, Response<ConfigSettingInfo> response) {
				// Only a successful response continues the chain; an HTTP error is handled as a failure.
				if (response.isSuccessful()) {
					applyConfigSetting(response.body());
				} else {
					onFailure(call, new IOException("HTTP " + response.code()));
				}
			}
		});
	}

	/**
	 * Reached from the special-service response, the version check, or the "no" button of an
	 * optional update dialog.
	 */
	private void fetchHomeData() {
		homeDataCall = apiController.getHomeData(context, null, new Callback<HomeData>() {
			@Override
			public void onFailure(Call<HomeData> call, Throwable t) {
				if (DeviceUtils.isNotBlocked()) {
					DeviceUtils.showNetworkErrorDialog(context);
				} else {
					DeviceUtils.restartApp();
				}
			}

			@Override
			public void onResponse(Call<HomeData> call, Response<HomeData> response) {
				// As with the config fetch, a failed HTTP status is handled as a failure, and a null
				// body ends the chain here.
				if (response.isSuccessful()) {
					applyHomeData(response.body());
				} else {
					onFailure(call, new IOException("HTTP " + response.code()));
				}
			}
		});
	}

	// Open next screen
	// ----------------------------------------------------------------------------------------------
	private void openNextScreen() {
		// parseIntentData runs only here, just before opening, so the deep link fields stay at
		// their defaults until the splash finishes.
		if (parseIntentData()) {
			openDeepLink();
		} else {
			openHome();
		}
	}

	/**
	 * Each opened screen is followed by finish so the splash does not stay in the back stack.
	 * Invalid input falls back to openHome.
	 */
	private void openDeepLink() {

		// Both a non-empty type and an id other than -1 are needed. A link with only a type opens
		// home.
		if (deepLinkType != null && deepLinkType.length() > 0 && deepLinkId != -1) {
			// valueOf is case-sensitive: a type that is not exactly one of the four enum names goes
			// home.
			DeepLinkType type;
			try {
				type = DeepLinkType.valueOf(deepLinkType);
			} catch (IllegalArgumentException e) {
				openHome();
				return;
			}
			switch (type) {
				case programmes:
					// Programme
					DeviceUtils.openProgramme(this, deepLinkId, ProgrammeFragment.Companion.getProgrammeType(), null);
					finish();
					break;
				case events:
					// Event
					DeviceUtils.openProgramme(this, deepLinkId, ProgrammeFragment.Companion.getEventType(), null);
					finish();
					break;
				case episodes:
					// Episode
					DeviceUtils.openPlayer(this, deepLinkId, false, -1, null);
					finish();
					break;
				case channel:
					// Live
					int channelEpisodeId = -1;
					// The intent data is known to be non-null here, because openDeepLink only runs
					// after parseIntentData saw data.
					if (getIntent().getData().getQueryParameter("channelEpisode") != null && getIntent().getData().getQueryParameter("channelEpisode").length() > 0) {
						channelEpisodeId = parseId(getIntent().getData().getQueryParameter("channelEpisode"));
					}
					// With a channel episode the player opens in live mode for that episode.
					// Without one, the channel list opens instead of the given channel id.
					if (channelEpisodeId != -1) {
						DeviceUtils.openPlayer(this, deepLinkId, true, channelEpisodeId, null);
					} else {
						DeviceUtils.startActivity(this, ChannelActivity.class);
					}
					finish();
					break;
				default:
					break;
			}
		} else {
			openHome();
		}
	}

	/**
	 * Any extras that DeviceUtils holds in pendingExtras are passed on to the home screen.
	 */
	private void openHome() {
		DeviceUtils.startActivityWithMap(this, NewHomeActivity.class, DeviceUtils.pendingExtras);
		finish();
	}

	private void openUpdateUrl(String updateUrl, boolean isSpecial) {
		// Only non-specific devices in TV mode are sent to the Play Store listing. Any other
		// device opens the server's update URL.
		if (!(isSpecial) && DeviceUtils.isTvMode(this)) {
			// The market scheme URI opens the app's store listing in the platform store app.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
			startActivity(intent);
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
		}
	}

	// Initialization
	// ----------------------------------------------------------------------------------------------
	private void initAnalytics() {
		// This runs in onCreate before any request, so the API layer has its context, locale and
		// flags before the first call.
		AppConfig.Companion.setContext(context);
		// Reads the fallback flag before the special-service check of this launch has written it.
		AppConfig.Companion.setOperatorEnabled(DeviceUtils.isFallbackEnabled());
		AppConfig.Companion.setDebugMode(false);
		AppConfig.Companion.setPackageName("com.mivenix.tv");
		AppConfig.Companion.setVersionName("5.8.046");
		AppConfig.Companion.setLocale(DeviceUtils.getLocale());
		AppConfig.Companion.setVoiceSearchEnabled(DeviceUtils.shouldShowVoiceSearch(context));

		// init Retrofit
		ApiController.Companion.configTLSVersion(context, "TLSv1.2");
	}

	/**
	 * Runs before bindViews and the special-service check, which later reads the server host set
	 * here.
	 */
	private void initDeviceInfo() {
		// The device id is taken from the os.version system property.
		DeviceUtils.setDeviceId(System.getProperty("os.version"));
		String deviceModel = Build.MODEL;
		if (deviceModel != null && !deviceModel.isEmpty()) {
			// An empty or missing model leaves the previous server host unchanged.
			DeviceUtils.setServerHost(deviceModel);
		}
	}

	// Show splash
	// ----------------------------------------------------------------------------------------------
	private void advanceSlideshow() {
		// Called once when the slideshow is off, and once per finished step when it is on.
		if (slideshowEnabled) {
			slideIndex++;
			// Example: after the seventh step ends, slideIndex reaches 7, the list size, and the
			// config fetch starts instead of another animation.
			if (slideIndex == slideshowAnimations.size()) {
				fetchConfigSetting();
			} else {
				logoImageView.startAnimation(slideshowAnimations.get(slideIndex));
			}
		} else {
			fetchConfigSetting();
		}
	}

	/**
	 * A null setting ends the chain here with no retry and no dialog.
	 */
	private void applyConfigSetting(ConfigSettingInfo configSettingInfo) {
		if (configSettingInfo != null) {
			// The setting is stored first, so the parse and MQTT set-up that follow can read it
			// from ConfigManager.
			ConfigManager.setConfigSettingInfo(configSettingInfo);

			apiController.parseconfigSettingInfo(configSettingInfo);

			// Preview time comes from ConfigManager after the store above.
			configSettingInfo.setupConfigSetting(ConfigManager.getPreViewTime());

			initMqttClient();

			// The special-service check is started only after the setting is stored and parsed.
			checkSpecialService();
		}
	}

	/**
	 * A null body ends the chain here, and the splash never schedules the open.
	 */
	private void applyHomeData(HomeData homedata) {
		if (homedata != null) {
			// Home data is stored before the rank list fetch. loadSplashImage later reads its
			// menus from ConfigManager.
			saveHomeData(homedata);

			fetchRankList();
		}
	}

	/**
	 * Exactly one of the three logo styles runs, and each ends by calling advanceSlideshow to
	 * start the config fetch.
	 */
	private void startLogoAnimation() {
		if (slideshowEnabled) {
			startSlideshowAnimation();
		} else if (particleAnimationEnabled) {
			// The layout starts invisible and 7x larger, then shrinks to normal size while fading
			// in over 700 ms with an accelerating curve.
			particleLayout.setVisibility(View.VISIBLE);
			particleLayout.setAlpha(0.f);
			particleLayout.setScaleX(7.f);
			particleLayout.setScaleY(7.f);
			particleLayout.animate().alpha(1.f).scaleX(1.f).scaleY(1.f).setDuration(700).setInterpolator(new AccelerateInterpolator()).withEndAction(new Runnable() {
				@Override
				public void run() {
					// Show the logo
					yellowDotView.setVisibility(View.VISIBLE);
					// Stop the animation, which will lead to next step
					particleAnimator.stop();
					// With the slideshow off, this goes straight to fetchConfigSetting.
					advanceSlideshow();
				}
			}).start();
		} else {
			// Animate the logo by alpha
			AnimationController.Companion.startAnimation(this, logoImageView, R.anim.slideshow_animation_fade_in, 3000, animationListener);
		}
	}

	/**
	 * The rank list is optional: success caches it in ContentCache, and any outcome other than a
	 * cancelled call moves on.
	 */
	private void fetchRankList() {
		rankListCall = ApiController.Companion.getInstance().getRankList(this, new Callback<LinkedList<Rank>>() {
			@Override
			public void onFailure(Call<LinkedList<Rank>> call, Throwable t) {
				// Failed to get rank list, should not stop the splash; a cancelled call ends it.
				if (call.isCanceled()) return;
				startParticleAnimation();
			}

			@Override
			public void onResponse(Call<LinkedList<Rank>> call, Response<LinkedList<Rank>> response) {
				// A non-2xx status or a null body leaves the cache unchanged but still continues.
				if (response.isSuccessful() && response.body() != null) {
					LinkedList<Rank> rankItems = response.body();
					ContentCache.setRank(rankItems);
				}
				startParticleAnimation();
			}
		});
	}

	/**
	 * Matching is exact and case-sensitive. Null means the service type is unknown.
	 */
	private DeviceUtils.DeviceType parseServiceType(String serviceType) {
		if (serviceType.equals("smartTV")) {
			return DeviceUtils.DeviceType.SMART_TV;
		} else if (serviceType.equals("smartBox")) {
			return DeviceUtils.DeviceType.SMART_BOX;
		}
		return null;
	}

	/**
	 * Must run after setContentView and before the BounceAnimator is built, since that takes the
	 * yellow dot view.
	 */
	private void bindViews() {
		splashImageView = findViewById(R.id.splash_img);
		logoImageView = findViewById(R.id.ic_logo);
		yellowDotView = findViewById(R.id.yellow_dot);
		particleLayout = findViewById(R.id.fade_out_particle);
	}

	/**
	 * The open timer starts at once and does not wait for the image to load, so a slow image may
	 * never show.
	 */
	private void showSplashContent() {
		loadSplashImage();
		// start normal schedule
		scheduleOpen();
	}

	// Save home data
	private void saveHomeData(HomeData homedata) {
		// ConfigManager keeps the home data, including the menu list that the splash image is
		// picked from.
		ConfigManager.applyHomeData(context, homedata);
	}

	// Load splash image
	// ----------------------------------------------------------------------------------------------
	private void loadSplashImage() {
		// Devices where isNotBlocked is false skip the image entirely but still get the open
		// timer.
		if (DeviceUtils.isNotBlocked()) {
		Random random = new Random();
		// Only the first menu's items are candidates.
		List<MenuData> menuDatas = ConfigManager.getMenuData();
		if (menuDatas != null && !menuDatas.isEmpty()) {
			MenuData menuData = menuDatas.get(0);
			if (menuData != null) {
				ArrayList<SubMenuItem> subMenuItems = menuData.getItems();
				if (subMenuItems != null && subMenuItems.size() > 0) {
					int randomLength = subMenuItems.size();
					// Example: a menu with 8 items draws an index from 0 to 4, and one with 3
					// items draws from 0 to 2.
					if (randomLength > 5) {
						randomLength = 5;
					}
					SubMenuItem subMenuItem = subMenuItems.get(random.nextInt(randomLength));
					if (subMenuItem != null) {
						String menuImageURL = subMenuItem.getImage_url();
						if (menuImageURL != null && menuImageURL.length() > 0) {

							// The image decodes as RGB_565, centre-cropped, using the application
							// context so the load is not tied to this activity.
							Glide.with(getApplicationContext())
									.setDefaultRequestOptions(new RequestOptions()
											.format(DecodeFormat.PREFER_RGB_565)
									.centerCrop())
									.load(menuImageURL)
									.listener(new RequestListener<Drawable>() {
										@Override
										public boolean onLoadFailed(GlideException e, Object model,
												Target<Drawable> target, boolean isFirstResource) {
											// Returning false lets Glide handle the failure
											// itself, and the splash view stays hidden.
											return false;
										}

										@Override
										public boolean onResourceReady(Drawable resource, Object model,
												Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
											// The view is made visible at zero alpha and faded in
											// over 500 ms. Returning false lets Glide still set
											// the drawable.
											splashImageView.setVisibility(View.VISIBLE);
											splashImageView.setAlpha(0f);
											splashImageView.animate().alpha(1.0f).setDuration(500).start();
											return false;
										}
									}).into(splashImageView);
						}
					}
				}
			}
		}
    }
	}

	// Schedule next open
	// ----------------------------------------------------------------------------------------------
	private void scheduleOpen() {
		// After 3000 ms openNextScreen runs, unless cancelRequests removes the runnable first.
		handler.postDelayed(openRunnable, 3000);
	}

	// Show error alert
	// ----------------------------------------------------------------------------------------------
	private void handleSpecialServiceError(final String msg, final Call call, final Callback callback) {
		// The dialog offers a retry or closing the splash, and nothing else continues until one is
		// chosen.
		ErrorDialogManager.Companion.getInstance(this).showRetryDialog(msg, getSupportFragmentManager().beginTransaction(), new DialogActionListener() {
			@Override
			public void onPositiveClick() {
				// A Retrofit Call can be executed only once, so retry enqueues a clone with the
				// same callback. A call that was never executed is not retried.
				if (call.isExecuted()) {
					call.clone().enqueue(callback);
				}
			}

			@Override
			public void onNegativeClick() {
				// Declining closes the splash without opening any other screen.
				finish();
			}

			@Override
			public void onShow() {
			}
		});
	}

	// Show update app
	// ----------------------------------------------------------------------------------------------
	private void showUpdateDialog(int type, final String updateUrl, final boolean isSpecial) {
		// The builder is not cancelable in either case, so only a button closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Type 0 is an optional update with yes and no buttons. Any other value is a forced update
		// with only a yes button.
		if (type == 0) {
			builder.setMessage(getResources().getString(R.string.not_force_update));
			builder.setCancelable(false);
			builder.setNegativeButton(getResources().getText(R.string.no), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Declining the optional update continues startup exactly where the version
					// check would have.
					fetchHomeData();
				}
			});
			builder.setPositiveButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					openUpdateUrl(updateUrl, isSpecial);
				}
			});
		} else {
			builder.setMessage(getResources().getString(R.string.force_update));
			builder.setCancelable(false);
			// A forced update has no path to home data: the only button opens the update URL.
			builder.setPositiveButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					openUpdateUrl(updateUrl, isSpecial);
				}
			});
		}
		builder.show();
	}

	// Flicker animation for the logo
	// ----------------------------------------------------------------------------------------------
	private void startSlideshowAnimation() {
		// The index and the list are reset so a repeated start plays all seven steps from the
		// first.
		slideIndex = 0;

		if (slideshowAnimations == null) {
			slideshowAnimations = new ArrayList<Animation>();
		} else {
			if (!slideshowAnimations.isEmpty()) {
				slideshowAnimations.clear();
			}
		}

		// Each step keeps its end alpha (fill after), so the logo flickers between levels. The
		// durations add up to 2090 ms before the last step ends at full opacity.
		Animation animation = new AlphaAnimation(0.5f, 0.7f);
		animation.setDuration(750);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		slideshowAnimations.add(animation);

		animation = new AlphaAnimation(0.7f, 0.5f);
		animation.setDuration(120);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		slideshowAnimations.add(animation);

		animation = new AlphaAnimation(0.5f, 0.8f);
		animation.setDuration(120);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		slideshowAnimations.add(animation);

		animation = new AlphaAnimation(0.8f, 0.3f);
		animation.setDuration(150);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		slideshowAnimations.add(animation);

		animation = new AlphaAnimation(0.3f, 0.5f);
		animation.setDuration(100);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		slideshowAnimations.add(animation);

		animation = new AlphaAnimation(0.5f, 0.7f);
		animation.setDuration(100);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		slideshowAnimations.add(animation);

		animation = new AlphaAnimation(0.7f, 1.0f);
		animation.setDuration(750);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		slideshowAnimations.add(animation);

		// Every step shares one listener, which starts the next step from advanceSlideshow.
		for (Animation anim : slideshowAnimations) {
			anim.setAnimationListener(animationListener);
		}

		// Only the first step is started here. The rest are chained from the listener.
		logoImageView.startAnimation(slideshowAnimations.get(0));
	}

	/**
	 * The MqttClient singleton is made with this activity. The connect options built below are not
	 * passed anywhere in this method.
	 */
	private void initMqttClient() {
		MqttClient.Companion.getInstance(this);
		MqttConnectOptions options = new MqttConnectOptions();
		options.setAutomaticReconnect(true);
		options.setCleanSession(false);
		options.setMaxInflight(100);
		options.setKeepAliveInterval(30);
	}

	// Start splash
	// ----------------------------------------------------------------------------------------------
	private void startSplashFlow() {

		this.startLogoAnimation();
	}

	// Destroy
	// ==============================================================================================
	private void cancelRequests() {
		// Removing the runnable stops a pending openNextScreen from opening a screen after the
		// splash is gone.
		if (handler != null && openRunnable != null) {
			handler.removeCallbacks(openRunnable);
		}
		// Cancelled calls get onFailure with isCanceled true. The special-service and rank list
		// callbacks check this and return.
		if (configSettingCall != null) {
			configSettingCall.cancel();
		}
		if (versionCheckCall != null) {
			versionCheckCall.cancel();
		}
		if (pendingDealerCall != null) {
			pendingDealerCall.cancel();
		}
		if (homeDataCall != null) {
			homeDataCall.cancel();
		}
		if (specialServiceCall != null) {
			specialServiceCall.cancel();
		}
		if (rankListCall != null) {
			rankListCall.cancel();
		}
	}

	/**
	 * Clears the stored user data once per install, guarded by a boolean kept in preferences.
	 */
	private void checkFirstRun() {
		PrefsHelper prefHelper = new PrefsHelper(context);
		// A missing value reads as false, so a fresh install clears UserPrefs.
		boolean isFirstRemoveToken = (boolean) prefHelper.getValue(PrefsHelper.onceRemoveToken, "boolean", PrefsHelper.onceRemoveTokenKey, false);
		if (!isFirstRemoveToken) {
			UserPrefs.getInstance().clear();
			HashMap<String, Object> val = new HashMap<>();
			// Saving true here means later launches skip the clear.
			val.put(PrefsHelper.onceRemoveTokenKey, true);
			prefHelper.saveValues(PrefsHelper.onceRemoveToken, val, "boolean");
		}
	}

	// Public methods
	// ==============================================================================================

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both results go on to the config fetch, so a denied permission does not block startup.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			fetchConfigSetting();
		} else {
			fetchConfigSetting();
		}
	}

	/**
	 * Starts the logo animation again, and with it the whole chain that follows.
	 */
	public void restartSplash() {
		startSplashFlow();
	}

	// Lifecycle
	// ==============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout must be set before bindViews, and bindViews before the BounceAnimator, which
		// needs the yellow dot view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		context = this;

		initDeviceInfo();

		bindViews();

		// The animator is made here but only given its end listener later, in
		// startParticleAnimation.
		particleAnimator = new BounceAnimator(this, yellowDotView, 90.0f);

		initAnalytics();

		// The one-time clear runs before the flow starts, so no request sees stale user data.
		checkFirstRun();

		// Only the animation starts here. Every network call follows from its end.
		startSplashFlow();
	}

	@Override
	protected void onDestroy() {
		// Requests and the open timer are cancelled before the activity is torn down, so their
		// callbacks do not open screens or dialogs afterwards.
		cancelRequests();

		super.onDestroy();

		// Both calls only suggest a collection to the runtime.
		Runtime.getRuntime().gc();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are only tracked once the sequence is armed by the first config fetch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keySequenceEnabled) {
			// The index bound check keeps get from going past the end of the list.
			if (keySequence != null && keySequence.size() > 0 && keySequenceIndex < keySequence.size() && keySequence.get(keySequenceIndex).intValue() == keyCode) {

				keySequenceIndex++;

				// On the eighth matching key, developer mode opens, requests are cancelled and the
				// splash closes.
				if (keySequenceIndex == keySequence.size()) {
					Toast.makeText(this, "open develop mode", Toast.LENGTH_SHORT).show();
					DeviceUtils.startActivity(this, DeveloperModeActivity.class);
					cancelRequests();
					finish();
					return true;
				}

			} else {
				// Any wrong key resets to the start, and that key is not counted as a first step.
				// For example, up, up, up leaves the index at 0.
				keySequenceIndex = 0;
			}
		}

		// The key is always passed on to the default handling, except when the sequence completes.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}
