/*
 * Drives the Backup page, tab 2, against test SMS and contacts providers and a registered account,
 * then checks the file the page writes in the app's folder on external storage and the share
 * intent it starts. phone() fills the providers before each test; open starts the app, press
 * clicks buttons by id, and sent pops and checks the next started activity. open(false) withholds
 * the permissions to show the page only asks for them and writes nothing.
 */
package com.raldera.cleanmaster;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.raldera.cleanmaster.Fragment.Backup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import phone.providers.ContactsProvider;
import phone.providers.TableProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends AppTest {
    private MainActivity main;
    private Backup page;

    @Before
    public void phone() {
        // Registering the providers under the sms and com.android.contacts authorities routes the
        // page's queries to test tables.
        Robolectric.buildContentProvider(TableProvider.class).create("sms");
        Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts");
        // Three inbox messages inserted in this order, which the SMS test expects the list rows to
        // follow.
        sms("5550101", "Lunch at noon?");
        sms("5550102", "Your code is 4411");
        sms("5550103", "Call me back");
        contact("Ada", "5550201", "ada-key");
        contact("Bob", "5550202", "bob-key");
        // This account is the mail recipient that sent expects in EXTRA_EMAIL.
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@gmail.com", "com.google"));
    }

    private void sms(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        // All three messages share one date value.
        values.put("date", 1700000000000L);
        values.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    private void contact(String name, String number, String lookupKey) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        // data1 and lookup are the ContactsContract column names for a phone number and a
        // contact's lookup key.
        values.put("data1", number);
        values.put("lookup", lookupKey);
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), values);
    }

    /**
     * Permissions are granted before start because the page checks them when it opens, as the
     * permission test shows.
     */
    private void open(boolean permitted) {
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        }
        main = start();
        page = page(main, 2, Backup.class);
    }

    private void press(int id) {
        page.getView().findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main thread before the test
        // inspects results.
        ShadowLooper.idleMainLooper();
    }

    /** Checks the mail intent the page sent with the file and returns the file's text. */
    private String sent(String filename) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        File file = new File(Environment.getExternalStorageDirectory(), "CleanMaster/" + filename);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The attachment must be the file's Uri in the app's folder, the same file whose text is
        // returned below.
        assertEquals(Uri.fromFile(file), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new String[]{"owner@gmail.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Taking Backup from CleanMaster", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Decoded as UTF-8 so the text compares exactly with the expected Java strings.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void smsBackupWritesTheCheckedMessagesAndMailsTheFile() throws Exception {
        open(true);
        // Select all checks all three rows; the second row's box is then unchecked, leaving rows 0
        // and 2.
        press(R.id.btnSelectAll);
        ListView list = (ListView) page.getView().findViewById(R.id.listViewSMS);
        assertEquals(3, list.getChildCount());
        CheckBox second = (CheckBox) list.getChildAt(1).findViewById(R.id.checkBox1);
        assertTrue(second.isChecked());
        // The click toggles the box, and the adapter's listener stores false for position 1.
        second.performClick();
        press(R.id.btngmail);

        // Each written message is its raw list item, address then the separator then body,
        // followed by this dashed line, the last message included, so two messages give two
        // separators.
        String separator = "\n--------------------------------------------------------------\n";
        assertEquals("5550101vbb98Lunch at noon?" + separator + "5550103vbb98Call me back" + separator, sent("SMS_Backup.txt"));
    }

    @Test
    public void contactsBackupAsTextListsEveryNameAndNumber() throws Exception {
        open(true);
        press(R.id.btntxt);
        // Each contact is written as name, newline, number, newline and a dashed line, in the
        // order the provider returns them.
        assertEquals(" Ada\n5550201\n------------------------\nBob\n5550202\n------------------------\n", sent("contact.txt"));
    }

    @Test
    public void contactsBackupAsVcardsHoldsEachContactsCardOnceAfterASecondBackup() throws Exception {
        open(true);
        press(R.id.btnvcf);
        // A second backup replaces the file rather than appending to it, so the cards appear once
        // per contact and not twice.
        press(R.id.btnvcf);
        String vcards = sent("vcf_contact.vcf");
        // split yields one more part than there are markers, hence the minus one: two markers give
        // three parts, the first being whatever precedes the first card.
        assertEquals(2, vcards.split("BEGIN:VCARD").length - 1);
        assertTrue(vcards.contains("FN:Ada") && vcards.contains("TEL:5550201"));
        assertTrue(vcards.contains("FN:Bob") && vcards.contains("TEL:5550202"));
    }

    @Test
    public void noSmsCheckedSendsNothing() {
        open(true);
        // With nothing checked the page only shows a toast, and assertNull proves no share was
        // started.
        press(R.id.btngmail);
        assertEquals("Please select sms for taking backup", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionsThePageAsksAndNoButtonActs() {
        open(false);
        // Without permissions the page requests them on opening, READ_CONTACTS first, and
        // Robolectric records the request as a started activity with the request-permissions
        // action.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // Neither button may write or send while the permissions are missing; the app's folder
        // must not even be created.
        press(R.id.btntxt);
        press(R.id.btngmail);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CleanMaster").exists());
    }
}
