/*
 * Wraps one named private SharedPreferences file with a single put method and a single get method.
 * Each method picks the typed call from the runtime class of the value or default: Boolean, Float,
 * Integer, Long or String. One Editor is created in the constructor and reused, and every put is
 * committed at once.
 */
package com.galrotor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPreferencesUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * A value of any other type, or null, writes nothing, though commit still runs.
	 */
	public void setValue(String key, Object value) {
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof String)
			editor.putString(key, (String) value);
		editor.commit();
	}

	/**
	 * The type of defValue decides the read; a null or unsupported default returns null. Reading a
	 * key stored with another type makes SharedPreferences throw ClassCastException.
	 */
	public Object getValue(String key, Object defValue) {
		Object value = null;
		if (defValue instanceof Boolean)
			value = sp.getBoolean(key, (Boolean) defValue);
		else if (defValue instanceof Float)
			value = sp.getFloat(key, (Float) defValue);
		else if (defValue instanceof Integer)
			value = sp.getInt(key, (Integer) defValue);
		else if (defValue instanceof Long)
			value = sp.getLong(key, (Long) defValue);
		else if (defValue instanceof String)
			value = sp.getString(key, (String) defValue);
		return value;
	}

}
