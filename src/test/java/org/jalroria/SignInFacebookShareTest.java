/*
 * Checks SignInFacebook's sharing: postLink and postPhoto start the share UI with their content,
 * and answer plays its reply. Each outcome shows as a nativePostResult line: 1 for success, 0 for
 * cancel, -1 for error, and -3 when sharing is unavailable before init.
 */
package org.jalroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInFacebookShareTest extends AppRunTest {
    private static final String LINK = "https://example.org/game";

    @Test
    public void postLinkShowsTheLinkAndReportsSuccessAndCancel() {
        SignInFacebook.init();
        assertTrue(SignInFacebook.canShareContent(true));
        SignInFacebook.postLink(LINK);
        assertEquals(ShareDialog.ACTION_SHARE, started().getAction());
        assertEquals(Uri.parse(LINK), started().getParcelableExtra("link"));
        // A RESULT_OK answer with post_id p1 reports 1; the later cancel with no data reports 0.
        answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));

        SignInFacebook.postLink(LINK);
        answer(Activity.RESULT_CANCELED, null);

        assertEquals(List.of("nativePostResult(1)", "nativePostResult(0)"), nativeLines());
    }

    @Test
    public void postPhotoShowsTheImageAndReportsAnError() throws Exception {
        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 3x2 PNG, so the photo decodes; width 3 shows that the bitmap in the intent
            // comes from this file.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SignInFacebook.init();
        assertTrue(SignInFacebook.canShareContent(false));
        SignInFacebook.postPhoto(png.getPath(), "#redpoint");
        List<Bitmap> photos = started().getParcelableArrayListExtra("photos");
        assertEquals(1, photos.size());
        assertEquals(3, photos.get(0).getWidth());
        assertEquals("#redpoint", started().getStringExtra("hashtag"));
        // An error extra turns even a RESULT_OK answer into an error: -1, with the message kept as
        // the last error.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "Share failed"));

        assertEquals(List.of("nativePostResult(-1)"), nativeLines());
        assertEquals("Share failed", SignInFacebook.getLastError());
    }

    @Test
    public void unreadableOrMissingImageSendsNothing() throws Exception {
        File text = File.createTempFile("photo", ".png");
        text.deleteOnExit();
        // Text in a .png file fails to decode, and the .missing path does not exist; in both cases
        // no share UI starts and no result is reported.
        Files.writeString(text.toPath(), "not an image");
        SignInFacebook.init();
        SignInFacebook.postPhoto(text.getPath(), "#redpoint");
        SignInFacebook.postPhoto(text.getPath() + ".missing", "#redpoint");

        assertNull(started());
        assertEquals(List.of(), nativeLines());
    }

    @Test
    public void sharingBeforeInitIsUnsupported() {
        // Before init both calls report -3 without starting anything, even for a path that does
        // not exist.
        SignInFacebook.postLink(LINK);
        SignInFacebook.postPhoto("/no/such.png", "#redpoint");

        assertNull(started());
        assertEquals(List.of("nativePostResult(-3)", "nativePostResult(-3)"), nativeLines());
    }
}
