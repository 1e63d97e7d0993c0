/*
 * Holds a voice command string together with the keywords that trigger it, and exports them as
 * JSON. The constructor and setCommand check the command with StringUtil.isLegalCommand and throw
 * InvalidParameterException if it is rejected. Keywords are stored as given, with no check.
 */
package com.quavador.aios.sdk.bean;

import android.support.annotation.NonNull;

import com.quavador.aios.sdk.utils.StringUtil;

import java.security.InvalidParameterException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Command {
    @NonNull
    private String command;
    @NonNull
    private String[] keywords;

    public Command(@NonNull String command, @NonNull String[] keywords) {
        if (!StringUtil.isLegalCommand(command)) {
            throw new InvalidParameterException("command must be " +
                    " one of {/, ., _, a-z, A-Z, 0-9} and end is one of {a-z, A-Z, 0-9}");
        }
        this.command = command;
        this.keywords = keywords;
    }

    @NonNull
    public String getCommand() {
        return command;
    }

    public void setCommand(@NonNull String command) {
        if (!StringUtil.isLegalCommand(command)) {
            throw new InvalidParameterException("command must be " +
                    " one of {/, ., _, a-z, A-Z, 0-9} and end is one of {a-z, A-Z, 0-9}");
        }
        this.command = command;
    }

    @NonNull
    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(@NonNull String[] keywords) {
        this.keywords = keywords;
    }

    @Override
    public String toString() {
        return "Command{" +
                "command='" + command + '\'' +
                ", keywords=" + Arrays.toString(keywords) +
                '}';
    }

    public JSONObject toJSONObject(String prefix) {
        JSONObject commands = new JSONObject();
        try {
            // Each keyword becomes a key whose value is prefix plus command. For example, keywords
            // {"play","start"}, prefix "app." and command "music" give
            // {"play":"app.music","start":"app.music"}. A repeated keyword leaves one entry.
            for (String keyword : keywords) {
                commands.put(keyword, prefix + command);
            }
        } catch (JSONException e) {
            // On a JSON failure the loop stops, and the object holding the keys put so far is
            // returned.
            e.printStackTrace();
        }
        return commands;
    }
}
