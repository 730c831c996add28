/*
 * Follows the leave page's approver picker from start to finish. A listLeave action passed to
 * WebActivity.invokeMethod starts ApproverActivity for a result. The user must check a row before
 * confirming, and the chosen users travel back as an ApproverBean in the result intent. Feeding
 * that intent to receiveResult makes WebActivity load a getLeaveUsers javascript URL carrying the
 * choice.
 */
package com.lanbelio.client.contacts;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ApproverActivity;
import com.lanbelio.client.contacts.bean.ApproverBean;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApproverTest extends ContactsAppTest {
    @Test
    public void pickApproverForLeavePage() {
        sync("student");
        WebActivity web = launch(WebActivity.class, h -> WebActivity.start(h, GlobalConstants.STUDENT_LEAVE, "请假"));
        // The params list two users: 1001 has a label (班主任), which shows as a second line under
        // the name, and 1002 has none.
        web.invokeMethod("", "{\"action\":\"listLeave\",\"params\":{\"users\":[{\"id\":\"1001\",\"username\":\"张老师\",\"type\":\"11\",\"sex\":\"1\",\"label\":\"班主任\"},{\"id\":\"1002\",\"username\":\"李校长\",\"type\":\"11\"}]}}");
        ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(WebActivity.requestCode, asked.requestCode);
        ApproverActivity a = open(ApproverActivity.class, asked.intent);
        // The title shows no count while nothing is checked.
        assertEquals(Arrays.asList("‹ 返回", "选择审批人", "确定", "张老师", "班主任", "李校长"), texts(root(a)));

        tap(root(a), "确定");
        // Confirming with nothing checked only shows a toast and keeps the screen open.
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // The name TextView sits inside the row, so the loop climbs parents until it reaches the
        // rl_item container, where the checkbox lives.
        View row = (View) find(root(a), "李校长").getParent();
        while (row.getId() != R.id.rl_item) row = (View) row.getParent();
        row.findViewById(R.id.cb_approve_select).performClick();
        idle();
        // Checking a row adds the selected count to the title, here (1).
        assertEquals("选择审批人(1)", texts(root(a)).get(1));
        tap(root(a), "确定");
        assertTrue(a.isFinishing());
        assertEquals(ApproverActivity.RESULT_APPROVERS, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        // The result carries the whole ApproverBean under the key approverBean, holding only the
        // checked users.
        ApproverBean chosen = (ApproverBean) data.getSerializableExtra("approverBean");
        assertEquals(1, chosen.users.size());
        assertEquals("1002", chosen.users.get(0).id);

        shadowOf(web).receiveResult(asked.intent, ApproverActivity.RESULT_APPROVERS, data);
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The returned users are serialized back to JSON, so the script call starts with the
        // chosen id 1002.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("javascript:getLeaveUsers('{\"users\":[{\"id\":\"1002\""));
    }
}
