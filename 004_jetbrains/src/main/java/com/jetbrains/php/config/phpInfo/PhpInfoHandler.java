/*
 * A SAX handler that collects the version text and the extension names as the parser streams the
 * phpinfo XML. getPhpInfos then packs them into a PhpInfo and a PhpNonPersistedInfo, so it must be
 * called after parsing has finished.
 */
package com.jetbrains.php.config.phpInfo;

import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML that the phpinfo.php helper script prints:
 * {@code <php><version>..</version><extension name=".."/>...</php>}.
 */
public class PhpInfoHandler extends DefaultHandler {
  private final StringBuilder myText = new StringBuilder();
  private final List<String> myExtensions = new ArrayList<>();
  private boolean myRootSeen;
  private String myVersion;

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    // Each element start clears the buffer, so the text read for version holds only characters
    // that come after its last start tag.
    myText.setLength(0);
    if ("php".equals(qName)) {
      myRootSeen = true;
    }
    else if ("extension".equals(qName) && attributes.getValue("name") != null) {
      myExtensions.add(attributes.getValue("name"));
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    // SAX may deliver an element's text in several chunks, so the chunks are appended rather than
    // assigned.
    myText.append(ch, start, length);
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    if ("version".equals(qName)) {
      myVersion = myText.toString().trim();
    }
  }

  @NotNull
  public Pair<PhpInfo, PhpNonPersistedInfo> getPhpInfos() throws PhpInfoParseException {
    // Rejects output that has no php root element, or whose version is empty or only whitespace
    // once trimmed.
    if (!myRootSeen || StringUtil.isEmpty(myVersion)) {
      throw new PhpInfoParseException("No PHP version in the phpinfo output");
    }
    return new Pair<>(new PhpInfo(myVersion), new PhpNonPersistedInfo(myExtensions));
  }

  public static class PhpInfoParseException extends Exception {
    public PhpInfoParseException(String message) {
      super(message);
    }
  }
}
