/*
 * Writes a verified service description into the registry database through JDBC, opening one
 * connection per public call and closing it on return. updService overwrites an entry and rebuilds
 * its article rows, getContactEmail reads the address to mail, and delService removes a service;
 * each logs an SQLException and returns a neutral result instead of throwing. The helpers use the
 * caller's open connection.
 */
package ca.lantatia.moby.verifier;

import ca.lantatia.moby.util.Constants;
import ca.lantatia.moby.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * DataMngr keeps the registry entries of the services up to date
 */
public class DataMngr
{
    /**
     * Opens a connection with the registry URL and account from the settings; the caller must
     * close it.
     */
    static Connection connect() throws SQLException
    {
        return DriverManager.getConnection(Constants.DB_URL, Constants.DB_USER, Constants.DB_PASSWORD);
    }

    /**
     * Updates the entry of servName and authURI from a valid description of that service and
     * replaces its articles with the inputs and outputs.
     *
     * @return the number of entries updated, 0 for the description of another service
     */
    public static int updService(Hashtable servSign, Hashtable servInp, Hashtable servOut, String servName, String authURI, String rdfAddr)
    {
        // A service name or authURI that differs from the signature's, a missing one included,
        // returns 0 before the database is opened.
        if (!servName.equals(servSign.get("servicename")) | !authURI.equals(servSign.get("authURI")))
            return 0;

        try (Connection con = connect())
        {
            PreparedStatement upd = con.prepareStatement("UPDATE service_entry SET category=?, service_type_uri=?, URL=?, contact_email=?,"
                    + " authoritative=?, description=?, signatureURL=? WHERE servicename=? AND authURI=?");
            // Order matters: fields[i] fills placeholder i + 1, so category goes to 1 and
            // description to 6, matching the SET list.
            String[] fields = {"category", "service_type_uri", "URL", "contact_email", "authoritative", "description"};
            for (int i = 0; i < fields.length; i++)
                upd.setString(i + 1, (String) servSign.get(fields[i]));
            upd.setString(7, rdfAddr);
            upd.setString(8, servName);
            upd.setString(9, authURI);

            int updated = upd.executeUpdate();
            // Articles are replaced only when an entry matched; with no row updated, no article
            // rows are deleted or added.
            if (updated > 0)
            {
                // Old articles go first, so inputs and outputs the description no longer has do
                // not remain.
                delRows(con, "service_article", servName, authURI);
                addArticles(con, servInp, servName, authURI);
                addArticles(con, servOut, servName, authURI);
            }
            return updated;
        }
        catch (SQLException e)
        {
            Log.warning(e.toString());
            return 0;
        }
    }

    // each article (siminp1, colout1, ...) is a Hashtable of its fields
    static void addArticles(Connection con, Hashtable articles, String servName, String authURI) throws SQLException
    {
        PreparedStatement ins = con.prepareStatement("INSERT INTO service_article (servicename, authURI, article, field, value) VALUES (?,?,?,?,?)");
        // Writes one row per field of each article; for example siminp1 with articleName gene
        // gives the row (service, authURI, siminp1, articleName, gene).
        for (Enumeration keys = articles.keys(); keys.hasMoreElements();)
        {
            String article = (String) keys.nextElement();
            Hashtable fields = (Hashtable) articles.get(article);
            for (Enumeration names = fields.keys(); names.hasMoreElements();)
            {
                String field = (String) names.nextElement();
                ins.setString(1, servName);
                ins.setString(2, authURI);
                ins.setString(3, article);
                ins.setString(4, field);
                ins.setString(5, fields.get(field).toString());
                ins.executeUpdate();
            }
        }
    }

    // deletes the service's rows of the table
    static void delRows(Connection con, String table, String servName, String authURI) throws SQLException
    {
        // The table name is part of the SQL text, as a placeholder can hold only values; the
        // callers here pass service_article or service_entry.
        PreparedStatement del = con.prepareStatement("DELETE FROM " + table + " WHERE servicename=? AND authURI=?");
        del.setString(1, servName);
        del.setString(2, authURI);
        del.executeUpdate();
    }

    /**
     * @return the contact_email of the service's entry, null when there is none
     */
    public static String getContactEmail(String servName)
    {
        try (Connection con = connect())
        {
            PreparedStatement sel = con.prepareStatement("SELECT contact_email FROM service_entry WHERE servicename=?");
            sel.setString(1, servName);
            ResultSet rs = sel.executeQuery();
            // Matches on the name alone and returns the first row's address; null when there is no
            // row.
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e)
        {
            Log.warning(e.toString());
            return null;
        }
    }

    /**
     * Deletes the service's entry and its articles
     */
    public static void delService(String servName, String authURI)
    {
        try (Connection con = connect())
        {
            // Articles are deleted before the entry; if that delete fails, the entry is kept.
            delRows(con, "service_article", servName, authURI);
            delRows(con, "service_entry", servName, authURI);
        }
        catch (SQLException e)
        {
            Log.warning(e.toString());
        }
    }
}
