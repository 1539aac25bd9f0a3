/*
 * Tests the splash's first-start consent dialog. The dialog is a DialogFragment found by the tag
 * "dlg" and is shown only until the user agrees. Agreeing stores "1" as the consent flag and makes
 * the splash open the home one second later and then finish. Declining switches the same dialog
 * into a second warning that can go back to the full text. The two links in the consent text open
 * the server's agreement and privacy pages.
 */
package com.fast.location;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivitySplash;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.location.utils.HttpUtils;
import com.fast.location.widget.PublicShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash asks for consent on the first start and then opens the home. */
public class StartTest extends AppTestCase {

    private static ActivitySplash start() {
        return Robolectric.buildActivity(ActivitySplash.class).setup().get();
    }

    private static Dialog consentDialog(ActivitySplash splash) {
        // Null when no consent dialog was added, as on a start after consent was saved.
        DialogFragment fragment = (DialogFragment) splash.getFragmentManager().findFragmentByTag("dlg");
        return fragment == null ? null : fragment.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Reads a view of the dialog, whose views are not part of the activity's layout.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Checks that the splash opens the home one second later (not at once) and finishes. */
    private static void assertHomeOpensOneSecondLater(ActivitySplash splash) {
        // Pending work runs first, so a home opened at once would already show up as started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        // Advancing the main looper's clock by one second runs the delayed start of the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeingSavesConsentAndLaterStartsSkipTheDialog() {
        ActivitySplash splash = start();
        Dialog dialog = consentDialog(splash);
        assertTrue(dialog.isShowing());
        String shown = texts(dialog.getWindow().getDecorView());
        // texts gathers the text under the dialog's window, and it is passed as the assertion
        // message so a failure shows what was on screen.
        assertTrue(shown, shown.contains("用户协议及隐私政策") && shown.contains("《用户服务协议》和《隐私政策》"));

        dialog.findViewById(R.id.tv_commit).performClick();   // 同意
        // Consent is stored as "1" as soon as the user taps agree, before the home opens.
        assertEquals("1", AccountProvider.getIsFirstAgree());
        assertTrue(!dialog.isShowing());
        assertHomeOpensOneSecondLater(splash);

        ActivitySplash next = start();
        // With consent saved, a later start adds no dialog and goes straight to the delayed home.
        assertNull(consentDialog(next));
        assertHomeOpensOneSecondLater(next);
    }

    @Test
    public void aRecreatedSplashAsksInOneWorkingDialog() {
        ActivityController<ActivitySplash> c = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Recreating before the user answers must leave one dialog that still works: agreeing
        // through it saves consent and opens the home.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = consentDialog(c.get());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_commit).performClick();   // 同意
        assertEquals("1", AccountProvider.getIsFirstAgree());
        assertHomeOpensOneSecondLater(c.get());
    }

    @Test
    public void decliningShowsTheSecondWarningAndLookingAgainReturns() {
        ActivitySplash splash = start();
        Dialog dialog = consentDialog(splash);
        assertEquals("不同意", text(dialog, R.id.tv_cancel));

        dialog.findViewById(R.id.tv_cancel).performClick();   // 不同意
        // Declining hides the title and text, shows the second warning, and relabels the two
        // buttons.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_second).getVisibility());
        assertEquals("不同意并退出", text(dialog, R.id.tv_cancel));
        assertEquals("再次查看", text(dialog, R.id.tv_commit));
        assertTrue(dialog.isShowing());

        // Looking again restores the first view and its labels in the same dialog.
        dialog.findViewById(R.id.tv_commit).performClick();   // 再次查看
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_second).getVisibility());
        assertEquals("同意", text(dialog, R.id.tv_commit));
        assertEquals("不同意", text(dialog, R.id.tv_cancel));
        assertTrue(dialog.isShowing());
        // Consent stays "" and, even two seconds on, nothing is started while the dialog waits.
        assertEquals("", AccountProvider.getIsFirstAgree());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());
    }

    @Test
    public void theTwoLinksOpenTheServersPages() {
        TextView content = (TextView) consentDialog(start()).findViewById(R.id.tv_warnning_content);
        Spanned text = (Spanned) content.getText();
        // The two links are ClickableSpans in the text; their order is not relied on, so each is
        // told apart by the text it covers.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            boolean agreement = linked.equals("《用户服务协议》");
            assertTrue(linked, agreement || linked.equals("《隐私政策》"));

            link.onClick(content);
            PublicShowActivity page = Robolectric.buildActivity(PublicShowActivity.class, nextStarted()).setup().get();
            assertEquals(agreement ? "用户服务协议" : "隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            // The agreement loads /user and the privacy policy loads /register, and the page the
            // server serves carries the matching title.
            assertEquals(System.getProperty("charge.server") + (agreement ? "/user" : "/register"), url);
            String html = HttpUtils.get(url, null);
            assertTrue(html, html.contains(agreement ? "<title>用户协议</title>" : "<title>隐私政策</title>"));
        }
    }
}
