/*
 * Reflection helpers that map the declared fields of a class to SQL text and ContentValues, and
 * fill new instances from a Cursor or JSONObject. The SQL builders read each field of clazz from
 * the given object, skip null values and the one field whose name equals the ignore argument, and
 * render values as single-quoted literals with embedded quotes doubled. Field order follows
 * getDeclaredFields, which Java does not guarantee. Reflection failures in the SQL builders are
 * appended to errors rather than thrown.
 */
package com.example.youthmedia_a12.core.tools;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.youthmedia_a12.core.tools.appmonitor.EventLog;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CommTools {
	private String errors = "";
	public String buildWhere(Object object,Class clazz,String Ingore)
	{
		// "1=1" lets every condition start with AND even when none follow; e.g. name "O'Neil" and
		// age 3 give " Where 1=1  AND name = 'O''Neil'  AND age = '3' ".
		String returnStr = " Where 1=1 ";
		try
        {
			Field fields[] = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                Field f = fields[i];
                f.setAccessible(true);
                Object obj = f.get(object);
                if (obj != null)
                {
                	if(f.getName().equals(Ingore)){
                		 continue;
                	 }
                	String value = obj.toString().replace("'", "''");
                	 returnStr+=" AND "+f.getName()+" = '"+value+"' ";
                }
            }
        }
        catch (Exception e)
        {
        	errors+=e.getMessage()+"\n";
        }
		return returnStr;
	}
	public String buildInsert(String TableName ,Object object,Class clazz,String ingore)
	{
		String returnStr = " ";
		returnStr+="insert into "+TableName +" ";
		String colums = " ( ";
		String values = " ( ";
		try
        {
			Field fields[] = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                Field f = fields[i];
                f.setAccessible(true);
                Object obj = f.get(object);
                if (obj != null)
                {
                	if(f.getName().equals(ingore)){
                		 continue;
                	 }
                	String value = obj.toString().replace("'", "''");
                	colums +=f.getName() +" , ";
               	 	values += "'"+value+"' , ";
                }
            }
        }
        catch (Exception e)
        {
        	errors+=e.getMessage()+"\n";
        }
		// Removing two characters drops the trailing ", " separator; e.g. " ( name , age , "
		// becomes " ( name , age " before the closing parenthesis is added.
		colums = colums.substring(0,colums.length()-2);
		values = values.substring(0,values.length()-2);
		colums+=" ) ";
		values+=" ) ";
		returnStr+=colums+" values "+values+" ; ";
		return returnStr;
	}
	public String buildUpdate(String TableName ,Object object,Class clazz,String where,String ingore)
	{
		String returnStr = " ";
		returnStr+=" Update "+TableName +" set ";
		try
        {
			Field fields[] = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                Field f = fields[i];
                f.setAccessible(true);
                Object obj = f.get(object);
                if (obj != null)
                {
                	if(f.getName().equals(ingore))continue;
                	String value = obj.toString().replace("'", "''");
               	 returnStr += f.getName()+" = '"+value+"' , ";
                }
            }
            // Cuts the trailing ", " after the last assignment; where is appended verbatim, so it
            // must carry its own WHERE keyword, as buildWhere's output does.
            if(fields.length!=0)
            	returnStr = returnStr.substring(0,returnStr.length()-2);
           if(where != null)
        	   returnStr+=" "+where;
        }
        catch (Exception e)
        {
        	errors+=e.getMessage()+"\n";
        }
		return returnStr;
	}
	
	public Object CursorToObject(Cursor cursor , Class clazz)//把cursor数据填入field
	{
		Object object = null;
		try
		{
			// Needs an accessible no-argument constructor; if creation fails the method returns
			// null.
			object = clazz.newInstance();
			Field fields[] = clazz.getDeclaredFields();
			for(int i = 0;i<fields.length;i++){
				try
				{
					Field f = fields[i];
					f.setAccessible(true);
					// String fields read text and every other field goes through setInt, so fields
					// of other types fail, as does a missing column (index -1); each such failure
					// is logged to EventLog and leaves that field at its default.
					if (f.getType() == String.class)
					{
						f.set(object, cursor.getString(cursor.getColumnIndex(f.getName())));
					}
					else
					{
						f.setInt(object, cursor.getInt(cursor.getColumnIndex(f.getName())));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					EventLog.GetInstance().PushEvent("CursorToObject", e.getMessage());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			object = null;
		}
		return object;
	}
	public Object JSONObjectToObject(JSONObject object , Class clazz) throws IllegalAccessException, JSONException, InstantiationException//把JSONObject数据填入field
	{
		try {
			Object tmp = clazz.newInstance();
			Field[] fields = clazz.getDeclaredFields();
			for(int i = 0;i<fields.length;i++){
				try
				{
					Field field = fields[i];
					field.setAccessible(true);
					// Every field is assigned a String, so only String-typed fields fill; a
					// missing key or other type is logged and the field keeps its default, while
					// instantiation failures are rethrown to the caller.
					field.set(tmp, object.getString(field.getName()));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					EventLog.GetInstance().PushEvent("JSONObjectToObject", e.getMessage());
				}
			}
			return tmp;
		} catch (Exception e) {
			// throw exception here.
			throw e;
		}
	}
	public boolean isDifferent(Object A,Object B ,String[] cmps,Class clazz){
		boolean result = false;
		Field[] fields = clazz.getDeclaredFields();
		try
        {
			for (int i = 0; i < fields.length; i++)
            {
                // Only fields named in cmps are compared, by toString; two nulls count as equal
                // and one null as different. break leaves only the inner loop, but result is never
                // reset, so one difference makes the answer true; a reflection error returns
                // false.
                for (int j = 0; j < cmps.length; j++){
                	if(fields[i].getName().equals(cmps[j])){
                		Field f = fields[i];
                		f.setAccessible(true);
                        Object objectA = f.get(A);
                        Object objectB = f.get(B);
                        if(objectA==null&&objectB==null)continue;
                        if (objectA == null||objectB==null){
                        	result = true;
                        	break;
                        }
                        if(objectA.toString().equals(objectB.toString()))
                        	continue;
                        else {
                        	result = true;
                        	break;
                        }
                	}
                }
            }
			
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	result = false;
        }
		return result;
	}

	public ContentValues getContentValues(Object object,Class clazz,String ingore){
		ContentValues contentValues = new ContentValues();
		try {
			Field fields[] = clazz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++)
			{
				Field f = fields[i];
				f.setAccessible(true);
				Object obj = f.get(object);
				if (obj != null)
				{
					if(f.getName().equals(ingore)){
						continue;
					}
					// Each value is stored as its string form; any exception is swallowed,
					// returning whatever was collected so far.
					contentValues.put(f.getName(),obj+"");
				}
			}

		}catch (Exception e){}
		return contentValues;
	}
}
