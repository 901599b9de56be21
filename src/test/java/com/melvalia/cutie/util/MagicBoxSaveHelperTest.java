/*
 * Saves an 8×8 bitmap through MagicBoxSaveHelper on a Robolectric activity and expects its
 * progress dialog to close and SaveActivity to start next, then saves a null picture and expects
 * that dialog to close with a "Save failed" toast.
 */
package com.melvalia.cutie.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.activity.SaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The save helper's progress dialog goes when the picture is saved, and when the save fails */
@RunWith(RobolectricTestRunner.class)
public class MagicBoxSaveHelperTest {

    @Test
    public void theDialogGoesAfterTheSaveAndAfterAFailure() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new MagicBoxSaveHelper(screen).save(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), SaveActivity.class);
        // Read straight after save(), so the test relies on save() opening its dialog before it
        // returns.
        Dialog saving = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> !saving.isShowing());
        assertEquals(SaveActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // no picture to save
        new MagicBoxSaveHelper(screen).save(null, SaveActivity.class, 1, "channel");
        // Looked up again, so this is the dialog the failing save opened, not the first one.
        Dialog failing = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> !failing.isShowing());
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
    }
}
