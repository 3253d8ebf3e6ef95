/*
 * Static helpers that load an XML file into a DOM Document, look up and edit elements by tag name,
 * and write the Document back to the same file. Subclasses follow a fixed sequence: getDoc to
 * parse, the find and set methods to change the tree in memory, then saveDoc to serialize it;
 * nothing touches disk in between. Lookups use getElementsByTagName, so they match descendants at
 * any depth in document order. The class holds no state besides its logger, so locking is left to
 * callers.
 */
package com.cisco.vos.platform.api.config;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Utility methods for dealing with the Java DOM API. This class contains utilities for loading and parsing an xml files
 * into a <code>org.w3c.dom.Document</code>. All element names are case sensitive.
 */
public abstract class DomHelper
{
    private static Log log = LogFactory.getLog( DomHelper.class );

    /**
     * Parses the file into a Document and returns null rather than throwing when the file cannot
     * be read or parsed, so callers must check for null. External entities and DTDs are switched
     * off on the factory before the builder is created, because features set on the factory
     * afterwards would not reach this builder.
     */
    protected static Document getDoc( String xmlFile )
    {
        log.info( "loading the config file [" + xmlFile + "]" );
        Document doc = null;

        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or external DTDs
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
            factory.setExpandEntityReferences( false );
            DocumentBuilder docBuilder = factory.newDocumentBuilder();

            // Parser warnings and errors are only logged here; whatever exception parse still
            // throws is caught below and becomes a null result.
            docBuilder.setErrorHandler( new ErrorHandler()
            {
                public void warning( SAXParseException saxParseException )
                    throws SAXException
                {
                    log.warn( "SAXParseException Warning: ", saxParseException );
                }


                public void fatalError( SAXParseException saxParseException )
                    throws SAXException
                {
                    log.error( "SAXParseException Fatal Error: ", saxParseException );
                }


                public void error( SAXParseException saxParseException )
                    throws SAXException
                {
                    log.error( "SAXParseException Error:", saxParseException );
                }
            } );

            doc = docBuilder.parse( xmlFile );

        }
        catch ( Exception e )
        {
            log.error( "could not load the config file [" + xmlFile + "]", e );
        }

