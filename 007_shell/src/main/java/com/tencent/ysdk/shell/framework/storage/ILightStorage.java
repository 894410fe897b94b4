/*
 * Contract for a small typed key-value store: single writes with deferred or immediate saving,
 * batch map writes, typed reads that fall back to a caller default, and clearing.
 */
package com.tencent.ysdk.shell.framework.storage;

import java.util.Map;

public interface ILightStorage {

	boolean write(String iKey, Object iValue);

	boolean writeAndCommit(String iKey, Object iValue);

	<T> boolean writeMap(Map<String, T> iValMap);

	Map<String, ?> readAll();

	String readString(String iKey, String iDefVal);

	Long readLong(String iKey, long iDefVal);

	Integer readInt(String iKey, int iDefVal);

	Boolean readBoolean(String iKey, boolean iDefVal);

	Float readFloat(String iKey, Float iDefVal);

	boolean contains(String iKey);

	void clear();
}
