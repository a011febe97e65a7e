/*
 * Opens a SQLite database file with a fixed name and manages one search table whose name the
 * caller supplies. onCreate builds that table with an integer _id key, non-null text columns for
 * the suggestion fields and integer columns that default to 0. onUpgrade drops the table and
 * rebuilds it empty, and onDowngrade does the same. Any change to VERSION, up or down, therefore
 * discards every stored row.
 */
package com.mivenix.api_search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.AppConfig;

public class SearchDbHelper extends SQLiteOpenHelper {
  private final String TAG = SearchDbHelper.class.getSimpleName();
  /**
   * Raising or lowering this number makes the next open run onUpgrade or onDowngrade, and either
   * one wipes the table.
   */
  private static final int VERSION = 1;
  private String tableName;

  public SearchDbHelper(Context context, String tableName) {
    super(context, "vidol_tv_search.db", null, VERSION);
    this.tableName = tableName;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    AppConfig.logger.log();
    // An insert that leaves out any TEXT NOT NULL column fails. The INTEGER DEFAULT 0 columns fall
    // back to 0 when omitted.
    String query = "CREATE TABLE " + tableName + " (" +
        "_id" + " INTEGER PRIMARY KEY, " +
        "category" + " TEXT NOT NULL, " +
        "suggest_text_1" + " TEXT NOT NULL, " +
        "suggest_text_2" + " TEXT NOT NULL, " +
        "suggest_result_card_image" + " TEXT NOT NULL, " +
        "suggest_is_live" + " INTEGER DEFAULT 0, " +
        "channel_id" + " TEXT NOT NULL, " +
        "episode_id" + " INTEGER DEFAULT 0, " +
        "programme_id" + " INTEGER DEFAULT 0, " +
        "item_type" + " TEXT NOT NULL, " +
        "the_end" + " INTEGER DEFAULT 0, " +
        "suggest_content_type" + " TEXT NOT NULL, " +
        "suggest_duration" + " INTEGER DEFAULT 0, " +
        "suggest_production_year" + " TEXT NOT NULL, " +
        "suggest_intent_action" + " TEXT NOT NULL " +
        ")";
    db.execSQL(query);
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    AppConfig.logger.log();
    // Downgrade reuses the upgrade path, so moving to a lower version rebuilds the table.
    // SQLiteOpenHelper's default onDowngrade would throw instead.
    onUpgrade(db, oldVersion, newVersion);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    AppConfig.logger.log();
    db.execSQL("DROP TABLE IF EXISTS " + tableName);
    onCreate(db);
  }
}
