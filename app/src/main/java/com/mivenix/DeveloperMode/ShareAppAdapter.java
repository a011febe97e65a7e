/*
 * Feeds the grid in ShareApp from the list of per-application maps it receives, drawing each cell
 * from the entries stored under ShareApp's icon and name keys. The list is held by reference
 * rather than copied, and cells are recycled through a ViewHolder kept in each view's tag.
 */
package com.mivenix.DeveloperMode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.tv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareAppAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private ArrayList<HashMap<String, Object>> items;

    public ShareAppAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it stays meaningful only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A newly inflated cell gets a holder stored as its tag; a recycled cell reuses that
        // holder and skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.widget_app_grid_item, null);

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.app_icon);

            holder.name = convertView.findViewById(R.id.app_name);
            holder.name.setGravity(Gravity.CENTER_VERTICAL);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An entry whose icon lookup failed holds null, which leaves the image view empty.
        Drawable drawable_appIcon = (Drawable) items.get(position).get(ShareApp.appIconKey);
        holder.icon.setImageDrawable(drawable_appIcon);

        String string_appName= (String) items.get(position).get(ShareApp.appNameKey);
        holder.name.setText(string_appName);

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
