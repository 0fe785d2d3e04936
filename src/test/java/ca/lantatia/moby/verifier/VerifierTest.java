/*
 * Runs the verifier's main method end to end against the registry database and a GreenMail SMTP
 * server, then reads the results back with SQL. Each test starts from the same three entries,
 * getSequence, getOther and getGone, and both tables are emptied after it; the checks cover the
 * refreshed entry and its articles, the log counts, the mail for a service the document lacks, and
 * removal without mail.
 */
package ca.lantatia.moby.verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.lantatia.moby.util.Constants;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The verifier from its start, against the registry and an SMTP server on the port of the settings
 */
public class VerifierTest
{
    /**
     * The services.rdf resource as a URL string; it is both the document read and the value
     * expected as signatureURL.
     */
    static final String RDF = VerifierTest.class.getResource("/services.rdf").toString();

    /**
     * Starts an SMTP server on the host and port from the settings for each test, so the
     * verifier's mail is caught.
     */
    @Rule
    public GreenMailRule mail = new GreenMailRule(new ServerSetup(Integer.parseInt(Constants.MB_MAIL_PORT), Constants.MB_MAIL_SERVER, "smtp"));

    // runs the statement and returns the first column of its rows, each followed by ";"
    static String sql(String query, String... values) throws SQLException
    {
        try (Connection con = DataMngr.connect())
        {
            PreparedStatement st = con.prepareStatement(query);
            // Binds the values in order to placeholders 1, 2 and so on.
            for (int i = 0; i < values.length; i++)
                st.setString(i + 1, values[i]);

            StringBuffer rows = new StringBuffer();
            // Only a query yields rows, so an update returns the empty string; a null column
            // appends the text null, giving null; for it.
            if (st.execute())
                for (ResultSet rs = st.getResultSet(); rs.next();)
                    rows.append(rs.getString(1)).append(";");
            return rows.toString();
        }
    }

    @After
    public void clear() throws SQLException
    {
        sql("DELETE FROM service_article");
        sql("DELETE FROM service_entry");
    }

    @Before
    public void register() throws SQLException
    {
        // Clearing first removes rows left by a run that stopped before its After method.
        clear();
        String insert = "INSERT INTO service_entry (servicename, authURI, contact_email) VALUES (?, ?, ?)";
        sql(insert, "getSequence", "lantatia.ca", "owner@localhost");
        sql(insert, "getOther", "lantatia.ca", "other@localhost");
        sql(insert, "getGone", "lantatia.ca", "gone@localhost");
        // getGone gets an article row too, so its removal can be seen in both tables.
        sql("INSERT INTO service_article VALUES (?, ?, ?, ?, ?)", "getGone", "lantatia.ca", "siminp1", "articleName", "x");
    }

    @Test
    public void refreshesTheServiceFromItsDocument() throws Exception
    {
        // Empties the log so the counts checked below come from this run alone.
        Files.write(Paths.get(Constants.LOG_FILE), new byte[0]);
        Verifier.main(new String[] {"getSequence", "lantatia.ca", RDF});

        assertEquals("moby|Retrieval|http://localhost/cgi-bin/getSequence|owner@localhost|1|Returns the sequences of genes|" + RDF + ";",
                sql("SELECT CONCAT_WS('|', category, service_type_uri, URL, contact_email, authoritative, description, signatureURL)"
                        + " FROM service_entry WHERE servicename=?", "getSequence"));
        // ORDER BY 1 sorts the rows by their text, so the order in which articles and fields are
        // stored does not matter.
        assertEquals("colinp1 articleName=two;colinp1 col_articleName=genes;colinp1 object_type_uri=Text;"
                + "colinp2 articleName=one;colinp2 col_articleName=genes;colinp2 namespace_type_uris=NCBI_gi,;colinp2 object_type_uri=Object;"
                + "colout1 articleName=other;colout1 col_articleName=sequences;colout1 namespace_type_uris=GO,;colout1 object_type_uri=Text;"
                + "colout2 articleName=each;colout2 col_articleName=sequences;colout2 namespace_type_uris=EMBL,;colout2 object_type_uri=DNASequence;"
                + "secinp1 article_name=length;secinp1 datatype=Integer;secinp1 default=10;secinp1 enum=20,10,;secinp1 max=100;secinp1 min=1;"
                + "siminp1 articleName=gene;siminp1 namespace_type_uris=EMBL,NCBI_gi,;siminp1 object_type_uri=Object;"
                + "simout1 articleName=report;simout1 namespace_type_uris=EMBL,;simout1 object_type_uri=DNASequence;"
                + "simout2 articleName=sequence;simout2 namespace_type_uris=EMBL,;simout2 object_type_uri=DNASequence;",
                sql("SELECT CONCAT(article, ' ', field, '=', value) FROM service_article WHERE servicename=? ORDER BY 1", "getSequence"));
        // getOther, another entry with the same authURI, is left with no signatureURL.
        assertEquals("null;", sql("SELECT signatureURL FROM service_entry WHERE servicename=?", "getOther"));

        String log = new String(Files.readAllBytes(Paths.get(Constants.LOG_FILE)));
        assertTrue(log.contains("Number of services = 5") & log.contains("Number of ValidMoby services = 2"));
    }

    @Test
    public void removesAndMailsAServiceTheDocumentLacks() throws Exception
    {
        Verifier.main(new String[] {"getGone", "lantatia.ca", RDF});

        MimeMessage[] got = mail.getReceivedMessages();
        assertEquals(1, got.length);
        assertEquals("gone@localhost", got[0].getAllRecipients()[0].toString());
        assertEquals(Constants.SP_SUBJECT, got[0].getSubject());
        assertTrue(GreenMailUtil.getBody(got[0]).contains("< getGone,lantatia.ca >**** IS NOT FOUND ON THE SERVER"));
        assertGone();
    }

    @Test
    public void removesWithoutMailWhenNoServerIsSet() throws Exception
    {
        String server = Constants.MB_MAIL_SERVER;
        // The field is static, so it is restored in finally to keep the server for the other
        // tests.
        Constants.MB_MAIL_SERVER = null;
        try
        {
            Verifier.main(new String[] {"getGone", "lantatia.ca", RDF});
        }
        finally
        {
            Constants.MB_MAIL_SERVER = server;
        }
        assertEquals(0, mail.getReceivedMessages().length);
        assertGone();
    }

    static void assertGone() throws SQLException
    {
        // Adds both counts, so the single row 0; shows that no entry and no article is left.
        assertEquals("0;", sql("SELECT (SELECT COUNT(*) FROM service_entry WHERE servicename=?)"
                + " + (SELECT COUNT(*) FROM service_article WHERE servicename=?)", "getGone", "getGone"));
    }
}
