/*
 * Sends one plain-text mail per call over SMTP to the host and port of the settings, building a
 * fresh session each time; a failed send is logged, not thrown.
 */
package ca.lantatia.moby.verifier;

import ca.lantatia.moby.util.Constants;
import ca.lantatia.moby.util.Log;

import java.util.Properties;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Communicator sends the verifier's mail through the SMTP server of the settings
 */
public class Communicator
{
    public static void sendMail(String to, String subject, String msg, String from)
    {
        Properties props = new Properties();
        // Properties, being a Hashtable, rejects a null value, so a mail server must be set before
        // this is called.
        props.put("mail.smtp.host", Constants.MB_MAIL_SERVER);
        props.put("mail.smtp.port", Constants.MB_MAIL_PORT);

        try
        {
            MimeMessage mail = new MimeMessage(Session.getInstance(props));
            mail.setFrom(new InternetAddress(from));
            mail.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
            mail.setSubject(subject);
            mail.setText(msg);
            Transport.send(mail);
        }
        catch (MessagingException e)
        {
            // Badly formed addresses end here too, since AddressException is a MessagingException.
            Log.warning(new StringBuffer("The mail to ").append(to).append(" is not sent: ").append(e).toString());
        }
    }
}
