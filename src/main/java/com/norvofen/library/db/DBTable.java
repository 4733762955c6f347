/*
 * Abstract description of a SQLite table. Subclasses supply the column names, key column, table
 * name and content URI. The static helpers turn parallel arrays of column names and type codes
 * into a CREATE TABLE statement, and hasColumn looks up names in the subclass's column list.
 */
package com.norvofen.library.db;

import android.net.Uri;

public  abstract  class DBTable {
	public static final int COLUMN_TYPE_AUTO =0;
	public static final int COLUMN_TYPPE_REAL =1;
	public static final int COLUMN_TYPE_TEXT =2;
	public static final int COLUMN_TYPE_INT =3;
	public static final int COLUMN_TYPE_BIGINT =4;


    /**
     * Any code outside the known cases maps to "text". This covers COLUMN_TYPE_TEXT (2) as well as
     * values such as -1 or 9.
     */
    public static String toSqlType(int sqlType){
        switch (sqlType){
            case COLUMN_TYPE_AUTO:
                return "integer primary key autoincrement";
            case COLUMN_TYPE_INT:
                return "INT";
            case COLUMN_TYPPE_REAL:
                return "real";
            case COLUMN_TYPE_BIGINT:
                return "BIGINT";
            default:
                return "text";
        }

    }

	/**
	 * The type array is matched to the columns by index, so it must be at least as long as the
	 * column array. For example, {"_id","key"} with {AUTO,TEXT} produces "CREATE TABLE t ( _id
	 * integer primary key autoincrement  ,key text  );".
	 */
	public static String buildCreateTableSql(String tableName, String[] columns , int[] type){
		StringBuilder tableCreate = new StringBuilder();

		tableCreate.append("CREATE TABLE ").append(tableName).append(" ( ");

		for(int i=0 ; i<columns.length ; i++){
			if(i>0){
				tableCreate.append(" ,");
			}
			tableCreate.append(columns[i]).append(" ").append(toSqlType(type[i])).append(" ");
		}
		tableCreate.append(" );");

		return tableCreate.toString();
	}
	
	
	public abstract String[] getColumns();

    public abstract String getKeyColumn();
	
	public abstract Uri getContentUri();
	
	public abstract String getTableName();
	
	/**
	 * The comparison ignores case, so "KEY" matches "key". The method returns false for a null
	 * argument or an empty column list.
	 */
	public boolean hasColumn(String column){
		boolean hasColumn = false;
		for(String tableColumn: getColumns()){
			if(tableColumn.equalsIgnoreCase(column)){
				hasColumn = true;
				break;
			}
		}	
		return hasColumn;
	}
}
