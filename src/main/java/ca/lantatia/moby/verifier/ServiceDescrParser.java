package ca.lantatia.moby.verifier;

import ca.lantatia.moby.util.Constants;
import ca.lantatia.moby.util.Log;
import ca.lantatia.moby.vocabulary.MP;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.DC_11;
import com.hp.hpl.jena.vocabulary.RDF;

import java.util.Hashtable;

/**
 *
 * RDF class is used for retrieving the service related information: Signature, Input, Output
 *
 * The function getValidRDF is used to start checking all the provided RDFs
 * 
 */

public class ServiceDescrParser {

    Model servDescrMd = null;    
    /**
     * in and out are set to 1 by getServSignature when it sees input/consumes or output/produces.
     * n numbers the resources in the log.
     */
    int  in=0,out=0,n=0;   
    /**
     * One flag per required signature field, set to 1 by getFieldName: publisher, category,
     * creator, identifier, performs_task, title, description or comment, authoritative or
     * coverage. getServSignature reads them after its loop, so they must be zero before each
     * resource is parsed.
     */
    int[] ver = new int[8];  // check the siganture parameters

    /**
     * Every method reads this model; getValidRDF is the entry point.
     */
    ServiceDescrParser(Model m)
    {
        servDescrMd = m;
    }

    /**
     * Checks every titled description in the model and updates the registry entry for servName and
     * authURI. The entry is deleted when the summed update results are zero or less.
     */
    public void getValidRDF(String servName, String authURI,String rdfAddr)
    {
         int amount=0,validMoby=0,servFound=0;
         // Only subjects carrying dc:title are treated as service descriptions. Each one is
         // checked and, if valid, sent to the registry.
         ResIterator iter = servDescrMd.listSubjectsWithProperty(DC_11.title);

         while (iter.hasNext()) {
             String resource = iter.next().toString();

             amount++;

             Hashtable servSign = getServSignature(resource);

             // if there is consumes and produces parameters in the signature part
             if(!servSign.isEmpty())
             {
                 validMoby++;

                 Hashtable servInp= getInput(resource);

                 Hashtable servOut=getOutput(resource);

                 // Each call's result is added up, and only a total above zero keeps the service.
                 servFound = servFound+DataMngr.updService(servSign, servInp, servOut, servName, authURI,rdfAddr);
             }
         }

         // Also reached when the model has no subject with dc:title, since servFound then stays 0.
         // The service is then removed from the registry.
         if(servFound <=0) // SERVICE is not found on the RDF server
         {
             String msg = new StringBuffer("SERVICE ****< ").append(servName).append(",").append(authURI).append(" >**** IS NOT FOUND ON THE SERVER.")
                                                                       .append("IT WILL BE DELETED FROM THE MOBYCENTRAL REGISTRY").toString();

             Log.warning(msg);  // put the message in logging file

             // Mail is sent only when a mail server is configured; the registry deletion below
             // runs either way.
             if(Constants.MB_MAIL_SERVER!=null)
             {
              // ! get email from Central , presuming that it is the same as in the RDF (most of the cases)
                String to=DataMngr.getContactEmail(servName);

              // send an email that the service is not found on the server
                Communicator.sendMail(to, Constants.SP_SUBJECT, msg, Constants.MB_FROM);
             }

             // delete the service on the MobyCentral
             DataMngr.delService(servName, authURI);

         }

         Log.info(new StringBuffer("Number of services = ").append(amount).toString());
         Log.info(new StringBuffer("Number of ValidMoby services = ").append(validMoby).toString());
         Log.info("=======================================================================");

    }


