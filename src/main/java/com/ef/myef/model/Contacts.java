/*
 * Holds one set of contact details (an address, its type, main, mobile and emergency phone
 * numbers) as plain strings with getters and setters.
 */
package com.ef.myef.model;

public class Contacts {
    /**
     * Every field is a String that starts as null. No format is checked, so a phone number can
     * hold any text.
     */
    private String Address;
    private String TypeOfAddress;
    private String MainPhoneNumber;
    private String MobilePhoneNumber;
    private String EmergencyPhone;

    /**
     * The explicit empty constructor leaves every field null, for code that builds the object and
     * then fills it through setters.
     */
    public Contacts(){

    }

    public String getEmergencyPhone() {
        return EmergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        EmergencyPhone = emergencyPhone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getMainPhoneNumber() {
        return MainPhoneNumber;
    }

    public void setMainPhoneNumber(String mainPhoneNumber) {
        MainPhoneNumber = mainPhoneNumber;
    }

    public String getMobilePhoneNumber() {
        return MobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        MobilePhoneNumber = mobilePhoneNumber;
    }


    public String getTypeOfAddress() {
        return TypeOfAddress;
    }

    public void setTypeOfAddress(String typeOfAddress) {
        TypeOfAddress = typeOfAddress;
    }
}
