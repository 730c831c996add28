/*
 * Binds ChatActivity's annotated views and its click handler to the inflated layout. bind looks up
 * each required view by id through the Finder, casts it into the matching field of the target, and
 * attaches debounced listeners that forward taps on the user-info icon and the back image to
 * handleClick. unbind nulls the five view fields that bind filled.
 */
package com.lanbelio.client.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;
import com.lanbelio.client.im.ui.ChatInput;
import com.lanbelio.client.im.ui.VoiceSendingView;

@SuppressWarnings("unchecked")
public class ChatActivity$$ViewBinder<T extends com.lanbelio.client.im.ChatActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails with the quoted description when the id is missing from the
        // layout, so removing any of these ids from activity_chat breaks binding.
        view = finder.findRequiredView(source, R.id.chat_name, "field 'chat_name'");
        target.chat_name = finder.castView(view, R.id.chat_name, "field 'chat_name'");
        // One lookup serves both the field assignment and the click listener below, which is why
        // the description names both.
        view = finder.findRequiredView(source, R.id.chat_user_info, "field 'chat_user_info' and method 'handleClick'");
        target.chat_user_info = finder.castView(view, R.id.chat_user_info, "field 'chat_user_info'");
        // Debounced, so a quick second tap on the icon does not open the profile screen twice.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.input_panel, "field 'input'");
        target.input = finder.castView(view, R.id.input_panel, "field 'input'");
        view = finder.findRequiredView(source, R.id.list, "field 'listView'");
        target.listView = finder.castView(view, R.id.list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.voice_sending, "field 'voiceSendingView'");
        target.voiceSendingView = finder.castView(view, R.id.voice_sending, "field 'voiceSendingView'");
        // Only the click handler is attached here and no field holds this view, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.back_image, "method 'handleClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.chat_name = null;
        target.chat_user_info = null;
        target.input = null;
        target.listView = null;
        target.voiceSendingView = null;
    }
}
