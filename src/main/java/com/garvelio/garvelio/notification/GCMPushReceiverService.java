/*
 * Turns each incoming cloud push message into a system notification. The message string gets an
 * XML declaration and goes to parseMessage, whose SAX handler copies the attributes of an n
 * element into a NotificationPayload. If a description was found, onMessageReceived may download
 * and square-crop a picture. It then picks the activity a tap opens, based on whether the app is
 * running and on the action attribute, and posts one notification. The download runs
 * synchronously, so the bitmap slot is filled or left empty before the notification is built.
 */
package com.garvelio.garvelio.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.videos.dirtyp.R;
import com.garvelio.garvelio.MainActivity;
import com.garvelio.garvelio.SplashScreenActivity;
import com.garvelio.garvelio.Utils.AppUtils;
import com.garvelio.garvelio.VideoDetailsActivity;
import com.garvelio.garvelio.data.NotificationPayload;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import cz.msebera.android.httpclient.Header;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GCMPushReceiverService extends GcmListenerService {

    public GCMPushReceiverService() {

    }

    @Override
    public void onMessageReceived(String from, Bundle data) {


        // Bundle.getString yields null when the key is absent, and the concatenation below then
        // appends the text null. That fails to parse and leaves every payload field null, so no
        // notification is posted.
        String message = data.getString("message");

        if (from.startsWith("/topics/")) {
            /// message received from some topic.
        }
        // The declaration tells the parser to read the bytes as UTF-8. String.getBytes below uses
        // the platform default charset, which on Android is UTF-8, so the two agree.
        String xmlDeclaration = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message = xmlDeclaration + message;
        InputStream messageInputStream = new ByteArrayInputStream(message.getBytes());

        NotificationPayload payload = parseMessage(messageInputStream);

        String desc = payload.description;
        String title = payload.title;
        String bigImageUrl = payload.imageUrl;

        // A missing d2 attribute leaves description null, and the whole message is then dropped
        // without a notification.
        if (desc != null) {

            // A one-element array is used because the anonymous response handler cannot assign a
            // local variable, but it can write into a final array it captures.
            final Bitmap[] bitmapArray = {null};
            if (bigImageUrl != null && !bigImageUrl.isEmpty()) {
                // SyncHttpClient runs the handler before get returns, so bitmapArray is settled
                // before the null check below. The empty-URL test avoids a request with no target.
                SyncHttpClient httpClient = new SyncHttpClient();
                httpClient.get(this, bigImageUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // decodeByteArray returns null for bytes that are not a decodable image;
                        // the slot then stays empty and the fallback drawable is used.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                        if (null != bitmap) {
                            // Crop the downloaded image to a centred square
                            final int width = bitmap.getWidth(), height = bitmap.getHeight();
                            final int size = height > width ? width : height;
                            // For example, 400 wide by 300 high gives size 300, xval 50 and yval
                            // 0, cutting 50 pixels from each side. A 300 by 400 portrait image
                            // gets yval 50 instead.
                            final int xval = ((width - height) / 2) < 0 ? 0 : ((width - height) / 2);
                            final int yval = ((height - width) / 2) < 0 ? 0 : ((height - width) / 2);
                            Bitmap finalBitmap = Bitmap.createBitmap(bitmap, xval, yval, size, size);
                            if (finalBitmap != null) {
                                bitmapArray[0] = finalBitmap;
                            }
                        }
                    }

                    // A failed download leaves the slot null, which the fallback below handles.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }

            if (bitmapArray[0] == null) {

                // The bundled banner stands in when no picture was obtained, so BigPictureStyle
                // gets this bitmap rather than null.
                bitmapArray[0] = BitmapFactory.decodeResource(getResources(), R.drawable.appicon_banner);
            }

            Intent notificationIntent = null;
            // There are three targets. With the app running and action play, the tap opens
            // VideoDetailsActivity. Running with any other action, it returns to MainActivity,
            // reusing an existing instance and clearing activities above it. When the app is not
            // running, it starts from SplashScreenActivity. All three set FLAG_ACTIVITY_NEW_TASK
            // because the intent is launched from a service context.
            if (AppUtils.isAppRunning(this) && "play".equalsIgnoreCase(payload.action)) {
                notificationIntent = new Intent(this, VideoDetailsActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } else if (AppUtils.isAppRunning(this)) {

                notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {

                notificationIntent = new Intent(this, SplashScreenActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // isAppRunning is called again here rather than reused, so the extra reflects the
            // state at this call.
            notificationIntent.putExtra("alreadyRunning", AppUtils.isAppRunning(this));
            // Content extras are added only when a cid attribute was present. The other content
            // fields may still be null and are then put as null extras.
            if (payload.contentId != null) {

                notificationIntent.putExtra("notificationContentId", payload.contentId);
                notificationIntent.putExtra("notificationContentName", payload.contentName);
                notificationIntent.putExtra("notificationContentGenre", payload.contentGenre);
                notificationIntent.putExtra("notificationContentStreamurl", payload.contentStreamUrl);
                notificationIntent.putExtra("notificationContentDownloadurl", payload.downloadUrl);
                notificationIntent.putExtra("frombanner", 3);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all messages
            // and overwrites its extras with this message's content.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.BigPictureStyle bigPictureStyle = null;
            NotificationCompat.BigTextStyle bigTextStyle = null;
            // The big-picture layout needs an image URL longer than 10 characters. A shorter
            // non-empty URL, for example 9 characters, is still downloaded above but gets
            // BigTextStyle.
            if (bigImageUrl != null && bigImageUrl.length() > 10) {

                bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmapArray[0]);
                bigPictureStyle.setSummaryText(desc);
            } else {

                bigTextStyle = new NotificationCompat.BigTextStyle().bigText(desc);
            }

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The visible title is always the app name; the payload's d1 title appears only as
            // ticker text.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.applogo)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(desc)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setSound(notification)
                    .setContentIntent(pendingIntent);

            // This repeats the length test so the style matches the one built above; exactly one
            // of the two styles is non-null here.
            if (bigImageUrl != null && bigImageUrl.length() > 10 && bigPictureStyle != null) {
                builder.setStyle(bigPictureStyle);
            } else if (bigTextStyle != null) {
                builder.setStyle(bigTextStyle);
            }
            NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new notification replace the one currently shown rather
            // than stack beside it.
            notificationmanager.notify(0, builder.build());


        }
    }


    /**
     * Returns a payload that is never null. On parser configuration, XML or read errors, the
     * exception is printed and whatever fields were set before the failure are returned.
     */
    private NotificationPayload parseMessage(InputStream messageInputStream) {

        final NotificationPayload payload = new NotificationPayload();

        SAXParserFactory factory = SAXParserFactory.newInstance();

        try {
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();

            // Never resolve external entities from the pushed message
            reader.setEntityResolver(new EntityResolver() {
                // Returning an InputSource makes the parser read the entity from the supplied
                // StringReader instead of opening its systemId.
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            reader.setContentHandler(new DefaultHandler() {

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String uri, String localName,
                                         String qName, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);


                    // qName holds the element's name on this parser, which is not namespace-aware
                    if (qName.equals("n")) {

                        // Only elements named n are read. If several occur, the last one's
                        // attributes overwrite earlier values, including with null where an
                        // attribute is missing.
                        payload.id = attributes.getValue("id");
                        if(payload.id != null) {
                            // The id's String.hashCode is made non-negative for use as a
                            // notification id; for example, a hash of -12345 becomes 12345.
                            int hashCode = payload.id.hashCode();
                            if(hashCode<0)
                            {
                                hashCode *= -1;
                            }
                            payload.notificationId = hashCode;
                        }
                        payload.title = attributes.getValue("d1");
                        payload.description = attributes.getValue("d2");
                        payload.downloadUrl = attributes.getValue("du");
                        payload.pi = attributes.getValue("pi");
                        payload.pd = attributes.getValue("pd");
                        payload.action = attributes.getValue("a");
                        payload.contentId = attributes.getValue("cid");
                        payload.contentName = attributes.getValue("cn");
                        payload.contentGenre = attributes.getValue("cg");
                        payload.contentStreamUrl = attributes.getValue("cu");

                        // imageUrl is assigned only when iu exists, so a later n element without
                        // iu keeps an earlier URL.
                        if (attributes.getValue("iu") != null)
                            payload.imageUrl = attributes.getValue("iu");

                    }
                }

                @Override
                public void endElement(String uri, String localName,
                                       String qName) throws SAXException {
                    super.endElement(uri, localName, qName);
                }

                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    super.characters(ch, start, length);
                }
            });

            // Parsing is synchronous: the handler callbacks run before parse returns, so payload
            // is complete afterwards.
            reader.parse(new InputSource(messageInputStream));

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return payload;
    }

}
