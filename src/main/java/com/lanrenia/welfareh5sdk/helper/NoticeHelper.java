/*
 * Builds one text from the notices and shows it in an alert dialog titled by type. A null or empty
 * list shows nothing.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.AlertDialog;
import android.content.Context;

import com.lanrenia.welfareh5sdk.data.http.NoticeBean;

import java.util.List;

/**
 * Shows the server's notices in one dialog: type 2 is the user notice, other types the game
 * notice.
 */
public class NoticeHelper {
    private static final NoticeHelper helper = new NoticeHelper();

    public static NoticeHelper getHelper() {
        return helper;
    }

    public void openNotice(Context context, int type, List<NoticeBean> notices) {
        if (notices == null || notices.isEmpty()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (NoticeBean notice : notices) {
            // The separator is left out before the first entry: two notices A/a and B/b give
            // "A\na\n\nB\nb".
            message.append(message.length() == 0 ? "" : "\n\n").append(notice.title).append('\n').append(notice.content);
        }
        new AlertDialog.Builder(context)
                .setTitle(type == 2 ? "用户公告" : "游戏公告")
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
    }
}
