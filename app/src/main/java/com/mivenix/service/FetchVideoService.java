/*
 * Fetches menu data for one fixed page index through the shared ApiController and stores the
 * returned items in DeviceUtils, where UpdateRecommendationsService later reads them. Each handled
 * intent starts a new thread that issues the request, and the result arrives later through the
 * Retrofit callback. An unsuccessful HTTP response shows a toast instead of storing anything.
 */
package com.mivenix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.belrenor.vdapi.model.MenuData;
import com.belrenor.vdapi.retrofit.manager.ApiController;

import app.device.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*Fetch Video Array */
public class FetchVideoService extends IntentService {

    private static final String tag = FetchVideoService.class.getSimpleName();

    private ApiController apiController;

    public FetchVideoService() {
        super(tag);
        // One controller is obtained when the service is constructed and reused for every request.
        apiController = ApiController.Companion.getInstance();
    }

    private void loadMenu(String pageIndex, final Context context) {
        apiController.getMenuData(context, pageIndex, new Callback<MenuData>() {
            @Override
            public void onResponse(Call<MenuData> call, Response<MenuData> response) {
                // Only a 2xx response has its body's items stored.
                if (response.isSuccessful()) {
                    DeviceUtils.setSubMenuItems(response.body().getItems());
                } else {
                    DeviceUtils.makeToast(context, "Recommendation Failed");
                }
            }

            @Override
            public void onFailure(Call<MenuData> call, Throwable t) {
                // Failure is not reported any further
                t.getMessage();
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The page index goes to the API as the string "39". The application context is
                // passed so the callback can still use it after onHandleIntent returns and the
                // service stops.
                loadMenu(String.valueOf(39), getApplicationContext());
            }
        }).start();
    }
}
