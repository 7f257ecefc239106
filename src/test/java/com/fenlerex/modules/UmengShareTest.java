/*
 * Drives the share module, named BridgeClass, against a ShareAction whose board is an AlertDialog
 * listing four platforms. Picking an item sends a text/plain ACTION_SEND to that platform's
 * package. The JavaScript callback gets one code per share: 0 when sent, -1 when the app is
 * missing, -2 when the board is cancelled.
 */
package com.fenlerex.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fenlerex.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengShareTest {
    private final ReactHost host = new ReactHost();
    private final UmengShare share = host.module("BridgeClass");
    private final List<Object> codes = new ArrayList<>();

    /** The board shown, on which a platform is then picked or the board cancelled. */
    private static AlertDialog board() {
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog is the newest dialog, so after a second share call this checks the
        // second board.
        assertArrayEquals(new CharSequence[]{"WEIXIN", "WEIXIN_CIRCLE", "QZONE", "QQ"}, shadowOf(board).getItems());
        return board;
    }

    private Intent pick(int index) {
        shadowOf(board()).clickOnItem(index);
        // Gives null when nothing was started, which is how a missing app shows.
        return shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void sharesToThePickedPlatformsApp() throws Exception {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        // Without an activity that resolves a text/plain send in WeChat's package, resolveActivity
        // fails and the share reports -1.
        shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(weChat, filter);

        share.umShare("wx42", "Fenlerex", "http://img.example/i.png", "http://app.example/get", args -> codes.add(args[0]));
        // Item 1 is WEIXIN_CIRCLE, which goes to the same package as WEIXIN.
        Intent sent = pick(1);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("Fenlerex", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The description carries the name inside an invitation text, and the link from the fourth
        // argument follows after a space.
        assertEquals("我正在使用Fenlerex，一起来加入我们享受优惠吧 http://app.example/get", sent.getStringExtra(Intent.EXTRA_TEXT));

        // umShareContent takes the link before the image; umShare takes them the other way round.
        share.umShareContent("Sale", "Half price", "http://app.example/s", "http://img.example/s.png", args -> codes.add(args[0]));
        sent = pick(0);
        assertEquals("Sale", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Half price http://app.example/s", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Two shares sent, two 0 codes.
        assertEquals(Arrays.asList(0, 0), codes);
    }

    @Test
    public void missingAppGivesErrorAndCancelledBoardGivesCancel() {
        share.umShare("wx42", "Fenlerex", "http://img.example/i.png", "http://app.example/get", args -> codes.add(args[0]));
        // Item 3 is QQ, whose package isn't installed, so nothing starts and -1 is reported.
        assertNull(pick(3));
        share.umShareContent("Sale", "Half price", "http://app.example/s", "http://img.example/s.png", args -> codes.add(args[0]));
        board().cancel();
        // Dialog.cancel sends its cancel listener as a message, so the looper must run before -2
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(-1, -2), codes);
    }
}
