/*
 * Reads login records from a content provider, decrypts their fields with AesUtil, and stores them
 * in a shared PaymentParams object that getPaymentInfo returns. That object stays null until
 * syncLoginInfo has read at least one row.
 */
package app.session;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.AesUtil;
import app.device.UserPrefs;

import com.mivenix.bandott.payment.PaymentParams;

import io.requery.sql.platform.SQLite;

public class LoginSync {

    private static SQLite store;

    private final static Uri loginInfoUri = Uri.parse("content://com.instudio.user_info/login_info");

    private static String[] loginProjection = {"user_id", "token", "device_code", "phone"};
    /**
     * Initialized once when the class loads, so later changes to the member id are not picked up.
     */
    private static final String deviceCode = UserPrefs.getInstance().getMemberId();

    private static PaymentParams paymentInfo;

    public static void syncLoginInfo(Context context) {
        if ( store == null ) {
            store = new SQLite();
        }

        Cursor cursor = context.getContentResolver().query(loginInfoUri, loginProjection, null,null, null);
        // A null cursor leaves any earlier payment info untouched.
        if ( cursor == null ) {
            return;
        }
        int rowCount = cursor.getCount();
        cursor.moveToFirst();

        String userId = "";
        String token = "";
        String phone = "";

        // Every row overwrites the same object, so after the loop it holds the values of the last
        // row.
        for(int i =0; i<rowCount; i++) {

            userId = AesUtil.decrypt("YOUR_16_BYTE_KEY", cursor.getString(0));
            token = AesUtil.decrypt("YOUR_16_BYTE_KEY", cursor.getString(1));
            AesUtil.decrypt("YOUR_16_BYTE_KEY",cursor.getString(2));
            phone = AesUtil.decrypt("YOUR_16_BYTE_KEY", cursor.getString(3));

            cursor.moveToNext();

            if ( paymentInfo == null ) {
                paymentInfo = new PaymentParams();
            }
            paymentInfo.setUserId(userId);
            paymentInfo.setProdType("VIDOL");
            paymentInfo.setToken(token);
            paymentInfo.setSecretData(deviceCode);
            paymentInfo.setCpCustomer(phone);

            paymentInfo.getSecretData();
        }
        cursor.close();
    }

    public static PaymentParams getPaymentInfo() {
        return paymentInfo;
    }
}
