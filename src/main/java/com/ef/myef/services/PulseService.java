/*
 * Posts a pulse to the server and reports the result to the ResultReceiver passed as the
 * "receiver" extra. The "type" extra selects the kind. Type 1, the default, sends a text message
 * built from the subject and description extras plus the user id and destination code in
 * preferences. Type 2 sends a photo whose image is read from the URI held by MyEFApp and encoded
 * to a Base64 string. The receiver gets the server's status flag as the result code, or 0 when
 * posting fails.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ef.myef.application.MyEFApp;
import com.ef.myef.dal.implementation.PulseInterfaceImpl;
import com.ef.myef.dal.interfaces.PulseInterface;
import com.ef.myef.model.MessagePulse;
import com.ef.myef.model.PhotoPulse;
import com.ef.myef.model.PostStatus;
import com.ef.myef.util.ImageUtils;
import com.ef.myef.util.UserProfileUtils;

import java.io.IOException;

/**
 * Pulse posting Service
 * 
 * @see com.ef.myef.model.MessagePulse
 * @see com.ef.myef.model.PhotoPulse
 */
public class PulseService extends IntentService {

    public PulseService() {
        super("PulseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        // A missing type defaults to 1, a text message; values other than 1 and 2 post nothing and
        // send no reply.
        int type = intent.getIntExtra("type",
                1);
        String subject;
        String descr;
        /*
         * Any failure while posting is reported with pulse status 0
		 */
        PulseInterface pulseInterface = new PulseInterfaceImpl();
        switch (type) {
            case 1:

                subject = intent.getStringExtra("subject");
                descr = intent.getStringExtra("description");
                String userId = String.valueOf(UserProfileUtils
                        .getUserIdFrmPrefs(getApplicationContext()));
                String destCode = UserProfileUtils
                        .getDestinationCodeFromPrefs(this);
                MessagePulse messagePulse = getMessagePulse(destCode, subject,
                        descr, Integer.parseInt(userId));
                try {
                    PostStatus postStatus = pulseInterface
                            .pulseMessage(messagePulse);
                    // The status flag itself is the result code; the bundle is always empty.
                    receiver.send(postStatus.getStatusFlag(), Bundle.EMPTY);
                } catch (Exception e) {
                    receiver.send(0, Bundle.EMPTY);
                }
                break;

            case 2:
                String title = intent.getStringExtra("title");
                descr = intent.getStringExtra("description");
                String caption = intent.getStringExtra("caption");
                try {
                    // The image is encoded inside the try, so a failure to read or encode it is
                    // also reported as 0.
                    PostStatus postStatus = pulseInterface.pulseImage(getPhotoPulse(title, descr,
                            caption));
                    receiver.send(postStatus.getStatusFlag(), Bundle.EMPTY);
                } catch (Exception e) {
                    receiver.send(0, Bundle.EMPTY);
                }
                break;

        }

    }

    /**
     * Creates a message pulse object
     * 
     * @param destCode Destination code
     * @param subject message subject
     * @param descr message description
     * @param userId MyEF user id
     * @return an object of {@link com.ef.myef.model.MessagePulse}
     */
    private MessagePulse getMessagePulse(String destCode, String subject,
            String descr, int userId) {
        MessagePulse messagePulse = new MessagePulse();
        messagePulse.setDestinationCode(destCode);
        // The description extra becomes the message body, while the subject is kept separately.
        messagePulse.setMessage(descr);
        messagePulse.setUserId(userId);
        messagePulse.setSubject(subject);
        return messagePulse;
    }

    /**
     * Creates photo pulse object
     * 
     * @param subject image title
     * @param descr image description
     * @param caption image caption
     * @return an object of {@link com.ef.myef.model.PhotoPulse}
     * @throws IOException if the image cannot be encoded
     */
    private PhotoPulse getPhotoPulse(String subject, String descr, String caption)
            throws IOException {
        PhotoPulse photoPulse = new PhotoPulse();
        photoPulse.setCaption(caption);
        photoPulse.setDescription(descr);
        // Reads the image from the URI stored on MyEFApp, so the caller must set that URI before
        // starting the service; the encoded text becomes the photo's stream.
        String base64String = ImageUtils.getOrientedImageEncodedString(
                ((MyEFApp)getApplicationContext()).getPulseImageUri(),this,6,true);
        photoPulse.setStream(base64String);
        // The user id is taken from preferences, not from the intent.
        photoPulse.setUserId(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()));
        return photoPulse;
    }
}
