/*
 * Checks the parser's input, output and signature tables on the services.rdf resource, using the
 * URL constant of VerifierTest. Each input or output table maps an article name such as colinp2 to
 * a Hashtable of its fields.
 */
package ca.lantatia.moby.verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.lantatia.moby.util.Constants;

import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The input, output and signature rules of the parser, on the descriptions of services.rdf
 */
public class ServiceDescrParserTest
{
    /**
     * Prefix of the service URIs in services.rdf; a service name is appended to it.
     */
    static final String SERVICES = "http://localhost/services/";

    // the model is read as the start reads it
    ServiceDescrParser parser = new ServiceDescrParser(ModelFactory.createDefaultModel().read(VerifierTest.RDF));

    @Test
    public void inputsKeepTheirFields()
    {
        Hashtable input = parser.getInput(SERVICES + "getSequence");

        Hashtable colinp = (Hashtable) input.get("colinp2");
        assertEquals("one", colinp.get("articleName"));
        // Namespaces are joined with a trailing comma, so a single namespace reads NCBI_gi,.
        assertEquals("NCBI_gi,", colinp.get("namespace_type_uris"));

        Hashtable secinp = (Hashtable) input.get("secinp1");
        assertEquals("length", secinp.get("article_name"));
        assertEquals(6, secinp.size());
    }

    @Test
    public void eachOutputIsJudgedOnItsOwn()
    {
        Hashtable output = parser.getOutput(SERVICES + "getSequence");
        // Four output articles are expected: simout1, simout2, colout1 and colout2.
        assertEquals(4, output.size());

        Hashtable simout = (Hashtable) output.get("simout2");
        assertEquals("DNASequence", simout.get("object_type_uri"));
        assertEquals("EMBL,", simout.get("namespace_type_uris"));
        assertEquals(3, simout.size());
    }

    @Test
    public void eachSignatureIsCheckedFromAllZeros() throws Exception
    {
        // Empties the log file first, so the later check sees only messages from these calls.
        Files.write(Paths.get(Constants.LOG_FILE), new byte[0]);
        assertTrue(parser.getServSignature(SERVICES + "noCategory").isEmpty());
        assertTrue(parser.getServSignature(SERVICES + "noPublisher").isEmpty());
        assertFalse(parser.getServSignature(SERVICES + "getSequence").isEmpty());
        // After a valid signature has been read, a later invalid one must still come back empty.
        assertTrue(parser.getServSignature(SERVICES + "noArticles").isEmpty());

        String log = new String(Files.readAllBytes(Paths.get(Constants.LOG_FILE)));
        assertTrue(log.contains("THE RDF IS NOT VALID MOBY RDF - absent 1"));
    }
}
