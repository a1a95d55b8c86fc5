// Stand-in for the Uber rides-android SDK's RideParameters: keeps the product, pickup and dropoff
// given.
package com.uber.sdk.android.rides;

/**
 * The built object exposes no getters in this stub, unlike the SDK's RideParameters, which offers
 * the product, pickup and dropoff values through getters.
 */
public class RideParameters {

	private final String productId;
	private final Double pickupLatitude;
	private final Double pickupLongitude;
	private final String pickupNickname;
	private final String pickupAddress;
	private final Double dropoffLatitude;
	private final Double dropoffLongitude;
	private final String dropoffNickname;
	private final String dropoffAddress;

	private RideParameters(Builder builder) {
		productId = builder.productId;
		pickupLatitude = builder.pickupLatitude;
		pickupLongitude = builder.pickupLongitude;
		pickupNickname = builder.pickupNickname;
		pickupAddress = builder.pickupAddress;
		dropoffLatitude = builder.dropoffLatitude;
		dropoffLongitude = builder.dropoffLongitude;
		dropoffNickname = builder.dropoffNickname;
		dropoffAddress = builder.dropoffAddress;
	}

	public static class Builder {

		private String productId;
		private Double pickupLatitude;
		private Double pickupLongitude;
		private String pickupNickname;
		private String pickupAddress;
		private Double dropoffLatitude;
		private Double dropoffLongitude;
		private String dropoffNickname;
		private String dropoffAddress;

		public Builder setProductId(String productId) {
			this.productId = productId;
			return this;
		}

		public Builder setPickupLocation(Double latitude, Double longitude, String nickname, String address) {
			pickupLatitude = latitude;
			pickupLongitude = longitude;
			pickupNickname = nickname;
			pickupAddress = address;
			return this;
		}

		public Builder setDropoffLocation(Double latitude, Double longitude, String nickname, String address) {
			dropoffLatitude = latitude;
			dropoffLongitude = longitude;
			dropoffNickname = nickname;
			dropoffAddress = address;
			return this;
		}

		public RideParameters build() {
			return new RideParameters(this);
		}
	}
}
