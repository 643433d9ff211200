/** Stand-in for the legacy AdMob SDK's AdRequest: test devices are accepted and ignored, as no ad is served. */
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		NO_FILL
	}

	public AdRequest addTestDevice(String deviceId)
	{
		return this;
	}
}
