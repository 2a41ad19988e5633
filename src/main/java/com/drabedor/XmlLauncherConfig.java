/*
 * Reads the launcher flags and the SMB port and bind address from the child elements of a root
 * launcher element, and sets the fields inherited from LauncherConfig.
 */
package com.drabedor;

import java.net.InetAddress;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The launcher's configuration read from XML:
 *
 * <pre>
 * &lt;launcher&gt;
 *   &lt;windowsNetbios/&gt;        enumerate the Windows NetBIOS names (present: on)
 *   &lt;servers/&gt;               build the list of servers (present: on)
 *   &lt;nameServer/&gt;            add the NetBIOS name server (present: on)
 *   &lt;smb port="4450" address="127.0.0.1"/&gt;  where the SMB server listens
 * &lt;/launcher&gt;
 * </pre>
 */
public class XmlLauncherConfig extends LauncherConfig {

  public void load(Document doc) throws Exception {
    Element root = doc.getDocumentElement();
    if (!root.getTagName().equals("launcher"))
      throw new Exception("not a launcher configuration: " + root.getTagName());
    NodeList nodes = root.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      // Text and comment nodes, such as the whitespace between elements, are skipped, so only
      // elements are checked.
      if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
        continue;
      Element elem = (Element) nodes.item(i);
      String name = elem.getTagName();
      // The presence of an element alone turns its flag on, and its attributes and content are
      // ignored. A flag whose element is absent keeps whatever value the field already has.
      if (name.equals("windowsNetbios"))
        windowsNetbios = true;
      else if (name.equals("servers"))
        serverList = true;
      else if (name.equals("nameServer"))
        nameServer = true;
      else if (name.equals("smb")) {
        // A missing or non-numeric port attribute makes parseInt throw NumberFormatException.
        port = Integer.parseInt(elem.getAttribute("port"));
        // Without an address attribute, bindAddress keeps its previous value. A host name given
        // here is resolved, which can throw UnknownHostException.
        if (elem.hasAttribute("address"))
          bindAddress = InetAddress.getByName(elem.getAttribute("address"));
      } else
        throw new Exception("unknown element " + name);
    }
  }
}
