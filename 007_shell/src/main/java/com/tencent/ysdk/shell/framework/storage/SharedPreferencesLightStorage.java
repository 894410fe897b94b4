/*
 * Implements the key-value contract on a SharedPreferences instance supplied by the caller. Single
 * writes go through writeInner, which picks a typed put for Integer, Boolean, Float, String or
 * Long and then applies or commits. writeMap stages every entry in one editor and commits once.
 * Reads check contains first, so a missing key returns the caller default. A null preferences
 * object makes writes return false and reads return defaults.
 */
package com.tencent.ysdk.shell.framework.storage;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SharedPreferencesLightStorage implements ILightStorage {

	private SharedPreferences mSharedPreferences;

	public SharedPreferencesLightStorage(SharedPreferences iSharedPreferences) {
		mSharedPreferences = iSharedPreferences;
	}

	public boolean write(String iKey, Object iValue) {
		return write(iKey, iValue, false);
	}

	/**
	 * Shared path for both write modes; a null value is turned away here because it would match
	 * none of the supported types.
	 */
	private boolean write(String iKey, Object iValue, boolean iCommitMode) {
		if (mSharedPreferences == null || iValue == null) {
			return false;
		}
		return writeInner(iKey, iValue, iCommitMode);
	}

	public boolean writeAndCommit(String iKey, Object iValue) {
		return write(iKey, iValue, true);
	}

	/**
	 * The batch is all or nothing: the first value of an unsupported type ends the loop, and the
	 * editor is dropped without commit, so entries staged before it are lost too. Example: {a=1,
	 * b=a list} saves neither a nor b. The result of commit is ignored, so true means staged and
	 * committed, not confirmed on disk.
	 */
	@Override
	public <T> boolean writeMap(Map<String, T> iValMap) {
		if (mSharedPreferences == null || iValMap == null || iValMap.isEmpty()) {
			return false;
		}
		boolean isWrite = true;
		Editor edit = mSharedPreferences.edit();
		Set<Entry<String, T>> entrySet = iValMap.entrySet();
		for (Entry<String, T> entry : entrySet) {
			String tKey = entry.getKey();
			T tVal = entry.getValue();
			isWrite = writeMapWithType(edit, tKey, tVal);
			if (!isWrite) {
				break;
			}
		}

		if (!isWrite) {
			return false;
		}
		edit.commit();

		return true;
	}

	/**
	 * Accepts the same five types as writeInner and returns false for any other type without
	 * touching the editor.
	 */
	private <T> boolean writeMapWithType(Editor iEdit, String iKey, T iVal) {
		if (iVal instanceof Integer) {
			iEdit.putInt(iKey, (Integer) iVal);
		} else if (iVal instanceof Boolean) {
			iEdit.putBoolean(iKey, (Boolean) iVal);
		} else if (iVal instanceof Float) {
			iEdit.putFloat(iKey, (Float) iVal);
		} else if (iVal instanceof String) {
			iEdit.putString(iKey, (String) iVal);
		} else if (iVal instanceof Long) {
			iEdit.putLong(iKey, (Long) iVal);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public Map<String, ?> readAll() {
		if (mSharedPreferences == null) {
			return new HashMap<String, Object>();
		}
		return mSharedPreferences.getAll();
	}

	public String readString(String iKey, String iDefVal) {
		// Absent keys return the default without a read; a present key stored under another type
		// makes the typed getter throw ClassCastException.
		if (mSharedPreferences == null || !mSharedPreferences.contains(iKey)) {
			return iDefVal;
		}
		return mSharedPreferences.getString(iKey, iDefVal);
	}

	public Long readLong(String iKey, long iDefVal) {
		if (mSharedPreferences == null || !mSharedPreferences.contains(iKey)) {
			return iDefVal;
		}
		return mSharedPreferences.getLong(iKey, iDefVal);
	}

	public Integer readInt(String iKey, int iDefVal) {
		if (mSharedPreferences == null || !mSharedPreferences.contains(iKey)) {
			return iDefVal;
		}
		return mSharedPreferences.getInt(iKey, iDefVal);
	}

	public Boolean readBoolean(String iKey, boolean iDefVal) {
		if (mSharedPreferences == null || !mSharedPreferences.contains(iKey)) {
			return iDefVal;
		}
		return mSharedPreferences.getBoolean(iKey, iDefVal);
	}

	public Float readFloat(String iKey, Float iDefVal) {
		if (mSharedPreferences == null || !mSharedPreferences.contains(iKey)) {
			return iDefVal;
		}
		return mSharedPreferences.getFloat(iKey, iDefVal);
	}

	public boolean contains(String iKey) {
		if (mSharedPreferences == null) {
			return false;
		}
		return mSharedPreferences.contains(iKey);
	}

	private boolean writeInner(String iKey, Object iValue, boolean iCommitMode) {
		Editor edit = mSharedPreferences.edit();
		boolean isWrite = true;
		if (iValue instanceof Integer) {
			edit.putInt(iKey, (Integer) iValue);
		} else if (iValue instanceof Boolean) {
			edit.putBoolean(iKey, (Boolean) iValue);
		} else if (iValue instanceof Float) {
			edit.putFloat(iKey, (Float) iValue);
		} else if (iValue instanceof String) {
			edit.putString(iKey, (String) iValue);
		} else if (iValue instanceof Long) {
			edit.putLong(iKey, (Long) iValue);
		} else {
			isWrite = false;
		}

		if (!isWrite) {
			return false;
		}
		// apply queues the disk write in the background and returns at once, while commit writes
		// synchronously on the calling thread.
		if (iCommitMode) {
			edit.commit();
		} else {
			edit.apply();
		}

		return true;
	}

	@Override
	public void clear() {
		// Removes every key and commits synchronously.
		mSharedPreferences.edit().clear().commit();
	}
}
