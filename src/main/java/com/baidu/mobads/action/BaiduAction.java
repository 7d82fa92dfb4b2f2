/*
 * The action SDK's public face: the init callback (obfuscated names b / a kept) and logAction,
 * which queues a named event for reporting.
 */
package com.baidu.mobads.action;

import org.json.JSONObject;

import action.core.ActionEvent;
import report.EventQueue;

public class BaiduAction {
    public interface b {
        void a();

        void a(String msg);
    }

    public static void logAction(String name, JSONObject params) {
        EventQueue.add(new ActionEvent(name, params));
    }
}
