/*
 * Stores the signed-in user's session and settings in SharedPreferences and builds the HTTP
 * Authorization header from them. Most values live in a private file named "DATA", while the
 * session id and the recommendation flag each use their own file. Access and refresh tokens pass
 * through AesUtil.encrypt before writing and AesUtil.decryptDefault after reading. Static fields
 * mirror stored values, so all instances share one cache; created-at, expires-in and refresh token
 * hit disk only while their cache is empty, and the other getters re-read on every call. Reads and
 * writes are skipped when AppConfig supplies no application context.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AppConfig;
import app.crypto.AesUtil;

import java.io.UnsupportedEncodingException;

public class UserPrefs {

	private static UserPrefs instance;
	private final String logTag = UserPrefs.class.getSimpleName();
	private SharedPreferences prefs;
	/**
	 * Shared across all instances because these are static; setters write them through this, which
	 * still targets the static field.
	 */
	private static String accessToken = "", refreshToken = "", createdAt = "", expiresIn = "", memberId = "", nickname = "", userImageUrl = "", sessionId = "";
	private static boolean parentLock;
	private static int previewMode = -2;
	private static long previewDate = -1;
	private static int previewTime = -1;
	private static boolean recommendationReceiver;

	private Context getContext() {
		return AppConfig.instance.getAppContext();
	}



	/**
	 * Synchronized so that concurrent first calls still end up with one shared instance.
	 */
	public static synchronized UserPrefs getInstance() {
		if (instance == null) {
			instance = new UserPrefs();
		}
		return instance;
	}

	public boolean saveTokens(String accessToken, String refreshToken, String createdAt, String expiresIn) {

		// If any of the four is null, nothing is written and false is returned. Otherwise each
		// setter applies its own edit, so the values reach disk as four separate writes.
		if (accessToken != null && refreshToken != null && createdAt != null && expiresIn != null) {
			if (AppConfig.instance.isDebug()) {
				String message = "access_token : " + accessToken;
			}
			if (AppConfig.instance.isDebug()) {
				String message = "Expires_in : " + expiresIn;
			}
			if (AppConfig.instance.isDebug()) {
				String message = "refresh_token : " + refreshToken;
			}
			if (AppConfig.instance.isDebug()) {
				String message = "Created_at : " + createdAt;
			}

			setAccessToken(accessToken);
			setRefreshToken(refreshToken);
			setCreatedAt(createdAt);
			setExpiresIn(expiresIn);

			return true;
		} else
			return false;

	}

	public String getAccessToken() {
		// Reads "ACET" and decrypts it on every call, replacing the cache; without a context the
		// last cached value is returned unchanged.
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			accessToken = prefs.getString("ACET", "");

			if (accessToken != null || accessToken.length() > 1) {
				accessToken = AesUtil.decryptDefault(accessToken);
			}
		}
		return accessToken;
	}

	/**
	 * Builds the Authorization header: from the access token when logged in, otherwise Basic auth
	 * with the client id and password base64-encoded.
	 */
	public String getAuthorizationHeader() throws UnsupportedEncodingException {
		String authorizationHeader;
		// hasAccessToken decrypts the stored token twice, and the next line decrypts it once more.
		if(this.hasAccessToken()){
			authorizationHeader = getAccessToken();
			if(authorizationHeader!=null) {
				// Example: a stored token "abc" becomes "Bearer abc", while one already starting
				// with "Bearer" is returned as stored.
				if(authorizationHeader.startsWith("Bearer")){
					return authorizationHeader;

				}
				authorizationHeader = "Bearer " + authorizationHeader;
				return authorizationHeader;
			}
		}

		// Reached when no token is stored or the lookup gives null.
		return getBasicAuth();
	}


	/**
	 * Builds Basic auth from the client id and password, base64-encoded.
	 */
	public String getBasicAuth() throws UnsupportedEncodingException {
		// Stays "" if a NullPointerException is caught below.
		String basicAuth = "";

		try {
			String username = "YOUR_CLIENT_ID";
			String password = "YOUR_CLIENT_SECRET";

			String auth = username + ":" + password;
			// Example: credentials "u" and "p" join as "u:p", whose UTF-8 bytes encode to "dTpw",
			// giving "Basic dTpw". NO_WRAP keeps line breaks out of the header value.
			String base64encoded = Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP);
			basicAuth = "Basic " + base64encoded;
			String message = "basicAuth: " + basicAuth;
		} catch (NullPointerException e) {
			String message = "BasicAuthorization Exception : " + e.getMessage();
		}

		return basicAuth;
	}

	public String getCreatedAt() {
		// Disk is read only while the cache is empty, so a value already set by setCreatedAt is
		// returned without I/O.
		if ((createdAt == null || createdAt.length() < 1) && getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			createdAt = prefs.getString("CREATE_AT", "");
		}
		return createdAt;

	}

	public String getExpiresIn() {
		if ((expiresIn == null || expiresIn.length() < 1) && getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			expiresIn = prefs.getString("EXPIRE_IN", "");
		}
		return expiresIn;
	}

	public String getMemberId() {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			memberId = prefs.getString("MEMBERID", "");
		}
		// Without a context this returns whatever was cached last.
		return memberId;
	}

	public String getNickname() {

		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			nickname = prefs.getString("NICKNAME", "");
			return nickname;
		}
		// Without a context this returns null, where getUserImageUrl and getSessionId return "".
		return null;
	}

	public boolean isParentLock() {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			parentLock = prefs.getBoolean("PARENT_LOCK", false);
			return parentLock;
		}
		return false;
	}

	public int getPreviewMode(String preMoive) {


		if (getContext() != null) {
			try {
				prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
				// The key is the argument followed by a suffix: "42" reads "42PREVIEWMODE". A
				// never-written entry gives -2, and a missing context gives 0.
				previewMode = prefs.getInt(preMoive + "PREVIEWMODE", -2);

			} catch (NullPointerException e) {
				String message = "PreViewStatus Exception : " + e.getMessage();
			}

			return previewMode;
		} else
			return 0;
	}

	public long getPreviewDate(String preMoive) {
		if (getContext() != null) {
			try {
				prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
				// A never-written date reads as -1; a missing context gives 0.
				previewDate = prefs.getLong(preMoive + "PREVIEWDATE", -1);
			} catch (NullPointerException e) {
				String message = "Preview_date Exception : " + e.getMessage();
			}
			return previewDate;
		} else
			return 0;
	}

	public int getPreviewTime(String preMoive) {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			// A never-written time reads as 360.
			previewTime = prefs.getInt(preMoive + "PREVIEWTIME", 360);
			return previewTime;
		} else
			return 0;
	}

	public String getRefreshToken() {

		// The cache holds plain text, because setRefreshToken stores its argument before
		// encrypting the copy on disk.
		if ((refreshToken == null || refreshToken.length() < 1) && getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			refreshToken = AesUtil.decryptDefault(prefs.getString("REFT", ""));
		}
		return refreshToken;
	}

	public String getSessionId() {
		if (getContext() != null) {
			// Kept in its own "SESSION_ID" file, apart from "DATA".
			prefs = getContext().getSharedPreferences("SESSION_ID", Context.MODE_PRIVATE);
			sessionId = prefs.getString("SESSION_ID", "");
			return sessionId;
		}
		return "";
	}

	public String getUserImageUrl() {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			userImageUrl = prefs.getString("USERIMGURL", "");
			return userImageUrl;
		}
		return "";
	}

	public boolean hasAccessToken() {
		// Calls getAccessToken twice, and each call re-reads and decrypts the stored token.
		return getAccessToken() != null && getAccessToken().length() > 0;
	}

	public boolean isRecommendationReceiver() {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("isRecommendationReceiver", Context.MODE_PRIVATE);
			recommendationReceiver = prefs.getBoolean("isRecommendationReceiver", false);
			return recommendationReceiver;
		}
		return false;
	}

	/**
	 * Resets profile and token values to "". Parent lock, preview entries, session id,
	 * recommendation flag and "USERID" are kept. Because it goes through setMemberId, it also sets
	 * the analytics user id to "" and logs a "login" event.
	 */
	public void clear() {
		setUserImageUrl("");
		setMemberId("");
		setNickname("");
		setAccessToken("");
		setRefreshToken("");
		setCreatedAt("");
		setExpiresIn("");
	}

	public void setAccessToken(String accessToken) {

		if (getContext() != null) {
			this.accessToken = accessToken;

			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			// The encrypted form goes to disk while the cache keeps the plain token that
			// getAccessToken's decrypt would return.
			prefs.edit().putString("ACET", AesUtil.encrypt(accessToken)).apply();

		}

	}

	public void setCreatedAt(String createdAt) {

		if (getContext() != null) {
			this.createdAt = createdAt;

			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putString("CREATE_AT", createdAt).apply();

		}
	}

	public void setExpiresIn(String expiresIn) {
		if (getContext() != null) {
			this.expiresIn = expiresIn;

			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putString("EXPIRE_IN", expiresIn).apply();
		}
	}

	public void setMemberId(String memberId) {
		if (getContext() != null) {
			this.memberId = memberId;
			// Analytics receives the user id and a "login" event carrying the id under
			// "logEventWithName" before the id is saved.
			Bundle bundle = new Bundle();
			bundle.putString("logEventWithName", memberId);
			FirebaseAnalytics.getInstance(getContext()).setUserId(memberId);
			FirebaseAnalytics.getInstance(getContext()).logEvent("login", bundle);
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putString("MEMBERID", memberId).apply();
		}
	}

	public void setNickname(String nickname) {
		if (getContext() != null) {
			this.nickname = nickname;
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putString("NICKNAME", nickname).apply();
		}
	}

	public void setParentLock(boolean parentLock) {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putBoolean("PARENT_LOCK", parentLock).apply();
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so a following isParentLock already sees the new value.
			this.parentLock = parentLock;
		}
	}

	public void setPreviewMode(String preMoive, int previewMode) {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putInt(preMoive + "PREVIEWMODE", previewMode).apply();
			this.previewMode = previewMode;
		}

	}

	public void setPreviewDate(String preMoive, long previewDate) {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putLong(preMoive + "PREVIEWDATE", previewDate).apply();
			this.previewDate = previewDate;
		}
	}

	public void setPreviewTime(String preMoive, int previewTime) {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putInt(preMoive + "PREVIEWTIME", previewTime).apply();
			this.previewTime = previewTime;
		}
	}

	/**
	 * The Boolean is unboxed when stored, so passing null throws.
	 */
	public void setRecommendationReceiver(Boolean isRecommendation) {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("isRecommendationReceiver", Context.MODE_PRIVATE);
			prefs.edit().putBoolean("isRecommendationReceiver", isRecommendation).apply();
			recommendationReceiver = isRecommendation;
		}
	}

	public void setRefreshToken(String refreshToken) {
		// A null token is ignored, leaving the previous one in place. The "" passed by clear is
		// non-null, so it is encrypted and stored.
		if (getContext() != null && refreshToken != null) {

			this.refreshToken = refreshToken;

			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putString("REFT", AesUtil.encrypt(refreshToken)).apply();
		}

	}

	public void setSessionId(String sessionID) {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("SESSION_ID", Context.MODE_PRIVATE);
			prefs.edit().putString("SESSION_ID", sessionID).apply();
			sessionId = sessionID;
		}
	}

	public void setUserId(String userId) {
		if (getContext() != null) {
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			// Written to "DATA" only; this class keeps no cache or getter for it.
			prefs.edit().putString("USERID", userId).apply();
		}
	}

	public void setUserImageUrl(String userImageUrl) {
		if (getContext() != null) {
			this.userImageUrl = userImageUrl;
			prefs = getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
			prefs.edit().putString("USERIMGURL", userImageUrl).apply();
		}
	}

}
