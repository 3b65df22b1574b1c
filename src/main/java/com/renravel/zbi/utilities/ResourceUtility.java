/*
 * Looks up resource values by name at run time through reflection on the app's generated R class.
 * Each typed getter takes the application package name from the context and passes through the
 * ClassName overload to the String-based lookup. That lookup picks the nested class whose name
 * matches, ignoring case, and reads the named static field. Any failure is printed and yields null
 * instead of an exception.
 */
package com.renravel.zbi.utilities;

import android.content.Context;
import android.util.Log;

public final class ResourceUtility
{
	// Constants >>--------------------------------------------------------------------------------------->>
	private static final String TAG = ResourceUtility.class.getSimpleName();
	
	/**
	 * Each constant names a nested R class, and name() gives values such as LAYOUT, which the
	 * lookup compares to "layout" ignoring case.
	 */
	public enum ClassName {
		ID, LAYOUT, STYLE, STRING, ARRAY, DRAWABLE, DIMEN, COLOR, STYLEABLE
	}
	
	// Methods >>----------------------------------------------------------------------------------------->>
	public static Integer getArrayByName(Context context, String name)
	{
		return (Integer) getIdByName(context.getApplicationContext().getPackageName(), ClassName.ARRAY, name);
	}
	
	public static Integer getColorByName(Context context, String name)
	{
		return (Integer) getIdByName(context.getApplicationContext().getPackageName(), ClassName.COLOR, name);
	}
	
	public static Integer getDimenByName(Context context, String name)
	{
		return (Integer) getIdByName(context.getApplicationContext().getPackageName(), ClassName.DIMEN, name);
	}
	
	public static Integer getDrawableByName(Context context, String name)
	{
		return (Integer) getIdByName(context.getApplicationContext().getPackageName(), ClassName.DRAWABLE, name);
	}
	
	public static Integer getIdByName(Context context, String name)
	{
		return (Integer) getIdByName(context.getApplicationContext().getPackageName(), ClassName.ID, name);
	}
	
	public static <T> T getIdByName(String packageName, ClassName nameClass, String name)
	{
		return getIdByName(packageName, nameClass.name(), name);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getIdByName(String packageName, String className, String name)
	{
		Class<?> r = null;
        Class<?> innerClass = null;
        Object o = null;
        
        try {
        	Log.d(TAG, "Checking for class: " + packageName + ".R");
        	r = Class.forName(packageName + ".R");
        	Log.d(TAG, "R.java " + (r == null? "NULL" : "exists"));
        	for (Class<?> c1 : r.getClasses()) {
        		// Nested classes are named like packageName.R$layout, so splitting on the dollar
        		// sign and taking the second piece leaves "layout" for the comparison.
        		String innerName = c1.getName().split("\\$")[1];
        		if (innerName.equalsIgnoreCase(className)) {
        			innerClass = c1;
        			break;
        		}
        	}
        	
            if (innerClass != null) {
            	// The field is static, so the object passed to get is ignored. An unknown field
            	// name throws NoSuchFieldException, which is caught below and leaves o null.
            	o = innerClass.getField(name).get(innerClass);
            }
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (SecurityException e) {
        	e.printStackTrace();
        } catch (IllegalAccessException e) {
        	e.printStackTrace();
        } catch (NoSuchFieldException e) {
        	e.printStackTrace();
        }

        // o stays null when the R class, the nested class or the field is missing. The unchecked
        // cast then returns null, so callers expecting an Integer receive null rather than a
        // default id.
        Log.d(TAG, "Success: " + o);
        return (T) o;
	}
	
	public static Integer getLayoutByName(Context context, String name)
	{
		return (Integer) getIdByName(context.getApplicationContext().getPackageName(), ClassName.LAYOUT, name);
	}
	
	public static Integer getStringByName(Context context, String name)
	{
		return (Integer) getIdByName(context.getApplicationContext().getPackageName(), ClassName.STRING, name);
	}
	
	public static Integer getStyleByName(Context context, String name)
	{
		return (Integer) getIdByName(context.getApplicationContext().getPackageName(), ClassName.STYLE, name);
	}
	
	/**
	 * R.styleable holds both int[] arrays and int indices, so this getter and getStyleableByName
	 * differ only in the cast. Calling the wrong one for a field throws ClassCastException.
	 */
	public static int[] getStyleableArrayByName(Context context, String name)
	{
		return (int[]) getIdByName(context.getApplicationContext().getPackageName(), ClassName.STYLEABLE, name);
	}
	
	public static Integer getStyleableByName(Context context, String name)
	{
		return (Integer) getIdByName(context.getApplicationContext().getPackageName(), ClassName.STYLEABLE, name);
	}
}
