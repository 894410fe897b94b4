/*
 * Keeps the name field's status icon in step with its text: empty text shows the error icon, and
 * any text shows the clear icon, which empties the field when tapped. It reads the activity's
 * package-visible nameInput and nameStatusIcon at callback time. The activity attaches this
 * watcher before it looks up nameStatusIcon, so every callback null-checks the icon.
 */
package com.tencent.ysdk.module.realName.impl;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.tencent.ysdk.module.realName.impl.view.RealNameResIds;

class NameWatcher implements TextWatcher {

    /**
     * Back-reference to the owning activity, whose views this watcher reads and changes on each
     * text event.
     */
    final RegisterRealNameActivity activity;
    
    NameWatcher(RegisterRealNameActivity activity){
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The text before the edit is seen here, so typing a first character into an empty field
        // shows the error icon until onTextChanged switches it to the clear icon.
        if (TextUtils.isEmpty(s.toString())) {
            if (activity.nameStatusIcon != null) {
                activity.nameStatusIcon
                        .setImageResource(RealNameResIds.errorIcon);
                activity.nameStatusIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s.toString())) {
            if (activity.nameStatusIcon != null) {
                activity.nameStatusIcon
                        .setImageResource(RealNameResIds.errorIcon);
                activity.nameStatusIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (activity.nameStatusIcon != null) {
                activity.nameStatusIcon
                        .setImageResource(RealNameResIds.clearIcon);
                activity.nameStatusIcon.setVisibility(View.VISIBLE);
                // The click listener is attached again on each non-empty change. Calling
                // setText("") re-enters this watcher with empty text, which shows the error icon.
                activity.nameStatusIcon
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                activity.nameInput.setText("");

                            }
                        });
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so deleting the last character leaves the error icon showing.
        if (TextUtils.isEmpty(s.toString())) {
            if (activity.nameStatusIcon != null) {
                activity.nameStatusIcon
                        .setImageResource(RealNameResIds.errorIcon);
                activity.nameStatusIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
