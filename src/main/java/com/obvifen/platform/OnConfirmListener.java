/*
 * Callback that LoginFailDialog runs when its confirm view is tapped.
 */
package com.obvifen.platform;

interface OnConfirmListener {
    void onConfirm();
}
