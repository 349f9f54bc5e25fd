package com.dralavia.videodownloaderforinstagram.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.greenrobot.eventbus.EventBus;

import unnamed.PasteEvent;

/**
 * Link input that tells the download page through a PasteEvent when the user pastes into it.
 */
public class EdittextPaste extends AppCompatEditText {

    public EdittextPaste(Context context) {
        super(context);
    }

    public EdittextPaste(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste) {
            EventBus.getDefault().post(new PasteEvent());
        }
        return handled;
    }
}
