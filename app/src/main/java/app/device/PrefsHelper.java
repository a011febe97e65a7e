/*
 * Wraps Android SharedPreferences so callers can write a whole map of same-typed values into a
 * named preference file and read single typed values back. Both operations get a Context from
 * getContext, which prefers the one passed to the constructor and otherwise uses AppConfig's
 * application context; with neither, nothing is read or written. Types are picked by the exact
 * lowercase strings "string", "int", "long" and "boolean".
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class PrefsHelper {
	public static String onceRemoveToken = "ONCE_REMOVE_TOKEN";
	public static String onceRemoveTokenKey = "ONCE_REMOVE_TOKEN_KEY";
	public static String neverAskParentsLockMemberList = "SP_NEVER_ASK_PARENTS_LOCK_MEMBER_LIST";
	public static String memberListKey = "memberList";
	public static String favoriteProgrammesPref = "SP_FAVORITE_PROGRAMMES";
	public static String favoriteProgrammesList = "favoriteProgrammesList";
	private String logTag = PrefsHelper.class.getSimpleName();
	/**
	 * Every preference file is opened private to this app.
	 */
	private int mode = Context.MODE_PRIVATE;
	private Context context;

	public PrefsHelper(Context context) {
		this.context = context;
	}

	private Context getContext() {
		return context != null ? context : AppConfig.instance.getAppContext();
	}


	/***
	 *
	 * @param prefName SharedPreferences name
	 * @param map  putList
	 * @param type String, int, long, boolean
	 */
	public void saveValues(final String prefName, final HashMap<String, Object> map, final String type) {
		// Each value is turned to text with toString and, for numeric or boolean types, parsed
		// back, so 7 and "7" both store int 7. Non-numeric text throws before apply, so nothing is
		// saved. Text other than "true" (any case) stores false. An unknown type applies an empty
		// edit.
		if (null != getContext()) {
			SharedPreferences.Editor editor = getContext().getSharedPreferences(prefName, mode).edit();

			if (type.equals("string")) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					editor.putString(entry.getKey(), entry.getValue().toString());
				}
			}

			if (type.equals("long")) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					editor.putLong(entry.getKey(), Long.parseLong(entry.getValue().toString()));
				}
			}

			if (type.equals("int")) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					editor.putInt(entry.getKey(), Integer.parseInt(entry.getValue().toString()));
				}
			}

			if (type.equals("boolean")) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					editor.putBoolean(entry.getKey(), Boolean.parseBoolean(entry.getValue().toString()));
				}
			}

			editor.apply();
		}


	}

	/***
	 * @param prefName SharedPreferences name
	 * @param type     String, boolean, int, long
	 * @param defValue default Value    default data type : String
	 */
	public Object getValue(final String prefName, final String type, final String keyword, final Object defValue) {

		// Result is a boxed Integer, Boolean, String or Long for the caller to cast, or null for
		// an unknown type or missing context. The default passes through String.valueOf, so a null
		// default becomes the text "null" and fails to parse for numeric types.
		Object data = null;
		if (null != getContext()) {
			SharedPreferences prefs = getContext().getSharedPreferences(prefName, mode);

			if (type.equals("int")) {
				data = prefs.getInt(keyword, Integer.parseInt(String.valueOf(defValue)));
			}
			if (type.equals("boolean")) {
				data = prefs.getBoolean(keyword, Boolean.parseBoolean(String.valueOf(defValue)));
			}
			if (type.equals("string")) {
				data = prefs.getString(keyword, String.valueOf(defValue));
			}
			if (type.equals("long")) {
				data = prefs.getLong(keyword, Long.parseLong(String.valueOf(defValue)));
			}

		}

		return data;

	}


}
