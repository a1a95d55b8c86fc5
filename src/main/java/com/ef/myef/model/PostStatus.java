/*
 * Holds a status flag with an object id and type. The flag and the id can be read back, while the
 * type has only a setter.
 */
package com.ef.myef.model;

public class PostStatus
{


    /**
     * The status flag is an int here, whereas PostRatingStatus keeps its flag as a string.
     */
    private int StatusFlag;
    private String ObjectId,ObjectType;

   

    public int getStatusFlag()
    {
        return StatusFlag;
    }

    public void setStatusFlag(int statusFlag)
    {
        this.StatusFlag = statusFlag;
    }

    public String getObjectId()
    {
        return ObjectId;
    }

    public void setObjectId(String objectId)
    {
        this.ObjectId = objectId;
    }
	public void setObjectType(String objectType) {
		this.ObjectType=objectType;
		
	}
	
	
}