    /**
     * getServSignature is used to retrive all the signature information
     *
     * @param resource
     * @return the signature fields, empty if the RDF is not a valid Moby RDF
     */
    public Hashtable getServSignature(String resource)
    {
      // EXAMPLE getting the level 1 param (directly connected to resource ), e.g. dc:publisher

      Hashtable sign = new Hashtable();

      Resource si = servDescrMd.getResource(resource);

      // Clears the field flags and in/out so each resource is checked from all zeros.
      for (int i=0; i<ver.length; i++)
      {
          ver[i]=0;
      }
      in=0; out=0;

       n++;
      // n keeps counting across calls, so the log numbers resources in the order they were parsed.
      Log.info(new StringBuffer("RDF ").append(n).append(" : ").append(si).toString());

      StmtIterator signIter = si.listProperties();

        while (signIter.hasNext())
        {
          Statement stmtSign = signIter.nextStatement();

          String signPred = stmtSign.getPredicate().toString().trim();  // Level 1 param

          String signNode = stmtSign.getObject().toString();           // Level 1 value

          //split Level 1 value for the frequent case, i.e. when the url of PD document is an object value
          String[] rezNode = signNode.split(":http:");
          signNode = rezNode[0];

          //get element name by splitting the string by #, the last one after # hopefully
          String[] result = signPred.split("#");

          // find index of the string using result.length - 1
          int i = result.length - 1;

          //если это последний объект после i, значит это основные мобишные вещи
          if(i==0)
          {
             //для авторов по-другому

             //get element name by splitting the string by /, the last one after / hopefully
             String[] res = signPred.split("/");

             //если это paper, то возьмем все, что после последней / (тоже получится без ошибок)
             int j = res.length-1;

             // Without "#" the split returns one element, so i is 0 and the name is taken after
             // the last "/", as for Dublin Core terms, e.g. .../publisher gives authURI.
             String name = getFieldName(res[j]);

             sign.put(name, signNode); // для авторов по-другому

          }
          else  // для остальных
          {
               if(result[i].equals("input") | result[i].equals("consumes") )
                   in = 1;

               if(result[i].equals("output")  | result[i].equals("produces") )
                   out=1;


              // With "#" the local name is the part after the last "#", e.g. ns#performs_task
              // gives service_type_uri.
              String  name = getFieldName(result[i]);

              sign.put(name, signNode);
          }
      }

      // Any of the eight field flags still 0 empties the signature and ends the check. Otherwise
      // the map is also emptied when no input/consumes or output/produces predicate was seen. An
      // empty result is what getValidRDF counts as not a valid Moby RDF.
      for (int ind = 0; ind < ver.length; ind++)
      {
          if (ver[ind] != 1) {
              Log.info(new StringBuffer("THE RDF IS NOT VALID MOBY RDF - absent ").append(ind).toString());
              sign.clear();
              break;
          }  else if (in == 0 & out == 0) {
              Log.info("THE RDF IS NOT VALID MOBY RDF - Consumes and Produces absent");
              sign.clear();
          }
    }
    return sign;
  }

