/*
 * Wraps IM text messages, including ones whose first element is a face. It builds them from a
 * string, an Editable or a saved draft. Text is rendered by getString, which concatenates text
 * elements and shows each face element as a fixed placeholder; the same string serves as the
 * summary.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanbelio.client.im.adapter.ChatAdapter;
import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息（也用来读写草稿）
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    public TextMessage(Editable text) {
        // Takes a plain-string snapshot, so later edits to the Editable do not change the message.
        this(text.toString());
    }

    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        // Copies the draft's elements in order, so text and faces keep their sequence.
        for (TIMElem elem : draft.getElems()) message.addElement(elem);
    }

    /** 文本元素依次拼接，表情元素显示为[表情] */
    public static CharSequence getString(List<TIMElem> elems, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            // Elements of other types are skipped. The context is never read, so null is accepted,
            // as getSummarys relies on.
            if (elem instanceof TIMTextElem) builder.append(((TIMTextElem) elem).getText());
            else if (elem instanceof TIMFaceElem) builder.append("[表情]");
        }
        return builder;
    }

    private List<TIMElem> elems() {
        List<TIMElem> list = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) list.add(message.getElement(i));
        return list;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        TextView tv = new TextView(context);
        // 16sp black text, added to the sender's bubble container.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.BLACK);
        tv.setText(getString(elems(), context));
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return getSummarys().toString();
    }

    public SpannableStringBuilder getSummarys() {
        // The cast holds because getString always returns a SpannableStringBuilder.
        return (SpannableStringBuilder) getString(elems(), null);
    }

    @Override
    public void save() {
    }
}
