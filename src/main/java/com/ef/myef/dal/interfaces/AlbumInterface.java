package com.ef.myef.dal.interfaces;

import android.graphics.Bitmap;

import com.ef.myef.model.PostStatus;

public interface AlbumInterface {
    public PostStatus uploadMePhoto(Bitmap photo, int albumID, int privilegeID, String caption)throws Exception;
    public Bitmap getImageFromServer(String Url, String width)throws Exception;
    public Bitmap getBarcodeFromServer(String empGuid)throws Exception;
      /**
       * Unlike uploadMePhoto, the image arrives here as a String, not a Bitmap.
       */
      public  PostStatus uploadprofilephoto(int foi_id, String empGuid, String data)throws Exception;
}
