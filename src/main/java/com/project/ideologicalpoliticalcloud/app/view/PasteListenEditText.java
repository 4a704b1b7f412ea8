package com.project.ideologicalpoliticalcloud.app.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;

/**
 * @Description: 监听粘贴的输入框. The text about to be pasted is recorded as the user's copyStr
 * before it goes in, so the answer adapters can strip pasted text from essay answers.
 */

public class PasteListenEditText extends EditText {

    public PasteListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    CharSequence text = clipData.getItemAt(0).coerceToText(getContext());
                    // Recorded before super pastes, because the paste runs the TextWatchers.
                    IdeologicalPoliticalCloudField.user.setCopyStr(text != null ? text.toString() : "");
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
