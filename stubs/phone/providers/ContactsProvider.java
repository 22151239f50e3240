// Stand-in for a phone's contacts provider, which Robolectric lacks; registered at the authority
// "com.android.contacts". Its rows are phone numbers (display_name, data1, lookup), and
// contacts/as_vcard/<lookup key> opens that contact's vCard, written by ez-vcard, with no declared
// length, as a provider that streams the card gives it.
package phone.providers;

import android.content.res.AssetFileDescriptor;
import android.content.ContentValues;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;

/**
 * Queries go through TableProvider's query, which ignores the selection and sort order, where the
 * phone's provider filters and sorts rows.
 */
public class ContactsProvider extends TableProvider {

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String lookupKey = uri.getLastPathSegment();
        for (ContentValues row : rows) {
            if (lookupKey.equals(row.getAsString(Phone.LOOKUP_KEY))) {
                VCard vcard = new VCard();
                vcard.setFormattedName(row.getAsString(Phone.DISPLAY_NAME));
                vcard.addTelephoneNumber(row.getAsString(Phone.NUMBER));
                File file = new File(getContext().getCacheDir(), lookupKey + ".vcf");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Ezvcard.write(vcard).version(VCardVersion.V2_1).prodId(false).go(out);
                } catch (IOException e) {
                    throw new FileNotFoundException(e.toString());
                }
                return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }
}
