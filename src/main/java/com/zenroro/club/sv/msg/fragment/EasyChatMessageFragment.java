package com.zenroro.club.sv.msg.fragment;

import android.os.Bundle;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.zenroro.club.sv.msg.session.SessionHelper;

/**
 * The chat pane of the easy-chat screen: one MessageFragment that switches between the sessions
 * picked in the contact strip instead of opening a chat screen per peer.
 */
public class EasyChatMessageFragment extends MessageFragment {

    /**
     * A fragment needs a public no-argument constructor, so the customization travels in the
     * arguments instead.
     */
    public EasyChatMessageFragment() {
        Bundle args = new Bundle();
        args.putSerializable("customization", SessionHelper.getCustomization());
        setArguments(args);
    }

    public String getAccount() {
        return sessionId;
    }

    /** Shows the chat with account: the panels reload for it and its energy and events are fetched. */
    public void switchSession(String account) {
        // The account goes into the arguments even before the view exists, so the first creation
        // picks it up.
        getArguments().putString("account", account);
        // Any anchor of the previous session is dropped along with it.
        getArguments().remove("anchor");
        if (getView() == null) return; // the pane reads the account when it is created
        // The pane is resumed again only if it was resumed before, which keeps the onPause and
        // onResume calls paired around the reload.
        boolean resumed = isResumed();
        if (resumed) onPause();
        onActivityCreated(null);
        if (resumed) onResume();
    }

    public void hideInputKeyboard() {
        if (inputPanel != null) inputPanel.collapse(false);
    }

    /** The earpiece mark is the easy-chat screen's own. */
    @Override
    public void setAudioPlayMode() {
    }
}
