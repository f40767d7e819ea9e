// Stand-in for the Baidu map SDK class ReverseGeoCodeResult: only what the app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private LatLng location;
	private String address;
	private AddressComponent addressDetail;

	public LatLng getLocation() {
		return location;
	}

	void setLocation(LatLng location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	void setAddressDetail(AddressComponent addressDetail) {
		this.addressDetail = addressDetail;
	}

	/**
	 * The SDK's AddressComponent also carries fields such as province and city. This stub has only
	 * these three, and GeoCoder fills district and street with latitude and longitude text.
	 */
	public static class AddressComponent {
		public String district;
		public String street;
		public String streetNumber;
	}
}
