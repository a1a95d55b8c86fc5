package com.ef.myef.dal.interfaces;

import android.graphics.Bitmap;

import com.ef.myef.model.PostStatus;

public interface AlbumInterface {
    public PostStatus uploadMePhoto(Bitmap photo, int userId, int photoTypeId, String deviceType)throws Exception;
    public Bitmap getImageFromServer(String imageGuid, String photoType)throws Exception;
    public Bitmap getBarcodeFromServer(String userId)throws Exception;
      /**
       * Sets a photo already on the server, named by its guid, as the user's profile picture.
       */
      public  PostStatus uploadprofilephoto(int userId, String imageGuid, String deviceType)throws Exception;
}