 /**
  * getInput creates a hashtable consists of the input information
  * input consists of simple, collection and secondary parts,
  * each of them is stored here as a Hashtable
  *
  * @param resource
  * @return the inputs keyed by siminpN, colinpN and secinpN
  */
  public Hashtable getInput(String resource)
  {
       // Counters start at 1, so the first keys are siminp1, colinp1 and secinp1.
       int sin=1,cin=1,sec=1;

       Hashtable input = new Hashtable();

       Resource si = servDescrMd.getResource(resource);
       NodeIterator ob2iter = servDescrMd.listObjectsOfProperty(si,MP.consumes);
       while ( ob2iter.hasNext()) // take consumes
       {
           Resource l2Res = ( Resource ) ob2iter.next(); //takes the next object

           StmtIterator p23iter = l2Res.listProperties();
           while (p23iter.hasNext())

           {
            // Fresh maps and buffers for every statement of the consumes object, so accumulated
            // namespace or enum lists only join values from one article.
            Hashtable siminp=new Hashtable();
            Hashtable colinp=new Hashtable();
            Hashtable secinp=new Hashtable();

            StringBuffer sumsns = new StringBuffer();  // to sum all the namespace types
            StringBuffer sumen = new StringBuffer();  // to sum all the enum values

            Statement l3iter = p23iter.nextStatement();
            Property l3Pred = l3iter.getPredicate();

           if (l3Pred.equals(MP.SimpleArticle)) // why it is processed first?
            {
              Resource l3Res =  l3iter.getResource();
              StmtIterator p34iter = l3Res.listProperties();

                while (p34iter.hasNext()) //string  search for name and type
                 {
                    Statement l4iter = p34iter.nextStatement();
                    Property l4Pred = l4iter.getPredicate();

                    String l4Pred1 = l4Pred.toString();

                    //get element name by splitting the string by #, the last one after # hopefully
                    String[] result = l4Pred1.split("#");
                    int i = result.length - 1;

                    String name = getInpOutName(result[i]);

                    String[] rezNode1 = l4iter.getObject().toString().split(":http:");
                    String  l4Nodestr = rezNode1[0];  //use this for all nodes

                   // for the case when there are more than 1 namespace types
                   if(name.equals("namespace_type_uris"))
                   {
                       // Repeated namespace_type values are joined with a trailing comma, e.g. A
                       // then B gives "A,B,".
                       siminp.remove("namespace_type_uris");

                       sumsns.append(l4Nodestr).append(",");
  
                       siminp.put(name, sumsns.toString());
                   }
                    else siminp.put(name, l4Nodestr);

                 } // the end of while (p34iter.hasNext())

                  // An article with no properties gets no entry and uses no number, so keys run
                  // siminp1, siminp2 and so on without gaps.
                  if (!siminp.isEmpty())  //if there is something in the simple provided
                  {
                    input.put(new StringBuffer("siminp").append(sin).toString(), siminp);
                    sin++;
                    Log.info(new StringBuffer("Simple input ").append(sin - 1).toString());
                  }

             }

             if (l3Pred.equals(MP.CollectionArticle)) // why it is processed first?
              {
                Resource l3Res =  l3iter.getResource();

                // A collection is read only when it is typed rdf:Bag and has an rdf:_1 member.
                // Otherwise only a message is printed.
                if (l3Res.hasProperty(RDF.type,RDF.Bag)&l3Res.hasProperty(RDF.li(1))) //checks bag and si's info
                {
                    StmtIterator p34iter = l3Res.listProperties();

                    // The Bag's own article name is stored under col_articleName, cut at ":http:"
                    // like the other values.
                    if(l3Res.hasProperty(MP.article_name)) //if the collection has article name
                    {
                        String col_artName = l3Res.getProperty(MP.article_name).getObject().toString();

                        String[] rezNode = col_artName.split(":http:");
                        col_artName = rezNode[0];

                        colinp.put("col_articleName",col_artName);

                    }



                  while (p34iter.hasNext())
                  {
                      Statement l4iter = p34iter.nextStatement();
                      Property l4Pred = l4iter.getPredicate();
                      Node l4Node =  l4iter.getObject().asNode();

                      // Only blank-node members are read as collection items, so the rdf:type and
                      // article_name statements of the Bag are passed over here.
                      if (l4Node.isBlank() )
                        {
                          Resource l4Res =  l4iter.getResource();
                          StmtIterator p45iter = l4Res.listProperties();

                             if (p45iter.hasNext()) // if the collection member has properties
                             {
                                 StringBuffer sumns = new StringBuffer();  // to sum all the namespace types
                                 Hashtable colmem = (Hashtable) colinp.clone();  // each member's own map, with the Bag's name

                                 while (p45iter.hasNext()) //string  search for name and type
                                 {
                                     Statement l5iter = p45iter.nextStatement();
                                     Property l5Pred = l5iter.getPredicate();

                                    String l5Pred1 = l5Pred.toString();

                                    //get element name by splitting the string by #, the last one after # hopefully
                                    String[] result = l5Pred1.split("#");

                                    // find index of the string
                                    int i = result.length - 1;

                                    String name = getInpOutName(result[i]);

                                    // !!!getting first value
                                    String[] rezNode = l5iter.getObject().toString().split(":http:");
                                    String  l5Nodestr = rezNode[0];

                                    // for the case when there are more than 1 namespace types
                                   if(name.equals("namespace_type_uris"))
                                   {
                                     sumns.append(l5Nodestr).append(",");
                                     colmem.put(name, sumns.toString());
                                   }
                                    else  colmem.put(name, l5Nodestr);

                                 } // the end of while (p45iter.hasNext())

                                  // advertises that we finished reading simple  elements of CollectionInput
                                 input.put(new StringBuffer("colinp").append(cin).toString(), colmem);
                                  cin++;
                                  Log.info(new StringBuffer("Collection input ").append(cin - 1).toString());



                        } // if (p45iter.hasNext()) - the end of if

                     }  // if (l4Node.isBlank()) - the end of if

                  }  // the end of while (p34iter.hasNext())


             }  // if there is a type bag and li(1)  for SI


            else   System.out.println("The structure is not correct");

            } // (if (l3Pred.equals(MP.CollectionArticle))) the end of if

                // for secondary inputs
          if (l3Pred.equals(MP.SecondaryArticle)) // why it is processed first?
           {
             Resource l3Res =  l3iter.getResource();
             StmtIterator p34iter = l3Res.listProperties();

               while (p34iter.hasNext()) //string  search for name and type
                {
                   Statement l4iter = p34iter.nextStatement();

                   Property l4Pred = l4iter.getPredicate();

                   String l4Pred1 = l4Pred.toString();

                   //get element name by splitting the string by #, the last one after # hopefully
                   String[] result = l4Pred1.split("#");
                   int i = result.length - 1;

                   String name = getInpOutName(result[i]);

                   String[] rezNode1 = l4iter.getObject().toString().split(":http:");
                   String  l4Nodestr = rezNode1[0];  //use this for all nodes

                   // Predicates that getInpOutName leaves unnamed, and article_name, are looked up
                   // as secondary fields.
                   if(name.equals("") | name.equals("articleName"))
                   {
                       // here to use SecondaryName
                       String name1 = getSecondaryName(result[i]);

                       if(!name1.equals("")) {

                           // for the case when there are more than 1 enum values
                          if(name1.equals("enum"))
                          {
                              // Repeated enum values are joined the same way, e.g. a then b gives
                              // "a,b,".
                              secinp.remove("enum");
                              sumen.append(l4Nodestr).append(",");

                              secinp.put(name1, sumen.toString());
                              System.out.println("secinp = "+secinp);
                          }
                           else
                          {
                              secinp.put(name1, l4Nodestr);
                              System.out.println("secinp = "+secinp);
                          }
                       }

                   } // if(name.equals(""))

               } // the end of while (p34iter.hasNext())

                // As with simple inputs, an empty secondary article gets no secinpN key.
                if (!secinp.isEmpty())  //if there is something in the secondary provided
                {
                  input.put(new StringBuffer("secinp").append(sec).toString(), secinp);
                  sec++;
                   Log.info(new StringBuffer("Secondary input ").append(sec - 1).toString());
                  }

           } // (if (l3Pred.equals(MP.SecondaryArticle))) the end of if (the end of l3Pred.equals)

       } // while ( p23iter.hasNext())
    } // while ( ob2iter.hasNext())

            System.out.println(new StringBuffer("input= ").append(input).toString());

        return input;
   }

