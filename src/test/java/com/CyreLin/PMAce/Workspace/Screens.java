package com.CyreLin.PMAce.Workspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the workspace tests share: an SMTP server for GMailSender, and reading what a screen shows. */
final class Screens {
    private Screens() {
    }

    /** A GreenMail SMTP server on 127.0.0.1 (any login accepted), named by the mail.smtp.* setting. */
    static GreenMail startMail() {
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        System.setProperty("mail.smtp.ssl.enable", "false");
        return mail;
    }

    /** Every visible text under the view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Whether the activity's window shows this text (a Snackbar's too). */
    static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** The list's rows on screen, each as its visible texts joined by " | ". */
    static List<String> rows(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets the next frame lay the list out
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(String.join(" | ", texts(rv.getChildAt(i))));
        return out;
    }

    /** The row on screen that shows this text. */
    static View row(RecyclerView rv, String text) {
        List<String> rows = rows(rv);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    /** The visible texts of one row holder bound to row {@code from}, then reused for row {@code to}, as scrolling reuses it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String rebound(RecyclerView rv, int from, int to) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, from);
        a.bindViewHolder(h, to);
        return String.join(" | ", texts(h.itemView));
    }
}
