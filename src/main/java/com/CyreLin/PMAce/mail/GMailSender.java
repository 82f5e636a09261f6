package com.CyreLin.PMAce.mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text mail through SMTP, logged in as the given user. Gmail's SMTP server over SSL by
 * default; any mail.smtp.* system property (e.g. mail.smtp.host, mail.smtp.port,
 * mail.smtp.ssl.enable) replaces the default of the same name.
 */
public class GMailSender {
    private final String user;
    private final String password;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * Sends at once, on the calling thread; recipients is one address.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", "smtp.gmail.com");
        props.setProperty("mail.smtp.port", "465");
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.ssl.enable", "true");
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("mail.smtp.")) {
                props.setProperty(name, System.getProperty(name));
            }
        }

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
    }
}
