package com.obvizo.v2.data.ads.cheetah;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

import java.io.Serializable;

public class CheetahAdItem extends AdItem implements Serializable {

	/** TAG for this class log. **/
	private static final String TAG = CheetahAdItem.class.getSimpleName();

	/** Pool Id for the banner and the interstitial **/
	private String poolId;

	/** Pool Id for the home widget banner **/
	private String homePoolId;

	/**
	 * Standard Constructor
	 * @param item
	 */
	public CheetahAdItem(JsonNode item) {
		super();
		mType = SettingsConstants.AdType.MOBPARTNER;
		try {
			if (item.has("poolId"))
				this.poolId = item.path("poolId").textValue();
			if (item.has("homePoolId"))
				this.homePoolId = item.path("homePoolId").textValue();
		}
		catch (Exception e) {
			GBLog.w(TAG, "poolId impossible to get, campaign not retrieved");
		}
	}

	public String getPoolId() {
		return poolId;
	}

	public String getHomePoolId() {
		return homePoolId;
	}
}
