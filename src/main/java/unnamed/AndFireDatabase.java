package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltador.box.database.AndBoxSQL.DatabaseHelper;

/**
 * SQL Lite Database
 */
public class AndFireDatabase extends DatabaseHelperHolder{
	private final Context context;
	/**
	 * The helper is replaced with the one from getDatabaseHelper when open() runs.
	 */
	private DatabaseHelper helper;
	private SQLiteDatabase database;

	public AndFireDatabase(Context c) {
		context = c;
		helper = new DatabaseHelper(context);
	}

	/**
	 * Must be called before any insert, query or delete, because database is only set here. It
	 * returns this, so calls can be chained.
	 */
	public AndFireDatabase open() {
		helper = getDatabaseHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the database first and then the helper. Call it only after open(), or database is
	 * still null.
	 */
	public void close() {
		database.close();
		helper.close();
	}
	/**
	 * 添加短信屏蔽
	 * @param filterNum
	 * @return the new row id, or -1 on error
	 */
	public long insertMsFilter(String filterNum) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("filter_num", filterNum);
		return database.insert("AndFireMSFilter", null, initialValues);
	}
	/**
	 * 添加一个拦截号码
	 * @param callBlockNum
	 */
	public long insertCallBlock(String callBlockNum) {
		// Returns the new row id, or -1 on error.
		ContentValues initialValues = new ContentValues();
		initialValues.put("call_block_num",
				callBlockNum);

		return database.insert("AndFireCallBlock", null, initialValues);
	}

	/**
	 * 拦截记录
	 * @param callBlockNum
	 * @param time
	 * @return the new row id, or -1 on error
	 */
	public long insertCallRecord(String callBlockNum, String time) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("call_block_num",
				callBlockNum);
		initialValues.put("call_block_time",
				time);
		return database.insert("AndFireCallRecord", null, initialValues);
	}
	/**
	 * add  a message receive record 
	 * @param address
	 * @param date
	 * @param body
	 */
	public long insertMsRecord(String address, String date, String body){
		// Missing values are not put into the row.
		ContentValues initialValues = new ContentValues();
		initialValues.put("address", address);
		initialValues.put("date", date);
		initialValues.put("body", body);
		
		return database.insert("AndFireMSRecord", null, initialValues);
	}
	
	/**
	 *  get All message filters
	 */
	public Cursor queryMsFilters() {
		// The caller owns the returned cursor and must close it.
		return database.query("AndFireMSFilter", new String[] {
				"_id", "filter_num" }, null, null, null, null, null);
	}
	
	/**
	 * get All intercepted number
	 */
	public Cursor queryCallBlocks() {
		return database.query("AndFireCallBlock", new String[] {
				"_id", "call_block_num" }, null, null, null, null, null);
	}
	
	
	/**
	 * get All intercepted records
	 */
	public Cursor queryCallRecords() {
		return database.query("AndFireCallRecord", new String[] {
				"_id", "call_block_num", "call_block_time" }, null, null, null, null,
				null);
	}
	/**
	 * get message receive records  by rowid
	 * @param rowid
	 */
	public Cursor queryMsRecords(String rowid){
		// The row id is passed as a bound argument, not concatenated into the query.
		return database.query("AndFireMSRecord", new String[]{
				"_id", "address", "date", "body"}, "_id=?", new String[]{String.valueOf(rowid)}, null,
				null, null);
	}
	/**
	 * get message receive record summaries
	 */
	public Cursor queryMsRecordSummaries(){
		return database.query("AndFireMSRecord", new String[]{
				"_id", "address", "date"}, null, null, null,
				null, null);
	}
	
	/**
	 * delete message filter
	 * @param rowId
	 * @return boolean
	 */
	public boolean deleteMsFilter(long rowId) {
		// Returns true only if at least one row was removed.
		return database.delete("AndFireMSFilter","_id=" + rowId, null)>0;			 
	}
		/**
	 * delete intercept number
	 * @param rowId
	 * @return boolean
	 */
	public boolean deleteCallBlock(long rowId) {
		return database.delete("AndFireCallBlock","_id=" + rowId, null)> 0;			
	}
	/**
	 * delete intercept record
	 * @param rowId
	 */
	public boolean deleteCallRecord(String rowId) {
		return database.delete("AndFireCallRecord","_id=?", new String[]{String.valueOf(rowId)})>0;			
	}
	
	/**
	 * delete message receive record
	 * @param rowId
	 * @return boolean
	 */
	public boolean deleteMsRecord(String rowId) {
		return database.delete("AndFireMSRecord","_id=?", new String[]{String.valueOf(rowId)})>0;			
	}
	/**
	 * delete all message filters
	 */
	public boolean deleteAllMsFilters() {
		// The "_id>0" filter matches every row that has a positive id. Returns false if the table
		// was already empty.
		return database.delete("AndFireMSFilter","_id>0", null)>0;				 
	}
	/**
	 * delete all intercepted numbers
	 * @return boolean
	 */
	public boolean deleteAllCallBlocks() {
		return database.delete("AndFireCallBlock","_id>0", null)>0;		 
	}
	/**
	 * delete all intercept records
	 */
	public boolean deleteAllCallRecords() {
		 return database.delete("AndFireCallRecord","_id>0", null) > 0;				 
	}
	/**
	 * delete all message receive records
	 */
	public boolean deleteAllMsRecords() {
		 return database.delete("AndFireMSRecord","_id>0", null) > 0;				 
	}

}
