// Stand-in for the file server's key tool that writes the key definition file.
// Not the file server's tool. Usage: -add -url URL -alias ALIAS -aesalias AES_ALIAS -file PATH;
// adds <key url= alias= aesalias=/> under <keys>, keeping the entries already in the file.
package com.matrixone.fcs.tools;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MxKeyDefine {
	public static void main(String[] args) throws Exception {
		File file = new File(MxKeyStorePass.option(args, "-file"));
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document doc;
		if (file.exists()) {
			doc = builder.parse(file);
		} else {
			doc = builder.newDocument();
			doc.appendChild(doc.createElement("keys"));
		}
		Element key = doc.createElement("key");
		key.setAttribute("url", MxKeyStorePass.option(args, "-url"));
		key.setAttribute("alias", MxKeyStorePass.option(args, "-alias"));
		key.setAttribute("aesalias", MxKeyStorePass.option(args, "-aesalias"));
		doc.getDocumentElement().appendChild(key);

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}
}
