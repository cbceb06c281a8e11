/*
 * Loads a contact's photo from the Android contacts provider, building the contact URI from the
 * stored row id and decoding the photo stream into a Bitmap.
 */
package com.renvovan.openportal.smartimage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ContactImage implements SmartImage {
    private long contactId;

    public ContactImage(long contactId) {
        this.contactId = contactId;
    }

    public Bitmap getBitmap(Context context) {
        Bitmap photo = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, this.contactId);
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
            // The provider gives a null stream when the contact has no photo, and decodeStream
            // returns null for undecodable data, so either case returns null.
            if (in != null) {
                photo = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any exception, such as one raised without permission to read contacts, is printed
            // and the method still returns null.
            e.printStackTrace();
        }
        return photo;
    }
}
