/*
 * Checks the home screen's consent dialog and the about page's rows. Agreeing closes the dialog,
 * keeps the activity and stops a second start from asking again, while disagreeing finishes the
 * activity. The about test stores the agreement first, then follows the intent each row starts,
 * including the case where the target app is absent.
 */
package com.melvalia.cutie.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.melvalia.cutie.R;
import com.melvalia.cutie.dialog.PrivacyDialog;
import com.melvalia.library.utils.SharedConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void consentIsAskedOnceAndAgreeKeepsTheHomeScreen() {
        HomeActivity home = startHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // Clearing the recorded dialogs means a null result below shows that the second start
        // raised none.
        ShadowDialog.reset();
        startHome();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeLeavesTheApp() {
        HomeActivity home = startHome();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_disagree).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutRowsOpenTheWebPageTheMailDraftAndQq() {
        // Storing the agreement first keeps the consent dialog from covering the home screen.
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        HomeActivity home = startHome();
        home.findViewById(R.id.home_about).performClick();
        Intent aboutIntent = shadowOf(home).getNextStartedActivity();
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, aboutIntent).setup().get();

        about.findViewById(R.id.submit_app).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(CopyrightWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.weibo.com/exampleaccount", web.getStringExtra("copyrightLink"));

        about.findViewById(R.id.advice_app).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        about.findViewById(R.id.QQ_rela).performClick();
        // With the package missing, the row shows a toast and starts nothing.
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package is registered with the shadow package manager, the same click starts an
        // intent with the scheme checked below.
        shadowOf(about.getPackageManager()).installPackage(qq);
        about.findViewById(R.id.QQ_rela).performClick();
        assertEquals("mqqwpa", shadowOf(about).getNextStartedActivity().getData().getScheme());
    }
}
