/*
 * Builds one combined contact list from the phone's contacts and from a server "GetContact"
 * request, then saves it through ContactDAO. initData runs the work on a new background thread and
 * prints any exception. updateContact resets the shared mContactList, appends phone contacts as
 * type 1, then server contacts as type 2. The list is saved only inside the server branch, so when
 * the server returns empty data, the phone contacts gathered are not saved.
 */
package com.dorteren.lyl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.PostDataSyncHelper;
import com.dorteren.lyl.db.ContactDAO;
import com.dorteren.lyl.model.Contact;
import com.dorteren.lyl.model.ContactDt;
import com.dorteren.lyl.model.JSRowsResult;

import java.util.ArrayList;
import java.util.List;

public class CacheManage {
    private Context mContext;
    /**
     * Rebuilt from scratch on every updateContact call; it is written only by the background
     * thread that initData starts.
     */
    private List<ContactDt> mContactList;

    public CacheManage(Context context) {
        mContext = context;
    }

    public void initData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateContact();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void updateContact(){
        mContactList = new ArrayList<ContactDt>();

        // 本地联系人信息更新
        updateMobileContact();

        // CRM联系人信息更新
        updateCrmContact();
    }

    private void updateMobileContact(){
        String name = "";
        String number = "";
        String officenumber = "";

        ContentResolver cr = mContext.getContentResolver();

        // Contacts are read in order of the primary sort key using localized collation, so saved
        // phone entries follow that order.
        Cursor cursor = cr.query(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY}, null, null,
                Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(0);
                name = cursor.getString(1);
                number = "";
                officenumber = "";

                // Runs a second query for each contact to read all its phone rows by contact id.
                Cursor phones = cr.query(Phone.CONTENT_URI, new String[]{Phone.TYPE, Phone.NUMBER}, Phone.CONTACT_ID + " = " + contactId, null, null);
                while (phones.moveToNext()) {
                    // Keeps only the first mobile number and the first number of any other type,
                    // normalised by removing spaces, hyphens and "+86"; for example "+86
                    // 138-0000-0000" becomes "13800000000".
                    if (phones.getInt(0) == Phone.TYPE_MOBILE) {
                        if (number.equals("")) {
                            number = phones.getString(1).replace(" ", "").replace("-", "").replace("+86", "");
                        }
                    } else {
                        if (officenumber.equals("")) {
                            officenumber = phones.getString(1).replace(" ", "").replace("-", "").replace("+86", "");
                        }
                    }
                }
                // Closed inside the loop so each per-contact cursor is released before the next
                // query.
                phones.close();

                // Contacts with no phone number at all are skipped, and a mobile number is
                // preferred over any other number.
                if (CommFunc.isNotEmptyString(number) || CommFunc.isNotEmptyString(officenumber)) {
                    ContactDt item = new ContactDt();
                    item.setName(name);
                    if (CommFunc.isNotEmptyString(number)) {
                        item.setNumber(number);
                    } else {
                        item.setNumber(officenumber);
                    }

                    item.setType(1);
                    // The provider's contact id links the entry back to the phone contact; server
                    // entries use iContactID instead.
                    item.setRefId(contactId);

                    mContactList.add(item);
                }
            }

            cursor.close();
        }
    }

    private void updateCrmContact() {
        PostDataSyncHelper dataSync = new PostDataSyncHelper(mContext);

        dataSync.addParam("action", "GetContact");
        dataSync.addParam("sort", "iContactID");
        dataSync.addParam("order", "desc");

        // A blocking request, which is acceptable here only because this runs on initData's
        // background thread.
        String jsonData = dataSync.get();

        if (CommFunc.isNotEmptyString(jsonData)) {
            JSRowsResult<Contact> jsContact = JSRowsResult.fromJson(jsonData, Contact.class);
            for (int i = 0; i < jsContact.size(); i++) {
                Contact contact = jsContact.get(i);
                ContactDt item = new ContactDt();
                item.setName(contact.getcName());

                // The mobile number is used when present; otherwise the phone number is used, even
                // if it is empty.
                if (CommFunc.isNotEmptyString(contact.getcMobile())) {
                    item.setNumber(contact.getcMobile());
                } else {
                    item.setNumber(contact.getcPhone());
                }

                item.setType(2);
                item.setRefId(String.valueOf(contact.getiContactID()));

                mContactList.add(item);
            }

            // Saves phone and server entries together, and only when the server returned data.
            ContactDAO.update(mContactList);
        }
    }

}
