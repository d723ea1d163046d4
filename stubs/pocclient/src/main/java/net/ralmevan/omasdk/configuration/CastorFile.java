// Stand-in for the PoC client library's XML file access: reads and writes its data files with Castor introspection.
package net.ralmevan.omasdk.configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public final class CastorFile {

	private CastorFile() {
	}

	/**
	 * The file named by a system property; FileNotFoundException when the property is not set.
	 */
	public static File fileOf(String property) throws FileNotFoundException {
		String path = System.getProperty(property);
		if (path == null) {
			throw new FileNotFoundException(new StringBuilder("System property ").append(property).append(" is not set").toString());
		}
		return new File(path);
	}

	/**
	 * Reads a document whose root element is mapped onto the given class.
	 */
	public static <T> T read(Reader reader, Class<T> type) throws MarshalException, ValidationException {
		Unmarshaller unmarshaller = new Unmarshaller(type);
		unmarshaller.setClassLoader(type.getClassLoader());
		return type.cast(unmarshaller.unmarshal(reader));
	}

	/**
	 * Writes the object as an indented UTF-8 document. The file is only touched once the whole
	 * document has been built.
	 */
	public static void write(Object root, File file) throws IOException, MarshalException, ValidationException {
		StringWriter out = new StringWriter();
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		try {
			TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
			Transformer transformer = handler.getTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			handler.setResult(new StreamResult(out));
			new Marshaller(handler).marshal(root);
		} catch (TransformerException e) {
			throw new IOException(e);
		}
		Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
	}
}
