/*
 * Launches MainActivity in Robolectric with empty SMS and contacts providers registered, lets the
 * main looper run, and draws the whole window into a bitmap. The bitmap is then saved as a PNG
 * under target. Native graphics mode makes the drawing produce real pixels.
 */
package com.raldera.cleanmaster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import phone.providers.ContactsProvider;
import phone.providers.TableProvider;

/**
 * Starts the app in its host, Robolectric, from the launcher activity, and writes a picture of the
 * screen to target/screen.png: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void writeScreen() throws Exception {
        // The phone's SMS inbox and contacts, empty.
        Robolectric.buildContentProvider(TableProvider.class).create("sms");
        Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts");
        MainActivity activity = start();
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app's screen: " + picture);
    }
}
