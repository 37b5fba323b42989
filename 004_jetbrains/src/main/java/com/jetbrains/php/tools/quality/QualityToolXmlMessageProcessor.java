package com.jetbrains.php.tools.quality;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a tool's XML report line by line. Each message runs from the line where getMessageStart finds its start tag
 * to the line where getMessageEnd finds its end tag, and is parsed on its own by the handler getXmlMessageHandler
 * gives. Text outside the XML is kept: when the output held no report, done() reports it.
 */
public abstract class QualityToolXmlMessageProcessor extends QualityToolMessageProcessor {
  private static final Logger LOG = Logger.getInstance(QualityToolXmlMessageProcessor.class);

  protected final SAXParser mySAXParser;
  private final StringBuilder myMessage = new StringBuilder();
  private final StringBuilder myOtherOutput = new StringBuilder();
  private boolean myInMessage = false;

  protected QualityToolXmlMessageProcessor(QualityToolAnnotatorInfo info, int maxMessages) {
    super(info, maxMessages);
    try {
      mySAXParser = SAXParserFactory.newInstance().newSAXParser();
    }
    catch (ParserConfigurationException | SAXException e) {
      throw new IllegalStateException(e);
    }
  }

  protected abstract XMLMessageHandler getXmlMessageHandler();

  public abstract int getMessageStart(@NotNull String line);

  public abstract int getMessageEnd(@NotNull String line);

  @NotNull
  protected IntentionAction[] getQuickFix(XMLMessageHandler message) {
    return IntentionAction.EMPTY_ARRAY;
  }

  @Override
  public void parseLine(String line) {
    if (!myInMessage) {
      int start = getMessageStart(line);
      if (start < 0) {
        String text = line.trim();
        if (!text.isEmpty() && !text.startsWith("<")) {
          myOtherOutput.append(text).append('\n');
        }
        return;
      }
      myInMessage = true;
      line = line.substring(start);
    }
    myMessage.append(line);
    if (getMessageEnd(line) >= 0) {
      String message = myMessage.toString().trim();
      myMessage.setLength(0);
      myInMessage = false;
      try {
        processMessage(new InputSource(new StringReader(message)));
      }
      catch (SAXException | IOException e) {
        LOG.warn("Can not parse quality tool message: " + message);
      }
    }
  }

  protected void processMessage(InputSource message) throws SAXException, IOException {
    XMLMessageHandler handler = getXmlMessageHandler();
    mySAXParser.parse(message, handler);
    if (handler.isStatusValid()) {
      addMessage(new QualityToolMessage(this, handler.myLineNumber, handler.getSeverity(), handler.getMessageText(),
                                        getQuickFix(handler)));
    }
  }

  /**
   * Output with no message in it, that still said something, was no report: its text is the error.
   */
  @Override
  public void done() throws QualityToolExecutionException {
    if (getMessageCount() == 0 && myOtherOutput.length() > 0) {
      throw new QualityToolExecutionException(myOtherOutput.toString().trim());
    }
  }

  /**
   * Collects one message: parseTag reads each start tag, and the text inside becomes the message text.
   */
  public abstract static class XMLMessageHandler extends DefaultHandler {
    protected final StringBuilder myMessageBuf = new StringBuilder();
    protected QualityToolMessage.Severity mySeverity;
    protected int myLineNumber = -1;

    protected abstract void parseTag(@NotNull String tagName, @NotNull Attributes attributes);

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
      parseTag(qName, attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
      myMessageBuf.append(ch, start, length);
    }

    protected static int parseLineNumber(String value) {
      try {
        return value == null ? -1 : Integer.parseInt(value.trim());
      }
      catch (NumberFormatException e) {
        return -1;
      }
    }

    public String getMessageText() {
      return myMessageBuf.toString().trim();
    }

    public QualityToolMessage.Severity getSeverity() {
      return mySeverity;
    }

    public boolean isStatusValid() {
      return myLineNumber > 0 && myMessageBuf.length() > 0;
    }
  }
}
