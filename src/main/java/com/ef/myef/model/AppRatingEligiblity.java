/*
 * Holds the rating-modal state as three strings: an object type, an object id and a status flag.
 */
package com.ef.myef.model;

/**
 * Model class for rating modal
 */
public class AppRatingEligiblity {


    /**
     * Type and id can only be set here, and only StatusFlag can be read back.
     */
    private String ObjectType;
    private String ObjectId;
    private String StatusFlag;

    public String getStatusFlag() {
        return StatusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        StatusFlag = statusFlag;
    }

    public void setObjectId(String objectId) {
        ObjectId = objectId;
    }

    public void setObjectType(String objectType) {
        ObjectType = objectType;
    }
}
