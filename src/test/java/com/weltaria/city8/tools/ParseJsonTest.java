/*
 * Feeds JSON strings to ParseJson and checks what each parser returns. Result codes fall back to
 * -1 or 0. Users and whole lists come back null when a required field is missing. Single records
 * from detail calls are wrapped in a one-element list.
 */
package com.weltaria.city8.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weltaria.city8.AppRunner;
import com.weltaria.city8.entities.ResponseAsk;
import com.weltaria.city8.entities.ResponseMyAsk;

import org.junit.Test;

public class ParseJsonTest extends AppRunner {
    @Test
    public void resultsCodesAndUsers() {
        // Text that is not JSON gives -1. getCode returns data, or 0 when the reply has no data.
        // getUser needs updateDate along with the other fields.
        assertEquals(1, ParseJson.getDelResult("{\"success\":1,\"msg\":\"ok\"}"));
        assertEquals(-1, ParseJson.getDelResult("not json"));
        assertEquals(4321, ParseJson.getCode("{\"success\":1,\"msg\":\"ok\",\"data\":4321}"));
        assertEquals(0, ParseJson.getCode("{\"success\":0,\"msg\":\"no\"}"));
        assertEquals(7, ParseJson.getUser("{\"data\":{\"id\":7,\"phoneNumber\":\"13800138000\",\"userName\":\"a\",\"updateDate\":\"d\"}}").userId);
        assertNull(ParseJson.getUser("{\"data\":{\"id\":7,\"phoneNumber\":\"13800138000\",\"userName\":\"a\"}}"));
        assertEquals("ok", ParseJson.parseJson("{\"success\":1,\"msg\":\"ok\"}").msg);
    }

    @Test
    public void listsNeedDataAndEveryElement() {
        // Without data, success is still read and asks is null. One element that lacks fields
        // nulls the whole list. The answer and search parsers behave the same, and an empty data
        // array also gives null.
        ResponseAsk none = ParseJson.getAskList("{\"success\":1,\"msg\":\"ok\"}");
        assertEquals(1, none.success);
        assertNull(none.asks);
        ResponseAsk broken = ParseJson.getAskList("{\"success\":1,\"msg\":\"ok\",\"data\":[{\"id\":1,\"qTitle\":\"t\",\"qInfo\":\"i\","
                + "\"userId\":2,\"userName\":\"u\",\"createDate\":\"d\"},{\"id\":2}]}");
        assertNull(broken.asks);
        assertNull(ParseJson.getAnswerlist("{\"success\":1,\"msg\":\"ok\",\"data\":[{\"id\":1}]}").answer);
        assertNull(ParseJson.getSearchList("{\"success\":1,\"data\":[]}").askSearch);
        // appInfoList drops the incomplete element instead and keeps the other one. An object
        // without data gives an empty list, not null.
        assertEquals(1, ParseJson.appInfoList("{\"data\":[{\"id\":1,\"appIconUrl\":\"i\",\"appName\":\"n\",\"appKeywords\":\"k\","
                + "\"versionCode\":2,\"packageName\":\"p\",\"url\":\"u\",\"updateMessage\":\"m\"},{\"id\":2}]}").size());
        assertEquals(0, ParseJson.appInfoList("{}").size());
    }

    @Test
    public void myListsShowAnswerTextOrAnswerCount() {
        String json = "{\"success\":1,\"msg\":\"ok\",\"data\":[{\"id\":3,\"qTitle\":\"t\",\"aInfo\":\"answer\",\"answerCount\":5}]}";
        // true takes the aInfo text. false builds the count text from answerCount, so 5 becomes
        // 5个回答.
        assertEquals("answer", ParseJson.getMyAskText(json, true).askAnswer.get(0).info);
        assertEquals("5个回答", ParseJson.getMyAskText(json, false).askAnswer.get(0).info);
        ResponseMyAsk none = ParseJson.getMyAskText("{\"success\":1,\"msg\":\"ok\"}", true);
        assertEquals(1, none.success);
        assertNull(none.askAnswer);
    }

    @Test
    public void oneQuestionOrAnswerWrappedInAList() {
        String added = "{\"success\":1,\"msg\":\"ok\",\"data\":{\"id\":9,\"qTitle\":\"t\",\"qInfo\":\"i\"}}";
        // With true, id, title and info are enough. With false, answerCount is also needed, and
        // without it asks is null.
        assertEquals(9, ParseJson.getAskDetail(true, added).asks.get(0).id);
        assertNull(ParseJson.getAskDetail(false, added).asks);
        assertEquals(3, ParseJson.getAskDetail(false, added.replace("\"qInfo\":\"i\"", "\"qInfo\":\"i\",\"answerCount\":3")).asks.get(0).answerCount);
        assertEquals("u", ParseJson.getAnswerDetail("{\"success\":1,\"msg\":\"ok\",\"data\":{\"id\":1,\"userName\":\"u\",\"aInfo\":\"a\"}}").answer.get(0).userName);
        // A reply with success 0 and no data gives a null answer list.
        assertNull(ParseJson.getAnswerDetail("{\"success\":0,\"msg\":\"no\"}").answer);
    }
}
