/*
 * Defines the SQLite schema for the firewall data: four tables, each keyed by an autoincrement
 * _id, holding message filter numbers, blocked call numbers, call records and message records.
 */
package com.raltador.box.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AndBoxSQL
{
public static class DatabaseHelper
  extends SQLiteOpenHelper
{
  public DatabaseHelper(Context context)
  {
    // Version 1 of "AndBox.db". Raising this number makes onUpgrade run, which wipes every table.
    super(context, "AndBox.db", null, 1);
  }

  /**
   * Runs only when the database file is first created. Each table keeps its number column directly
   * after _id.
   */
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL("create table AndFireMSFilter (_id integer primary key autoincrement, " + "filter_num text not null);");
    db.execSQL("create table AndFireCallBlock (_id integer primary key autoincrement, " + "call_block_num text not null);");
    // Call records reuse the column name call_block_num for the caller's number, next to a
    // required time text.
    db.execSQL("create table AndFireCallRecord (_id integer primary key autoincrement, " + "call_block_num text not null," + "call_block_time text not null);");
    // Only the sender address is required; date and body may be null.
    db.execSQL("create table AndFireMSRecord (_id integer primary key autoincrement, " + "address text not null," + "date text null," + "body text null);");
  }

  /**
   * There is no migration. Any version change drops all four tables and recreates them empty, so
   * stored filters, blocked numbers and records are lost.
   */
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    Log.w("SQL Upgrade", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    // IF EXISTS keeps a drop from failing when its table is absent, so the recreate step still
    // runs.
    db.execSQL("DROP TABLE IF EXISTS AndFireMSFilter");
    db.execSQL("DROP TABLE IF EXISTS AndFireCallBlock");
    db.execSQL("DROP TABLE IF EXISTS AndFireCallRecord");
    db.execSQL("DROP TABLE IF EXISTS AndFireMSRecord");
    // Recreates the same schema, so the table names here must match the ones in onCreate.
    onCreate(db);
  }
}
}
