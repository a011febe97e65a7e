package com.mivenix.api_search;

import android.content.ContentUris;
import android.net.Uri;

public class GlobalSearchContract {
  public static String authority = "com.mivenix.tv";
  public static final Uri baseUri = Uri.parse("content://" + authority);
  public static final Uri contentUri = baseUri.buildUpon().appendPath("vidol_global_search").build();
  public static final String contentType = "vnd.android.cursor.dir/" + authority + ".vidol_global_search";

  public static Uri buildContentUri(long id) {
    return ContentUris.withAppendedId(contentUri, id);
  }
}
