/*
 * Supplies JSch with one fixed password for password authentication, refuses passphrase prompts
 * and sends JSch's messages to the log.
 */
package com.fenbetix.core.network;

import com.fenbetix.util.Logger;
import com.jcraft.jsch.UserInfo;

/**
 * Answers JSch's prompts with a fixed password and accepts every yes/no question.
 */
public class PasswordUserInfo implements UserInfo
{
    private String password;

    public PasswordUserInfo(String password)
    {
        this.password = password;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * Returning true tells JSch to proceed and read the password from getPassword.
     */
    public boolean promptPassword(String message)
    {
        return true;
    }

    public String getPassphrase()
    {
        // No passphrase exists, matching promptPassphrase returning false.
        return null;
    }

    public boolean promptPassphrase(String message)
    {
        return false;
    }

    public boolean promptYesNo(String message)
    {
        return true;
    }

    public void showMessage(String message)
    {
        Logger.info(message);
    }
}
