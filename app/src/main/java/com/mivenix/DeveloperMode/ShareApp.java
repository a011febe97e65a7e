/*
 * Lists every application the package manager reports as installed in a grid and launches the one
 * the user clicks. onCreate binds the grid, then loadInstalledApps builds one map per application
 * under the public static key strings, and setUpAdapter hands that same list to ShareAppAdapter,
 * which reads the icon and name entries to draw each cell. A click reads the map at the clicked
 * position: a stored launch intent is started directly, otherwise launchApp searches the package
 * for a launcher activity. The list must be loaded before setUpAdapter runs, because the adapter
 * and the click listener both read appInfoList.
 */
package com.mivenix.DeveloperMode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivenix.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShareApp extends Activity{


    /**
     * Map keys shared with ShareAppAdapter, which reads the icon and name entries through these
     * same constants, so a value changed here changes what both sides look up.
     */
    public static String packageNameKey = "packageName";
    public static String appIntentKey = "appIntent";
    public static String appIconKey = "appIcon";
    public static String appNameKey = "appName";
    public static String apkPathKey = "apkPath";

    private GridView appGrid;
    private final String TAG = ShareApp.class.getSimpleName();
    private ArrayList<HashMap<String, Object>> appInfoList;
    private ShareAppAdapter adapter;

    /**
     * Replaces appInfoList with a new list on each call. Each entry holds the package name, the
     * launch intent (null when the package manager returns none), the icon, the label and the APK
     * path taken from sourceDir.
     */
    private void loadInstalledApps() {

        appInfoList = new ArrayList<>();
        final PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);


        String appName;
        String packageName;
        String sourceDir;
        for (ApplicationInfo packageInfo : packages) {
            appName = (String) packageManager.getApplicationLabel(packageInfo);
            packageName = packageInfo.packageName;
            sourceDir = packageInfo.sourceDir;
            Intent appIntent = packageManager.getLaunchIntentForPackage(packageName);

            // The icon is fetched again by package name; when that lookup fails, getAppIcon
            // returns null and null is stored.
            Drawable icon = getAppIcon(packageName);

            HashMap<String,Object> hashMap=new HashMap<String, Object>();
            hashMap.put(packageNameKey, packageName);
            hashMap.put(appIntentKey,appIntent);
            hashMap.put(appIconKey,icon);
            hashMap.put(appNameKey,appName);
            hashMap.put(apkPathKey,sourceDir);
            appInfoList.add(hashMap);

        }
    }


    /**
     * Must run after bindViews and loadInstalledApps, because it dereferences appGrid and passes
     * appInfoList to the adapter.
     */
    private void setUpAdapter() {

        adapter = new ShareAppAdapter(this, appInfoList);
        appGrid.setAdapter(adapter);
        appGrid.setOnItemClickListener(itemClickListener);
        appGrid.setSelector(R.color.yellow);

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The grid position indexes appInfoList directly, since the adapter serves the list in
            // the same order and uses the position as the item id.
            Intent appIntent = (Intent)appInfoList.get(position).get(appIntentKey);

            String packageName = (String) appInfoList.get(position).get(packageNameKey);

            if (appIntent != null) {
                startActivity(appIntent);
            }else {
                // Reached only when no launch intent was stored; launchApp asks for the launch
                // intent again and then falls back to a launcher-activity query.
                if (packageName != null) {
                    boolean installed = isPackageInstalled(packageName);
                    if (installed) {
                        launchApp(packageName);
                    }
                }
            }

        }
    };


    private void setUpListeners() {
    }

    private void bindViews() {
        appGrid = findViewById(R.id.appGrid);
    }

    /**
     * Starts the package's launch intent if there is one. Otherwise it confirms the package exists
     * with getPackageInfo, returning quietly when it is not found, and queries activities matching
     * MAIN with the LAUNCHER category restricted to that package.
     */
    public void launchApp(String yourPackageName){

        Intent intent = getPackageManager().getLaunchIntentForPackage(yourPackageName);

        if ( intent != null ) {

            startActivity(intent);

        }else {

            PackageInfo pi = null;
            try {
                pi = this.getPackageManager().getPackageInfo(yourPackageName, 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            if(pi == null){
                return;
            }

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = this.getPackageManager().queryIntentActivities(resolveIntent, 0);

            Iterator<ResolveInfo> iterator = apps.iterator();

            ResolveInfo ri = null;

            // Only the first resolved activity is started, through an explicit component; an empty
            // query result ends the method without starting anything.
            if (iterator.hasNext()) {
                ri = iterator.next();

                if( ri != null ){
                    String className = ri.activityInfo.name;

                    Intent mIntent = new Intent(Intent.ACTION_MAIN);
                    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    ComponentName cn = new ComponentName(ri.activityInfo.packageName, className);
                    mIntent.setComponent(cn);

                    this.startActivity(mIntent);
                }
            }
        }

    }

    /**
     * Returns null instead of throwing when the package is unknown, so the grid cell shows no
     * image.
     */
    public Drawable getAppIcon(String packageName){

        PackageManager pm = this.getPackageManager();

        Drawable icon = null;

        try {
            icon = pm.getApplicationIcon(packageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return icon;
    }

    /**
     * Scans every installed application, comparing package names exactly and case-sensitively;
     * returns false when nothing matches.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for(ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(packagename)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        // Views are bound before the list is loaded and the adapter is attached, because
        // setUpAdapter dereferences appGrid.
        bindViews();
        setUpListeners();

        loadInstalledApps();
        setUpAdapter();
    }
}
