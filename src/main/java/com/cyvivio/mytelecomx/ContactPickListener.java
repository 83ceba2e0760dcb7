package com.cyvivio.mytelecomx;

import android.widget.EditText;

/**
 * Asks for a contact to be picked; its number is written into the given field.
 */
public interface ContactPickListener {
    void requestContact(int requestCode, EditText phoneText);
}
