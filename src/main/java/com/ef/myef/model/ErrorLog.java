/*
 * One shared, mutable error report. Every caller gets the same instance from getInstance and fills
 * its seven String fields through setters. A value set for one report stays for later reports
 * until it is overwritten, and the setters are not synchronized.
 */
package com.ef.myef.model;

/**
 * The one error report posted to the exception log. Field names are the keys of the posted JSON.
 */
public class ErrorLog {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ErrorLog instance = new ErrorLog();

	private String applicationName, deviceId, exceptionDetails, additionalInformation, deviceType,
			osVersion, environment;

	/**
	 * A private constructor, so code outside this class cannot create a second report and
	 * getInstance is the only way to get one.
	 */
	private ErrorLog() {
	}

	public static ErrorLog getInstance() {
		return instance;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getExceptionDetails() {
		return exceptionDetails;
	}

	public void setExceptionDetails(String exceptionDetails) {
		this.exceptionDetails = exceptionDetails;
	}

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}
}
