/*
 * Routes the verifier's messages through one shared java.util.logging logger; its static block
 * gives that logger a file handler before info or warning can run.
 */
package ca.lantatia.moby.util;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Log puts the verifier's messages in the logging file named in the settings
 */
public class Log
{
    static Logger logger = Logger.getLogger("ca.lantatia.moby.verifier");

    static
    {
        try
        {
            // True appends, so lines from earlier runs stay in the file; if opening fails, the
            // warning reaches only the logger's default handlers.
            FileHandler file = new FileHandler(Constants.LOG_FILE, true);
            file.setFormatter(new SimpleFormatter());
            logger.addHandler(file);
        }
        catch (IOException e)
        {
            logger.warning("The log file can not be opened: " + e);
        }
    }

    public static void info(String msg)
    {
        logger.info(msg);
    }

    public static void warning(String msg)
    {
        logger.warning(msg);
    }
}
