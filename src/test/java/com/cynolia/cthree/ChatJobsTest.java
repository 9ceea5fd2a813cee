/*
 * Tests chat between a person and a company through the chat SDK client of the test device, from
 * task and applicant pages and the conversation list, with unread counts read by helpers of
 * MessageJobsTest. Each test starts from a new client, and messages from another user are made by
 * logging in as that user, sending and logging out before the app logs in.
 */
package com.cynolia.cthree;

import com.cynolia.gongqianduo.ChatActivity;
import com.cynolia.test.AppTest;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static com.cynolia.cthree.MessageJobsTest.badge;
import static com.cynolia.cthree.MessageJobsTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat from a task (person) or an applicant (company), the conversation list, unread chat counts. */
public class ChatJobsTest extends AppTest {

    /** The chat service of the device starts empty in every test. */
    @Before
    public void newChatService() {
        // Clearing the SDK's static instance field makes the next getInstance build a new client,
        // so no login or message carries over between tests.
        ReflectionHelpers.setStaticField(EMClient.class, "instance", null);
    }

    private void title(String expected) {
        assertEquals(ChatActivity.class, app.current().getClass());
        assertEquals(expected, app.current().getTitle().toString());
    }

    @Test
    public void personWritesTwiceToThePublisherOfATask() {
        login("1", "13800000001");
        // Logging in to the app also logs the chat client in, with the phone number as the chat
        // user.
        assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
        app.item("listview", 0).click("chatTV");
        title("云帆人力资源有限公司");
        app.type("chatET", "你好，还招人吗？").click("sendBtn").type("chatET", "我周末都有空").click("sendBtn");
        assertTrue(app.texts().containsAll(Arrays.asList("你好，还招人吗？", "我周末都有空")));

        // Row 2 of the tabThreeTV list opens the conversation list.
        app.back().back().click("tabThreeTV").item("listview", 2);
        assertEquals(ChatListActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("13900000001", "我周末都有空")));
        app.item("chatListView", 0);
        assertTrue(app.texts().containsAll(Arrays.asList("你好，还招人吗？", "我周末都有空")));
    }

    @Test
    public void companyReadsAnApplicantsMessagesAndAnswers() {
        // 李四, who applied to task 1001, wrote twice on this device (as the person's test does on its screens).
        EMClient client = EMClient.getInstance();
        EMChatManager chat = client.chatManager();
        client.login("13800000002", "13800000002", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        chat.sendMessage(EMMessage.createTxtSendMessage("王经理您好", "13900000001"));
        chat.sendMessage(EMMessage.createTxtSendMessage("我明天可以到岗", "13900000001"));
        // Logging out ends the applicant's session so the company's app login can take the client.
        client.logout(true, null);

        login("2", "13900000001").click("tabThreeTV");
        assertEquals("1", count(app, 1));
        assertEquals("2", count(app, 2));
        assertEquals("5", badge(app)); // two notices, 李四's application, two chat messages
        app.item("listview", 2);
        assertTrue(app.texts().containsAll(Arrays.asList("13800000002", "我明天可以到岗", "2")));
        app.item("chatListView", 0);
        title("13800000002");
        assertTrue(app.texts().containsAll(Arrays.asList("王经理您好", "我明天可以到岗")));
        app.back().back();
        // Reading the two chat messages lowers the badge from 5 to 3.
        assertEquals("3", badge(app));

        app.click("tabOneTV").item("listview", 0).click("btn2").item("listview", 0).click("chatTV");
        // From an applicant's page the chat title is the applicant's name, not the number used in
        // the conversation list.
        title("李四");
        app.type("chatET", "好的，明天见").click("sendBtn");
        // Two received messages plus the reply make three in the conversation.
        assertEquals(3, chat.getConversation("13800000002").getAllMessages().size());
        assertEquals("好的，明天见", chat.getConversation("13800000002").getLastMessage().getText());
    }
}
