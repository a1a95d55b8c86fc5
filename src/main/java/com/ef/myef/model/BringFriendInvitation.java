/*
 * Holds one friend invitation (email, message, first and last name) and lets Android pass it
 * between components as a Parcelable. The four-argument constructor builds it, writeToParcel
 * flattens it, and the Parcel constructor (called through CREATOR) rebuilds it.
 */
package com.ef.myef.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class to send Invitation Request
 */
public class BringFriendInvitation implements Parcelable {


    private String EmailID;

    private String Message;

    private String FirstName;

    private String LastName;

    public BringFriendInvitation(String emailID,String message, String firstName,String lastName) {
        this.EmailID = emailID;
        this.Message = message;
        this.FirstName = firstName;
        this.LastName = lastName;
    }


    /**
     * Reads the four strings in the same order writeToParcel writes them. If either order changes
     * alone, the fields come back shifted into the wrong slots.
     */
    public BringFriendInvitation(Parcel in) {
        this.EmailID = in.readString();
        this.Message = in.readString();
        this.FirstName = in.readString();
        this.LastName = in.readString();
    }


    /**
     * Android calls this when rebuilding instances or arrays from a Parcel, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public BringFriendInvitation createFromParcel(Parcel in) {
            return new BringFriendInvitation(in);
        }

        @Override
        public BringFriendInvitation[] newArray(int size) {
            return new BringFriendInvitation[size];
        }
    };

    /**
     * Returns zero because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as a null marker and read back as null, so missing fields
        // survive the round trip.
        dest.writeString(this.EmailID);
        dest.writeString(this.Message);
        dest.writeString(this.FirstName);
        dest.writeString(this.LastName);
    }
}