        return doc;
    }


    /**
     * Serializes the Document into the given file and returns true only when the transform
     * completes; each failure is logged and reported as false instead of being thrown.
     */
    protected static boolean saveDoc( String xmlFile, Document doc )
    {
        log.info( "saving the config file [" + xmlFile + "]" );

        boolean success;

        File file = new File( xmlFile );

        // verify we have the space to save the file
        if ( file.getUsableSpace() - file.length() < 0 )
        {
            log.error( "could not save config file since it's [" + file.length() + "] bytes but the filesystem has ["
                       + file.getUsableSpace() + "] bytes free" );
            return false;
        }

        FileOutputStream os = null;

        try
        {
            // Opening the stream without append truncates the existing file, so the transform
            // below writes the whole document from the start.
            os = new FileOutputStream( file );

            Transformer transformer;
            try
            {
                // A default Transformer performs an identity copy with no indentation, which is
                // why addElement inserts its own newline text nodes.
                transformer = TransformerFactory.newInstance().newTransformer();
            }
            catch ( Exception e )
            {
                log.error( "could not create the xml transformer", e );
                return false;
            }

            DOMSource source = new DOMSource( doc );
            StreamResult result = new StreamResult( os );

            try
            {
                transformer.transform( source, result );

                success = true;
            }
            catch ( TransformerException e )
            {
                log.error( "could not transform the xml file", e );
                return false;
            }

        }
        catch ( Exception e )
        {
            log.info( "could not locate the config file", e );
            return false;
        }
        finally
        {
            // The close sits in finally so that the early returns inside the try do not skip it.
            if ( null != os )
            {
                try
                {
                    // we need to close the stream even if an exception was thrown;
                    os.close();
                }
                catch ( Exception e )
                {
                    log.error( "error closing config file", e );
                }
            }
        }

        return success;
    }


    protected static NodeList getElements( String tag, Document doc )
    {
        return doc.getElementsByTagName( tag );
    }


    protected static NodeList getElements( String tag, Element element )
    {
        return element.getElementsByTagName( tag );
    }


    /**
     * Returns the first matching element anywhere under the document in document order, or null
     * when there is none; doc must not be null.
     */
    protected static Element getFirstElement( String tag, Document doc )
    {
        log.info( "looking for first [" + tag + "] in [docroot]" );

        Element ret = null;

        NodeList nodes = getElements( tag, doc );
        if ( nodes.getLength() > 0 )
        {
            ret = ( Element ) nodes.item( 0 );
        }

        return ret;
    }


    /**
     * Same as the Document form but searches only the given element's descendants. It returns null
     * instead of failing when the element itself is null, which lets calls be chained as in
     * HostnameChangeStatus.
     */
    protected static Element getFirstElement( String tag, Element element )
    {
        Element ret = null;

        if ( null != element )
        {
            log.info( "looking for first [" + tag + "] in [" + element.getNodeName() + "]" );

            NodeList nodes = getElements( tag, element );
            if ( nodes.getLength() > 0 )
            {
                ret = ( Element ) nodes.item( 0 );
            }
        }

        return ret;
    }


    /**
     * Returns the direct parent of the matched child element, which is the parent tag itself when
     * the child sits directly under it.
     */
    protected static Element getFirstElement( String parent, String child, String childValue, Document doc )
    {
        log.info( "looking for first [" + parent + "] with value [" + child + "].[" + childValue + "]" );

        Element ret = getFirstSubElement( parent, child, childValue, doc );

        return ( null == ret ) ? null : ( Element ) ret.getParentNode();
    }


    /**
     * Walks every parent element in document order and, for each one, takes only the first
     * descendant named child. A match needs that child's first node to be text equal to
     * childValue.
     */
    protected static Element getFirstSubElement( String parent, String child, String childValue, Document doc )
    {
        log.info( "looking for first [" + parent + "].[" + child + "] with value [" + childValue + "]" );

        Element ret = null;

        if ( null != doc && null != childValue )
        {

            NodeList nodes = getElements( parent, doc );
            log.info( "located " + nodes.getLength() + " elements" );

            Element element = null;
            Element subElement = null;
            Node node = null;

            for ( int i = 0; i < nodes.getLength(); i++ )
            {
                log.info( "searching element " + i );

                try
                {
                    // A parent with no such child, an empty child, or a child whose first node is
                    // not text throws here. The catch logs it and the loop moves on to the next
                    // parent, so one bad entry does not end the search.
                    element = ( Element ) nodes.item( i );
                    subElement = getFirstElement( child, element );

                    node = subElement.getFirstChild();

                    if ( childValue.equals( ( ( Text ) node ).getNodeValue() ) )
                    {
                        log.info( "match located" );
                        ret = subElement;
                        break;
                    }
                }
                catch ( Exception e )
                {
                    log.error( "could not read value for element " + i, e );
                }
            }
        }

        return ret;
    }


    /**
     * Takes the first parent element in the document and returns its first child element; later
     * parents are not searched even when the first one lacks the child.
     */
    protected static Element getFirstSubElement( String parent, String child, Document doc )
    {
        log.info( "looking for first [" + parent + "].[" + child + "]" );
        Element ret = null;

        if ( null != doc )
        {
            Element element = getFirstElement( parent, doc );
            if ( null != element )
            {
                ret = getFirstElement( child, element );
            }
        }

        return ret;
    }


    /**
     * Returns the value of the first child node of the first parent's first child element, or null
     * when either element is missing or the element is empty.
     */
    protected static String getFirstSubElementValue( String parent, String child, Document doc )
    {
        String ret = null;

        Element e = getFirstSubElement( parent, child, doc );
        if ( null != e )
        {
            // if its null then it throws an exception. its ok to keep it going.
            try
            {
                Node node = e.getFirstChild();
                ret = node.getNodeValue();
                log.info( "value = [" + ret + "]" );
            }
            catch ( Exception ex )
            {
                log.error( "could not load sub element's value", ex );
            }
        }

        return ret;
    }


    /**
     * Parses the file again through XPath rather than using an in-memory Document, and returns the
     * string value of the first node matched. An expression that matches nothing yields an empty
     * string; null comes back only when evaluation throws, for instance on a missing file.
     */
    protected static String getElementValue( String xpathExpr, String xmlFile )
    {
        log.info( "looking for [" + xpathExpr + "] in [" + xmlFile + "]" );

        String ret = null;

        XPathFactory factory = XPathFactory.newInstance();
        XPath xPath = factory.newXPath();

        InputSource inputSrc = new InputSource( xmlFile );

        try
        {
            ret = ( String ) xPath.evaluate( xpathExpr, inputSrc, XPathConstants.STRING );
        }
        catch ( Exception e )
        {
            log.warn( "Could not located [" + xpathExpr + "] in [" + xmlFile + "]" );
        }

        log.info( "value = [" + ret + "]" );

        return ret;
    }


    /**
     * Replaces only the element's first child with a new text node, or appends one when the
     * element is empty; any later children are kept. A null element raises InputException, so
     * callers can treat a missing tag as an error.
     */
    protected static void setElementValue( Element element, String value, Document doc )
        throws DOMException, InputException
    {
        if ( null == element )
        {
            throw new InputException();
        }

        log.info( "setting [" + element.getNodeName() + "] to [" + value + "]" );

        Text newNode = doc.createTextNode( value );
        Node existingNode = element.getFirstChild();

        if ( null == existingNode )
        {
            element.appendChild( newNode );
        }
        else
        {
            element.replaceChild( newNode, existingNode );
        }
    }


    /**
     * Returns an empty string when the element is null, empty, or starts with a non-text node.
     */
    protected static String getElementValue( Element element )
        throws DOMException
    {
        String value = "";

        if ( null != element )
        {
            log.info( "getting the value of [" + element.getNodeName() + "]" );

            Node existingNode = element.getFirstChild();
            if ( null != existingNode && Node.TEXT_NODE == existingNode.getNodeType() )
            {
                value = existingNode.getNodeValue();
            }
        }

        log.info( "value is [" + value + "]" );

        return value;
    }


    /**
     * When the parent or child tag is missing, nothing is changed and no exception is raised.
     */
    protected static void setFirstSubElementValue( String name, String subName, String value, Document doc )
        throws DOMException, InputException
    {
        Element subElement = getFirstSubElement( name, subName, doc );

        if ( null != subElement )
        {
            setElementValue( subElement, value, doc );
        }
    }


    /**
     * Appends the new element as the parent's last child, followed by a newline text node, so the
     * serialized output puts each added element on its own line. With hasValue the element is
     * created holding a newline text node, which setElementValue later replaces as the first
     * child.
     */
    protected static Element addElement( String name, Node parent, boolean hasValue, Document doc )
        throws DOMException, InputException
    {
        if ( null == name || 0 == name.length() || null == parent || null == doc )
        {
            throw new InputException();
        }

        log.info( "adding [" + parent.getNodeName() + "].[" + name + "]" );

        Element element = doc.createElement( name );

        if ( hasValue )
        {
            element.appendChild( doc.createTextNode( "\n" ) );
        }

        parent.appendChild( element );
        parent.appendChild( doc.createTextNode( "\n" ) );

        return element;
    }


    protected static void deleteElement( Element element )
        throws DOMException, InputException
    {
        if ( null == element )
        {
            throw new InputException();
        }

        Node parent = element.getParentNode();

        if ( null != parent )
        {
            log.info( "deleting [" + element.getNodeName() + "] from [" + parent.getNodeName() + "]" );

            // for formatting, remove the whitespace after the node that we're deleting.
            Node next = element.getNextSibling();
            // Only a sibling whose whole text is a single newline, as addElement writes it, is
            // removed; indentation or other whitespace is left in place.
            if ( null != next && Node.TEXT_NODE == next.getNodeType() )
            {
                if ( "\n".equals( next.getNodeValue() ) )
                {
                    parent.removeChild( next );
                }
            }

            parent.removeChild( element );
        }
    }

}
