/*
 * Holds the properties of the Moby predicate namespace as constants, so code can match statements
 * in a description by these URIs.
 */
package ca.lantatia.moby.vocabulary;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;

/**
 * Vocabulary of the Moby predicates that the service descriptions use
 */
public class MP
{
    /**
     * Serves only to create the properties; Jena compares properties by URI, so they match
     * statements in any other model.
     */
    private static Model m_model = ModelFactory.createDefaultModel();

    public static final String NS = "http://lantatia.ca/moby/predicates#";

    public static final Property consumes = m_model.createProperty(NS + "consumes");
    public static final Property produces = m_model.createProperty(NS + "produces");
    public static final Property SimpleArticle = m_model.createProperty(NS + "SimpleArticle");
    public static final Property CollectionArticle = m_model.createProperty(NS + "CollectionArticle");
    public static final Property SecondaryArticle = m_model.createProperty(NS + "SecondaryArticle");
    public static final Property article_name = m_model.createProperty(NS + "article_name");
}
