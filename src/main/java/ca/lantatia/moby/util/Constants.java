package ca.lantatia.moby.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The settings of the verifier, read from verifier.properties in the working directory
 * or from the file that the system property verifier.settings names
 */
public class Constants
{
    static Properties settings = new Properties();

    static
    {
        try (FileInputStream in = new FileInputStream(System.getProperty("verifier.settings", "verifier.properties")))
        {
            settings.load(in);
        }
        catch (IOException e)
        {
            System.err.println("No settings: " + e);
        }
    }

    // the registry
    public static final String DB_URL = settings.getProperty("db.url");
    public static final String DB_USER = settings.getProperty("db.user");
    public static final String DB_PASSWORD = settings.getProperty("db.password");

    // the mail server, null when none is named
    public static String MB_MAIL_SERVER = settings.getProperty("mail.server", "").trim().isEmpty() ? null : settings.getProperty("mail.server").trim();
    public static final String MB_MAIL_PORT = settings.getProperty("mail.port", "25");
    public static final String MB_FROM = settings.getProperty("mail.from");
    public static final String SP_SUBJECT = settings.getProperty("mail.subject");

    public static final String LOG_FILE = settings.getProperty("log.file", "verifier.log");
}
