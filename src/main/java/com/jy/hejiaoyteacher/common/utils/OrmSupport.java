/*
 * Maps classes annotated with DatabaseTable and DatabaseField onto SQLite tables by reflection:
 * create builds a CREATE TABLE statement, insert binds getter values, query fills new instances
 * through setters, and isExist and delete match rows through a WHERE clause built by
 * generateSelection. Every method resolves the table name the same way, from the annotation's
 * tableName or else the class's simple name, and each column name from the field annotation's name
 * or else the Java field name. Accessor names come from capitalising the first letter of the field
 * name, so field userId uses getUserId and setUserId. The table must have been created before the
 * other calls can find it.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseField.DataType;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OrmSupport {
	
	/**
	 * Created on the first getInstance call and returned unchanged on every later call; the object
	 * holds no other state, so each method works only on the database passed in.
	 */
	private static OrmSupport sOrmSupport;
	private static String TAG=OrmSupport.class.getSimpleName();
	private OrmSupport(){
		
	}
	
	public static OrmSupport getInstance(){
		if(sOrmSupport==null){
			sOrmSupport=new OrmSupport();
		}
		return sOrmSupport;
	}
	
	/**
	 * Columns come only from annotated, non-SERIALIZABLE declared fields. String maps to text, int
	 * or Integer to integer (plus primary key autoincrement when generatedId is set), and any
	 * other type is logged and stored as text. Example: generatedId int id and String name in
	 * class Note give "CREATE TABLE IF NOT EXISTS Note (id integer primary key autoincrement,name
	 * text)".
	 */
	public void create(SQLiteDatabase db,Class<?> object){
		StringBuffer sql=new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		
		DatabaseTable table = object.getAnnotation(DatabaseTable.class);
		if(table!=null && table.tableName()!=null && !table.tableName().equals("")){
			sql.append(table.tableName());
		}else{
			sql.append(object.getSimpleName());//默认类名作为表名
		}
		
		sql.append(" (");
		Field[] fields=object.getDeclaredFields();
		// Empty before the first column and a comma afterwards, so commas fall only between column
		// definitions.
		String temp="";
		for(Field field : fields){
			//class's field name 
			DatabaseField databaseField = field.getAnnotation(DatabaseField.class);
			if(databaseField==null || databaseField.dataType()==DataType.SERIALIZABLE){
				continue;
			}else{
				if(databaseField.name()!=null && !databaseField.name().equals("") ){
					// SERIALIZABLE fields are skipped above, so they get neither a column name
					// nor a type suffix.
					if( databaseField.dataType()!=DataType.SERIALIZABLE ){
						sql.append(temp+databaseField.name());
						temp=",";
					}
				}else{
					if( databaseField.dataType()!=DataType.SERIALIZABLE ){
						sql.append(temp+field.getName());
						temp=",";
					}
				}
				
				//field data type
				if(field.getType().getName().equals(String.class.getName())){
					sql.append(" text");
				}else if(field.getType().getName().equals(Integer.class.getName()) || field.getType().getName().equals(int.class.getName())){
					sql.append(" integer");
					if(databaseField.generatedId()){
						sql.append(" primary key autoincrement");
					}
				}else{
					Log.w(TAG, "what's the field type :"+field.getType().getName());
					sql.append(" text");
				}
			}
		}
		sql.append(")");
		Log.v(TAG, sql.toString());
		db.execSQL(sql.toString());
		
	}
	
	/**
	 * Generated-id and SERIALIZABLE fields are left out so SQLite assigns the id itself. Each
	 * value comes from a public getter, and a missing getter is printed and binds null. Example:
	 * fields id (generatedId), name and age give "insert into Note (name ,age )values(?,?)" bound
	 * to getName() and getAge().
	 */
	public void insert(SQLiteDatabase db,Object tableObject) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		Class<?> tableClass=tableObject.getClass();
		StringBuffer sql=new StringBuffer();
		sql.append("insert into ");
		DatabaseTable table = tableClass.getAnnotation(DatabaseTable.class);
		if(table!=null && table.tableName()!=null && !table.tableName().equals("")){
			sql.append(table.tableName());
		}else{
			sql.append(tableClass.getSimpleName());
		}
		sql.append(" (");
		
		Field[] fields=tableClass.getDeclaredFields();
		Log.v(TAG, "field size :"+fields.length);
		String temp="";
		StringBuffer valueSql=new StringBuffer();
		List<Object> bindArgs=new ArrayList<Object>();
		// Placeholders and column names are appended in the same pass and share the temp
		// separator, so the nth placeholder always lines up with the nth column.
		for(Field field : fields){
			DatabaseField dbField = field.getAnnotation(DatabaseField.class);
			if(dbField !=null){
				//class's field value assign 
				if(dbField.dataType()!=DataType.SERIALIZABLE && !dbField.generatedId()){
					String firstLetter=field.getName().substring(0, 1).toUpperCase();
					String getMethodName="get"+firstLetter+field.getName().substring(1);
					Object o = null;
					try {
						Method getMethod=tableClass.getMethod(getMethodName);
						o = getMethod.invoke(tableObject);
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
					//values are bound as arguments instead of being written into the statement
					valueSql.append(temp+"?");
					bindArgs.add(o);
					
				}
				//class's field name 
				if(dbField.name()!=null && !dbField.name().equals("") ){
					if( dbField.dataType()!=DataType.SERIALIZABLE && !dbField.generatedId()){
						
						sql.append(temp+dbField.name()+" ");
						temp=",";
					}
				}else{
					if( dbField.dataType()!=DataType.SERIALIZABLE && !dbField.generatedId()){
						String name=field.getName();
						sql.append(temp+name+" ");
						temp=",";
					}
				}
			}
		}
		sql.append(")values(");
		sql.append(valueSql);
		sql.append(")");
		Log.v(TAG, sql.toString());
		db.execSQL(sql.toString(), bindArgs.toArray());
	}
	
	/**
	 * Returns true when at least one row matches the clause from generateSelection; the cursor is
	 * closed in the finally block even if moveToFirst throws.
	 */
	public boolean isExist(SQLiteDatabase db,Object tableObject){
		boolean isExist=false;
		Class<?> tableClass=tableObject.getClass();
		DatabaseTable table = tableClass.getAnnotation(DatabaseTable.class);
		String tableName="";
		if(table!=null && table.tableName()!=null && !table.tableName().equals("")){
			tableName = table.tableName();
		}else{
			tableName = tableClass.getSimpleName();
		}
		Selection selection = generateSelection(db, tableObject);
		String selectionString=selection.getSelection();
		String[] selectionArgs=selection.getSelectionArgs();
		
		Cursor cursor = db.query(tableName, null, selectionString, selectionArgs, null, null, null);
		try{
			if(cursor.moveToFirst()){
				isExist=true;
			}
		}finally{
			cursor.close();
		}
		return isExist;
	}

	/**
	 * Parameters go straight to SQLiteDatabase.query. Each row yields one instance made through
	 * the class's no-argument constructor, and instantiation failures propagate to the caller. The
	 * generatedId column is parsed as an int and passed to setX(int); every other column is read
	 * as a string and passed to setX(String).
	 */
	public <T> List<T> query(SQLiteDatabase db,Class<T> tableClass,String[] columns , String selection , String[] selectionArgs , String groupBy , String having , String orderBy) throws InstantiationException, IllegalAccessException {
		Log.v(TAG, "--- query :"+tableClass.getSimpleName());
		String tableName = "";
		DatabaseTable databaseTable = tableClass.getAnnotation(DatabaseTable.class);
		if(databaseTable!=null && databaseTable.tableName()!=null && !databaseTable.tableName().equals("")){
			tableName=databaseTable.tableName();
		}else{
			tableName=tableClass.getSimpleName();
		}
		
		Field[] fields=tableClass.getDeclaredFields();
		String pkName=null;
		// Column names and Java field names are added at the same index, so a column's position in
		// selectionList locates its field in fieldNameList.
		List<String> selectionList=new ArrayList<>();
		List<String> fieldNameList=new ArrayList<>();
		for(Field field : fields){
			DatabaseField databaseField = field.getAnnotation(DatabaseField.class);
			if(databaseField!=null && !databaseField.dataType().equals(DataType.SERIALIZABLE)){
				String tableFieldName = databaseField.name();
				if(tableFieldName==null || tableFieldName.equals("")){
					tableFieldName = field.getName();
				}
				selectionList.add(tableFieldName);
				fieldNameList.add(field.getName());
				
				if(databaseField.generatedId()){
					pkName = tableFieldName; 
				}
			}
		}
		
		List<T> resultList = new ArrayList<T>();
		
		// Every mapped column is read from each row, so getColumnIndexOrThrow throws
		// IllegalArgumentException if a columns projection omits one of them.
		Cursor cursor = db.query(tableName,columns, selection, selectionArgs, groupBy, having, orderBy);
		try{
		if(cursor!=null && cursor.moveToFirst()){
			do{
				// A fresh instance per row keeps values from one row out of the next.
				T resultRecort = tableClass.newInstance();
				
				for(String tableFieldName : selectionList){
					String value = cursor.getString(cursor.getColumnIndexOrThrow(tableFieldName));
					
					// Setter names come from the field name, and a missing setter is logged and
					// the value skipped.
					String fieldName=fieldNameList.get(selectionList.indexOf(tableFieldName));
					String firstLetter=fieldName.substring(0, 1).toUpperCase();
					String setMethodName="set"+firstLetter+fieldName.substring(1);
					try {
						if(tableFieldName.equals(pkName)){
							Method setMethod=tableClass.getMethod(setMethodName , new Class[]{int.class});
							setMethod.invoke(resultRecort, Integer.parseInt(value));
						}else{
							Method setMethod=tableClass.getMethod(setMethodName , new Class[]{String.class});
							setMethod.invoke(resultRecort, value);
						}
					} catch (NoSuchMethodException e) {
						Log.e(TAG, e.getMessage());
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						Log.e(TAG, e.getMessage());
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						Log.e(TAG, e.getMessage());
						e.printStackTrace();
					}
				}
				resultList.add(resultRecort);
			}while(cursor.moveToNext());
		}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return resultList;
	}
	
	/**
	 * Deletes the rows matched by the clause from generateSelection and returns the count that
	 * SQLiteDatabase.delete reports.
	 */
	public int delete(SQLiteDatabase db,Object tableObject){
		Class<?> tableClass=tableObject.getClass();
		String tableName="";
		DatabaseTable table = tableClass.getAnnotation(DatabaseTable.class);
		if(table!=null && table.tableName()!=null && !table.tableName().equals("")){
			tableName=table.tableName();
		}else{
			tableName=tableClass.getSimpleName();
		}
		
		Selection selection = generateSelection(db, tableObject);
		
		int influenceNum = db.delete(tableName, selection.getSelection() , selection.getSelectionArgs());
		Log.v(TAG, "delete num:"+influenceNum);
		return influenceNum;
	}
	
	
	/**
	 * Picks one of two matching modes. If a field marked isPrimaryKey holds a non-null value, the
	 * clause tests only that column. Otherwise every other annotated, non-generatedId field whose
	 * getter returns non-null adds an equality test. Example: name "a" and int age 3 give "name =
	 * ? and age = ? " with args ["a","3"].
	 */
	private Selection generateSelection(SQLiteDatabase db,Object tableObject){
		Class<?> tableClass=tableObject.getClass();
		
		String primaryKey=null;//primary key name 
		Object primaryValue=null;//primary key value
		
		Field[] fields=tableClass.getDeclaredFields();
		List<Field> fieldList=new ArrayList<Field>();
		for(Field field : fields){
			DatabaseField dbField = field.getAnnotation(DatabaseField.class);
			if(dbField !=null){
				//class's field name 
				if( dbField.isPrimaryKey() ){
					if(dbField.name()!=null && !dbField.name().equals("") ){
						
						primaryKey=dbField.name();
					}else{
						primaryKey=field.getName();
					}
					try {
						// Direct field access is tried first. When it throws, for example because
						// the field is private, the value is read through the matching getter
						// instead.
						primaryValue=field.get(tableObject);
					} catch (Exception e) {
						e.printStackTrace();
						String firstLetter=field.getName().substring(0, 1).toUpperCase();
						String methodName="get"+firstLetter+field.getName().substring(1);
						try {
							Method getMethod=tableClass.getMethod(methodName);
							primaryValue=getMethod.invoke(tableObject);
						} catch (NoSuchMethodException e1) {
							e1.printStackTrace();
						} catch (IllegalAccessException e1) {
							e1.printStackTrace();
						} catch (IllegalArgumentException e1) {
							e1.printStackTrace();
						} catch (InvocationTargetException e1) {
							e1.printStackTrace();
						}
					}
				}else if(!dbField.generatedId()){
					fieldList.add(field);
				}
			}
		}
		StringBuilder selectionBuilder= new StringBuilder();
		String[] selectionArgs=null;
		// Reached when no field is marked isPrimaryKey or its value is null. If every candidate
		// getter also returns null, the clause is an empty string and the args array is empty.
		if( primaryValue == null ){
			List<Object> selectionArgList = new ArrayList<Object>();
			String temp="";
			for( Field field : fieldList ){
				DatabaseField dbField = field.getAnnotation(DatabaseField.class);
				Object valueObject = null;
				String firstLetter=field.getName().substring(0, 1).toUpperCase();
				String methodName="get"+firstLetter+field.getName().substring(1);
				try {
					Method getMethod=tableClass.getMethod(methodName);
					valueObject=getMethod.invoke(tableObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(valueObject!=null){
					// Turns int values into text, because the args end up in a String array below.
					if(!field.getType().getName().equals(String.class.getName()) && field.getType().getName().equals(int.class.getName())){
						valueObject=Integer.toString((Integer)valueObject);
					}
					selectionArgList.add(valueObject);
					String fieldName="";
					//column name
					if(dbField.name()!=null && !dbField.name().equals("")){
						fieldName=dbField.name();
					}else{
						fieldName=field.getName();
					}
					selectionBuilder.append(temp+fieldName+" = ? ");
					// Separates the equality tests with AND, so a row must match every non-null
					// field value.
					temp="and ";
				}
			}
			selectionArgs = new String[selectionArgList.size()];
			for(int i=0;i<selectionArgList.size();i++){
				selectionArgs[i]=(String)selectionArgList.get(i);
			}
		}else{
			
			selectionBuilder.append(primaryKey+" = ? ");
			selectionArgs=new String[1];
			// The primary key value is turned into text, so String and numeric keys both work; the
			// selection then has exactly one placeholder.
			selectionArgs[0]=String.valueOf(primaryValue);
		}
		return new Selection(selectionBuilder.toString(), selectionArgs);
	}
	
	/**
	 * Pairs the WHERE text with its argument array, so isExist and delete pass both to
	 * SQLiteDatabase unchanged.
	 */
	private class Selection{
		public Selection(String _selection,String[] _selectionArgs){
			this.selection=_selection;
			this.selectionArgs=_selectionArgs;
		}
		
		private String selection;
		private String[] selectionArgs;
		
		public String getSelection() {
			return selection;
		}

		public String[] getSelectionArgs() {
			return selectionArgs;
		}
		
		
	}
	
	
	
}
