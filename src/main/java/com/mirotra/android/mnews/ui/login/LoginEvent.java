/*
 * Carries whether a login completed; LoginActivity.onExit posts one with each exit.
 */
package com.mirotra.android.mnews.ui.login;

public class LoginEvent  {

    public boolean completed;

    public LoginEvent(boolean completed){
        this.completed = completed;
    }
}
