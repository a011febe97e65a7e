/*
 * Builds the content URIs and MIME type that global search rows are addressed by, under one
 * provider authority.
 */
package com.mivenix.api_search;

import android.content.ContentUris;
import android.net.Uri;

public class GlobalSearchContract {
  public static final String AUTHORITY = "com.mivenix.tv";
  public static final Uri baseUri = Uri.parse("content://" + AUTHORITY);
  public static final Uri CONTENT_URI = baseUri.buildUpon().appendPath("vidol_global_search").build();
  public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + ".vidol_global_search";

  public static Uri buildContentUri(long id) {
    return ContentUris.withAppendedId(CONTENT_URI, id);
  }
}
