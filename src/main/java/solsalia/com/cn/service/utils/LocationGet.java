/*
 * Finds the city of the device's freshest last known position. It picks the newest fix among the
 * enabled providers, reverse geocodes it to at most one address and returns that address's
 * locality.
 */
package solsalia.com.cn.service.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import solsalia.com.cn.service.configs.ServiceLogs;

import java.util.List;
import java.util.Locale;

/**
 * 根据最后已知位置获取城市名
 */
public class LocationGet {

	/**
	 * The locality of the newest last known location of any provider, or "" when there is no
	 * location or the geocoder gives no address.
	 */
	public static String getCityName(Context context) {
		String cityName = "";
		try {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location last = null;
			// getProviders(true) lists enabled providers only. A fix replaces the best so far only
			// when its time is strictly later.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				List<Address> addresses = new Geocoder(context, Locale.getDefault())
						.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (addresses != null && addresses.size() > 0
						&& addresses.get(0).getLocality() != null) {
					cityName = addresses.get(0).getLocality();
				}
			}
		} catch (Exception e) {
			// Any failure, such as a denied location permission or a geocoder error, is logged and
			// the empty name is returned.
			ServiceLogs.logs("getCityName:" + e.getMessage());
		}
		return cityName;
	}
}
