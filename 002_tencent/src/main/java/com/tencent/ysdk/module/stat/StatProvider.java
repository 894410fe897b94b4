/*
 * StatManager forwards to this contract, which has an extended report with success and timing
 * values, a plain report, and the QIMEI lookup.
 */
package com.tencent.ysdk.module.stat;

import java.util.Map;

public interface StatProvider
{
	public void report(String eventId, boolean isSuccess, long elapse, long reporterElapse, Map<String, String> params,
			boolean isRealTime);

	public void report(String eventId, Map<String, String> params, boolean isRealTime);

	public String getQimei();
}
