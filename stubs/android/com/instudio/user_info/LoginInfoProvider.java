/*
 * Stand-in for the partner app's login-info provider (authority com.instudio.user_info), which the
 * partner installs beside this app: it serves the partner's signed-in users from login_info.json,
 * each value AES-encrypted as app.session.LoginSync decrypts it. The tests and the start command
 * register it as the installed partner app would be.
 */
package com.instudio.user_info;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoginInfoProvider extends ContentProvider {
    public static final String AUTHORITY = "com.instudio.user_info";
    private static final String KEY = "YOUR_16_BYTE_KEY";
    private static final String IV = "nsd3fgl83jws2wem";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"login_info".equals(uri.getLastPathSegment())) return null;
        String[] columns = projection != null ? projection : new String[]{"user_id", "token", "device_code", "phone"};
        MatrixCursor cursor = new MatrixCursor(columns);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
            // Rows come from the login_info.json resource bundled beside this class, not from
            // sign-ins made in a partner app, so every query gives the same users whatever has
            // happened on the device.
            for (JsonElement element : JsonParser.parseReader(new InputStreamReader(
                    getClass().getResourceAsStream("login_info.json"), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject user = element.getAsJsonObject();
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    byte[] plain = user.get(columns[i]).getAsString().getBytes(StandardCharsets.UTF_8);
                    row[i] = Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
                }
                cursor.addRow(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