 /**
  * getOutput creates a Hashtable of the simple and collection outputs
  *
  * @param resource
  * @return the outputs keyed by simoutN and coloutN
  */
  public Hashtable getOutput(String resource)
  {
       // Counters start at 1, so the first keys are simout1 and colout1.
       int bagout=0,so=1,co=1;

       Hashtable output = new Hashtable();

       Resource si = servDescrMd.getResource(resource);
       NodeIterator ob2iter = servDescrMd.listObjectsOfProperty(si,MP.produces);

       while ( ob2iter.hasNext())
       {
           Resource l2Res = ( Resource ) ob2iter.next(); //takes the next object

           // explore everything from VC
           StmtIterator p23iter = l2Res.listProperties();

           while (p23iter.hasNext()) //для одного конкретного output - simple или collection
           {
            Statement l3iter = p23iter.nextStatement();

            Property l3Pred = l3iter.getPredicate();
            Node l3Node =  l3iter.getObject().asNode();

            Hashtable simout = new Hashtable();
            bagout=0;  // each produces article is judged on its own
            Hashtable colout = new Hashtable();

            StringBuffer simpns = new StringBuffer();  // to sum all the namespace types for simple
            StringBuffer colons = new StringBuffer();  // to sum all the namespace types for collection

            if (l3Pred.equals(RDF.type)) // it is a Bag (i.e. a complex output)  RDF.type

               bagout=1;


             // Only blank objects of the produces node are explored. bagout becomes 2 when the
             // node is a Bag or any of its statements is rdf:type.
             if (l3Node.isBlank() )  // it can be collection (bagout=2)
              {
                Resource l3Res =  l3iter.getResource();
                StmtIterator p34iter = l3Res.listProperties();

                if (l3Res.hasProperty(RDF.type,RDF.Bag)) // it is a Bag (i.e. a complex output)
                 {
                   bagout=2;

                // The Bag's own article name goes under col_articleName, cut at ":http:".
                if (l3Res.hasProperty(MP.article_name)) //if the collection has article name
                {
                    String col_artName = l3Res.getProperty(MP.article_name).getObject().toString();

                    String[] rezNode = col_artName.split(":http:");
                    col_artName = rezNode[0];

                    colout.put("col_articleName",col_artName);

                }


               }


                    while (p34iter.hasNext())
                    {
                      Statement l4iter = p34iter.nextStatement();
                      Property l4Pred = l4iter.getPredicate();
                      Node l4Node =  l4iter.getObject().asNode();


                      if (l4Pred.equals(RDF.type) ) bagout=2; //RDF.type

                      if (l4Node.isConcrete() ) // for simple articles, sumns
                       {
                           String l4Pred1 = l4Pred.toString();
                           String l4Node1 = l4iter.getObject().toString();

                           //get element name by splitting the string by #, the last one after # hopefully
                           String[] result = l4Pred1.split("#");

                           //find index of the string using result.length - 1, if the name goes using # so find another level of param
                           int i = result.length - 1;

                           String name = getInpOutName(result[i]);

                           if(name.equals("namespace_type_uris"))
                           {
                               simpns.append(l4Node1).append(",");
                               simout.put(name, simpns.toString());
                           }
                             else  simout.put(name, l4Node1);
                       }


                     if (l4Node.isBlank())
                      {
                          Resource l4Res =  l4iter.getResource();
                          StmtIterator p45iter = l4Res.listProperties();
                         
                           if (p45iter.hasNext())
                           {
                               Hashtable colmem = (Hashtable) colout.clone();  // each member's own map, with the Bag's name
                               colons = new StringBuffer();

                               while (p45iter.hasNext())
                                {
                                  Statement l5iter = p45iter.nextStatement();
                                  Property l5Pred = l5iter.getPredicate();

                                  String l5Pred1 = l5Pred.toString();
                                  String l5Node1 = l5iter.getObject().toString();

                                  //get element name by splitting the string by #, the last one after # hopefully
                                  String[] result = l5Pred1.split("#");
                                  int i = result.length - 1;

                                  String name = getInpOutName(result[i]);

                                   // for the case when there are more than 1 namespace types
                                   if(name.equals("namespace_type_uris"))
                                   {
                                      // Namespace types of one collection member are joined with a
                                      // trailing comma, e.g. A then B gives "A,B,".
                                      colmem.remove("namespace_type_uris");

                                      colons.append(l5Node1).append(",");

                                      colmem.put(name, colons.toString());
                                   }
                                    else  colmem.put(name, l5Node1);

                               }  // the end of the while

                               output.put(new StringBuffer("colout").append(co).toString(), colmem);  // simple key

                               co++;

                               Log.info(new StringBuffer("Collection output ").append(co - 1).toString());

                           } // if (p45iter.hasNext())

                       }  // if (l4Node.isBlank())

                 } //  while (p34iter.hasNext()) - explore collection

               // Anything not marked as a Bag is stored as simoutN even when simout is empty,
               // unlike the inputs.
               if(bagout !=2)  // it is a Simple output (with URI name and description) or no type
               {
                 //look at the simple output/ provided name is someoutput_N
                 output.put(new StringBuffer("simout").append(so).toString(), simout);
                 so++;
                 Log.info(new StringBuffer("Simple output ").append(so - 1).toString());
               }

          } // end of blank node

           }

      }//  while ( ob2iter.hasNext()) - takes the next Service with produce  (V + C)

      return output;

  }  // end of output


