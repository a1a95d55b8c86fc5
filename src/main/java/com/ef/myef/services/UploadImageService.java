/*
 * Uploads a photo for the user and reports the status to the ResultReceiver in the "RECEIVER"
 * extra. The "command" extra chooses the action: "upload" sends the Bitmap held by MyEFApp as an
 * ME photo of the type in "ME_Type_ID", and "setAsProfilePic" sends the "IMAGE_URI" extra as the
 * profile photo. Both read the user id from preferences and store the server's status flag, or 0
 * on any exception, under STATUS.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ef.myef.application.MyEFApp;
import com.ef.myef.dal.implementation.AlbumServiceImpl;
import com.ef.myef.dal.interfaces.AlbumInterface;
import com.ef.myef.model.PostStatus;
import com.ef.myef.util.UserProfileUtils;

import java.io.IOException;

/**
 * Uploads ME photos and sets the profile picture.
 */
public class UploadImageService extends IntentService {


    public UploadImageService() {
        super("UploadImageService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Commands other than the two handled below do nothing and send no reply.
        String task = intent.getStringExtra("command");
        ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        if (task.equals("upload")) {
            // Yields -1 when the extra is missing, and that value is passed on unchanged.
            int meTypeId = intent.getIntExtra("ME_Type_ID", -1);

            Bundle data = new Bundle();
            try {
                // The bitmap must already be stored on MyEFApp before the service starts.
                Bitmap meBitmap = ((MyEFApp) getApplication()).getUploadMeBitmap();
                AlbumInterface albumServiceInterface = new AlbumServiceImpl();
                PostStatus postStatus = albumServiceInterface
                        .uploadMePhoto(meBitmap,
                                UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()),
                                meTypeId, "AND");

                data.putInt("STATUS", postStatus.getStatusFlag());
            } catch (IOException e) {
                data.putInt("STATUS", 0);
            } catch (Exception e) {
                data.putInt("STATUS", 0);
            } finally {
                // Sent from finally, so the caller always gets result code 1 and must read STATUS
                // to learn whether the upload worked.
                receiver.send(1, data);
            }
        } else if (task.equals("setAsProfilePic")){
            String imageUri = intent.getStringExtra("IMAGE_URI");
            AlbumInterface albumServiceInterface = new AlbumServiceImpl();
            Bundle data=new Bundle();
            try {
                PostStatus postStatus=albumServiceInterface.uploadprofilephoto(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()), imageUri, "AND");
                data.putInt("STATUS", postStatus.getStatusFlag());
            } catch (IOException e) {
                data.putInt("STATUS", 0);
            } catch (Exception e) {
                data.putInt("STATUS", 0);
            } finally {
                // As with upload, the reply is always code 1, with the server flag or 0 in STATUS.
                receiver.send(1, data);
            }
        }
    }
}
