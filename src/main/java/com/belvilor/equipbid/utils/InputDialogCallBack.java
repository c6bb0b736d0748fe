/*
 * Callback whose default method ignores the entered text unless overridden.
 */
package com.belvilor.equipbid.utils;

public interface InputDialogCallBack {
    default void onTextInput(String text) { }
}
