/*
 * Exits with status 1 unless given exactly three arguments, reads the RDF at the URL into a Jena
 * model and passes it, with name, authURI and URL, to the parser.
 */
package ca.lantatia.moby.verifier;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

/**
 * Starts the verifier: java -jar verifier.jar SERVICE_NAME AUTH_URI RDF_URL
 */
public class Verifier
{
    public static void main(String[] args)
    {
        if (args.length != 3)
        {
            System.err.println("Usage: SERVICE_NAME AUTH_URI RDF_URL");
            System.exit(1);
        }

        Model m = ModelFactory.createDefaultModel();
        m.read(args[2]);

        new ServiceDescrParser(m).getValidRDF(args[0], args[1], args[2]);
    }
}
