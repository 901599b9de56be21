/*
 * Tests the in-app game page opened from the home screen. Each test goes through the home screen's
 * game button, builds the game activity from the intent it started and reports the page start to
 * the WebView client by hand. The page's JavaScript is played by calling the bridge object
 * registered as "cutie", whose pay dialog sends the order to the TestServer. Further tests cover
 * the refusal of orders from other sites and the confirm prompts before refresh and back.
 */
package com.melvalia.cutie.activity;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.dialog.DialogBuyVip;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.library.utils.SharedConfig;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the game page from the home screen, its pay bridge, and its refresh and back prompts */
@RunWith(RobolectricTestRunner.class)
public class GameWebviewActivityTest {
    /**
     * One server for every test in the class, so pay requests from the buy dialog get real HTTP
     * answers.
     */
    @ClassRule
    public static final TestServer server = new TestServer();
    /**
     * The game's home page; the activity is expected to load it first and to go back to it from
     * deeper game pages.
     */
    private static final String HOME = "http://games.example/play/openpf/third1758_cutie/index";
    /**
     * An order as the page passes it: fee 100 is expected to show as the price 1.0, and the title
     * appears in the dialog's heading.
     */
    private static final String ORDER = "{\"title\":\"10 coins\",\"fee\":100,\"orderId\":\"tap-1\","
            + "\"para1758\":\"coins=10\",\"payNotifyUrl\":\"http://games.example/notify\"}";

    /**
     * Set up anew before each test by openFromHome.
     */
    private GameWebviewActivity game;
    /**
     * Shadow of the game's WebView, used to read loaded URLs, the bridge object and reload counts.
     */
    private ShadowWebView web;

    @Before
    public void openFromHome() {
        // Stores the privacy-agreed flag before the home screen is built.
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The game is opened with the exact intent the home button started, so the extras the
        // activity reads are the real ones.
        home.findViewById(R.id.home_game).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        game = Robolectric.buildActivity(GameWebviewActivity.class, intent).setup().get();
        web = shadowOf((WebView) game.findViewById(R.id.webView));
        // the game's page starts loading, as a WebView tells its client
        web.getWebViewClient().onPageStarted((WebView) game.findViewById(R.id.webView), HOME, null);
    }

    /** what the page's JS does: cutie.callPay(JSON.stringify(order)) */
    private DialogBuyVip callPay(String json) {
        ((GameWebviewActivity.InJavaScriptLocalObj) web.getJavascriptInterface("cutie")).callPay(json);
        // Null when the call opened no dialog, which is what a page from another site must get.
        return (DialogBuyVip) ShadowDialog.getLatestDialog();
    }

    /** clicks Buy and waits for the order's answer and what the app does with it */
    private void buy(Dialog dialog) {
        dialog.findViewById(R.id.btn_buy).performClick();
        // The shared OkHttp client's dispatcher counts calls still in flight.
        Dispatcher calls = JsonHttpHelper.getInstance().getOkHttpClient().dispatcher();
        // The pay request runs on OkHttp's threads, so the test waits until none are running.
        TestServer.waitFor(() -> calls.runningCallsCount() == 0);
        // The answer's handling is posted to the main looper, so it has to be run before anything
        // is asserted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theGamePageLoadsAndCallPayAsksHowToPay() {
        assertEquals(HOME, web.getLastLoadedUrl());
        // No login is needed just to see the choice of payment.
        DialogBuyVip dialog = callPay(ORDER);
        assertTrue(dialog.isShowing());
        assertEquals("购买10 coins", ((TextView) dialog.findViewById(R.id.text_msg1)).getText().toString());
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.text_price)).getText().toString());
    }

    @Test
    public void withoutLoginTheServerRefusesTheOrder() {
        DialogBuyVip dialog = callPay(ORDER);
        // WeChat is chosen here, unlike the other tests, which keep the default.
        dialog.findViewById(R.id.img_wechat_select).performClick();
        buy(dialog);
        // The dialog closes once Buy is clicked, even though the order fails.
        assertFalse(dialog.isShowing());
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cutie")) {
            // The refusal shows only as a logged 400 from the pay endpoint under the "Cutie" tag.
            refused |= item.msg.startsWith("ERROR: CODE-400 URL-http://cutie-api.example/v1.0/user/money/pay");
        }
        assertTrue(refused);
        // No toast: a refusal for a missing login is not shown to the player.
        assertNull(ShadowToast.getLatestToast());
    }

    private void signIn() {
        // The server must know the token before the app sends it, or the pay call is refused as in
        // the no-login test.
        server.server.accounts.addUser(7, "game-token", "player");
        SharedConfig.getInstance(game).writeData("TOKEN", "game-token");
        SharedConfig.getInstance(game).writeData("ISLOGIN", true);
        // Makes the application pick up the token just written to SharedConfig.
        MyApplication.getInstance().updateToken();
    }

    @Test
    public void paymentAnswersUnpaid() {
        signIn();
        buy(callPay(ORDER)); // Alipay is the choice it starts with
        // The toast may come after a second round trip, so the wait polls for it.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // An unpaid answer leaves the VIP state unset.
        assertFalse(MyApplication.getInstance().isVip());
    }

    @Test
    public void anOrderTheServerRefusesIsToldNotPaid() {
        signIn();
        // A fee of 0 is sent to the server; the test expects it refused and the generic
        // server-error string shown.
        buy(callPay(ORDER.replace("\"fee\":100", "\"fee\":0"))); // Alipay
        assertEquals(game.getString(R.string.server_error_please_try_again_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSiteALinkLedToCannotAskToPay() {
        // Finishes loading the game's own page first, so the link below is followed from it.
        web.performSuccessfulPageLoadClientCallbacks();
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) game.findViewById(R.id.webView), "http://news.example/story");
        ShadowLooper.idleMainLooper();
        // The link opens inside the same WebView.
        assertEquals("http://news.example/story", web.getLastLoadedUrl());
        // The bridge opens no dialog once the page comes from another site.
        assertNull(callPay(ORDER));
    }

    @Test
    public void refreshAndBackAskFirst() {
        game.findViewById(R.id.title_action).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定刷新?", ((TextView) ask.findViewById(R.id.text_content)).getText().toString());
        ask.findViewById(R.id.text_cancel).performClick();
        // Cancel leaves the page as it is.
        assertEquals(0, web.getReloadInvocations());
        game.findViewById(R.id.title_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        // Confirming reloads exactly once.
        assertEquals(1, web.getReloadInvocations());

        // inside the game, back goes to the game's home page; there, it leaves
        web.performSuccessfulPageLoadClientCallbacks();
        // A page under HOME counts as inside the game.
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) game.findViewById(R.id.webView), HOME + "/shop");
        ShadowLooper.idleMainLooper();
        game.findViewById(R.id.title_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The first confirmed back loads HOME instead of closing the screen.
        assertFalse(game.isFinishing());
        assertEquals(HOME, web.getLastLoadedUrl());
        game.findViewById(R.id.title_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        // On HOME itself a confirmed back finishes the activity.
        assertTrue(game.isFinishing());
    }
}
