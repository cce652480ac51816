package codebase;

/** A document class for TexTest, copied into the codebase: it uses a platform class outside java.*. */
public class XmlUser {
	/**
	 * Returns a new DocumentBuilder from the platform's default factory; configuration failures
	 * propagate as exceptions.
	 */
	public Object parser() throws Exception {
		return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}
}