    /**
     * Maps a signature predicate's local name to its registry field and marks its flag in ver.
     * description and comment share slot 6, and authoritative and coverage share slot 7. Any other
     * name returns "" and marks nothing.
     */
    public String getFieldName(String name)
    {
        String  res="";

        if (name.equals("publisher")) {
            ver[0] = 1;
            res = "authURI";
        }
        if (name.equals("category")){
            ver[1] = 1;
            res = "category";
        }
        if (name.equals("creator")) {
            ver[2] = 1;
            res = "contact_email";
        }
        if (name.equals("identifier")) {
            ver[3] = 1;
            res = "URL";
        }
        if (name.equals("performs_task")){
            ver[4] = 1;
            res = "service_type_uri";
        }
        if (name.equals("title")){
            ver[5] = 1;
            res = "servicename";
        }
        if (name.equals("description") | name.equals("comment")) {
            ver[6] = 1;
            res = "description";
        }
        if (name.equals("authoritative")|name.equals("coverage")) {
            ver[7] = 1;
            res = "authoritative";
        }

        return res;
    }


    /**
     * Maps the three article predicates used by inputs and outputs. Any other name returns "".
     */
    public String getInpOutName(String name)
    {
        String  res="";

        if (name.equals("article_name")) {
            res = "articleName";
        }
        if (name.equals("object_type")) {
            res = "object_type_uri"; ////articleated ontology object
        }
        if (name.equals("namespace_type")) {
            res = "namespace_type_uris";
        }


        return res;
    }

    /**
     * Passes the six secondary parameter names through unchanged and returns "" for anything else.
     */
    public String getSecondaryName(String name)
    {
        String  res="";

        if (name.equals("article_name")) {
            res = "article_name";
        }
        if (name.equals("default"))
        {
            res = "default";
        }
        if (name.equals("datatype")) {
            res = "datatype";
        }
        if (name.equals("max")) {
            res = "max";
        }
        if (name.equals("min")) {
            res = "min";
        }
        if (name.equals("enum")) {
            res = "enum";
        }

        return res;
    }
  
}
