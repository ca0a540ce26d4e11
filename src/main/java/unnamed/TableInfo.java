/*
 * Immutable value pair whose two fields are final and set only in the constructor. Nulls are
 * accepted and returned as given.
 */
package unnamed;

/**
 * One table or view of a database: its name and the SQL that created it.
 */
public class TableInfo {
	private final String tableName;
	private final String sql;

	public TableInfo(String tableName, String sql) {
		this.tableName = tableName;
		this.sql = sql;
	}

	public String getTableName() {
		return tableName;
	}

	public String getSql() {
		return sql;
	}
}
