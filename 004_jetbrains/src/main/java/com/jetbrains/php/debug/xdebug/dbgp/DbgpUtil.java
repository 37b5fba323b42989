/*
 * Reads DBGP packets from a debugger connection's byte stream and turns each into a typed message
 * object. A packet is a decimal length, a NUL, the XML body and a trailing NUL. readMessage reads
 * the length up to the first NUL, and getDocument collects the body. parseDocument then strips
 * characters XML forbids and builds a JDOM element, and parsePacket picks a message class by root
 * tag and, for responses, by command. readMessageFromProxyServer follows the same path but accepts
 * a prefix that is not a number as the XML itself. The remaining helpers and constants cover
 * Base64 encoding, URL decoding, flag values and the element and attribute names the dispatcher
 * uses.
 */
package com.jetbrains.php.debug.xdebug.dbgp;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.JdomKt;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.debug.xdebug.dbgp.messages.BreakpointRemoveResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.BreakpointSetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ContextGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ContextNamesResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpInputMessage;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ErrorResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.EvalResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.InitNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PhpErrorNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PhpUnknownNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PropertyGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PropertyValueResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ProxyInitResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ProxyStopResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.SetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StackGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StatusResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StdoutNotification;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Base64;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.Verifier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DbgpUtil {
  public static final String DBGP_PREFIX = "dbgp://";
  public static final String TRUE = "1";
  public static final String FALSE = "0";
  public static final String BASE64 = "base64";
  public static final int DEFAULT_MAX_DEPTH = 3;
  public static final int DEFAULT_MAX_CHILDREN = 100;

  /**
   * Namespace of DBGP elements; parsePacket looks up the error child only in this namespace, so an
   * error element outside it does not make the packet an ErrorResponse.
   */
  public static final Namespace DBGP_NAMESPACE = Namespace.getNamespace("urn:debugger_protocol_v1");
  public static final String XDEBUG_NAMESPACE_PREFIX = "xdebug";
  public static final Namespace XDEBUG_NAMESPACE = Namespace.getNamespace(XDEBUG_NAMESPACE_PREFIX, "http://xdebug.org/dbgp/xdebug");

  public static final String ELEMENT_INIT = "init";
  public static final String ELEMENT_NOTIFY = "notify";
  public static final String ELEMENT_PROPERTY = "property";
  public static final String ELEMENT_CONTEXT = "context";
  public static final String ELEMENT_ERROR = "error";
  public static final String ELEMENT_MESSAGE = "message";
  public static final String ELEMENT_RESPONSE = "response";
  public static final String ELEMENT_STREAM = "stream";

  public static final String ATTR_RESPONSE_ID = "transaction_id";
  public static final String ATTR_RESPONSE_COMMAND = "command";
  public static final String ATTR_FILENAME = "filename";
  public static final String ATTR_EXCEPTION = "exception";
  public static final String ATTR_EXCEPTION_CODE = "code";
  public static final String ATTR_STACK = "stack";
  public static final String ATTR_LEVEL = "level";
  public static final String ATTR_LINENO = "lineno";
  public static final String ATTR_WHERE = "where";
  public static final String ATTR_STATUS = "status";
  public static final String ATTR_REASON = "reason";
  public static final String ATTR_SUCCESS = "success";
  public static final String ATTR_SUPPORTED = "supported";
  public static final String ATTR_STATE = "state";
  public static final String ATTR_ID = "id";
  public static final String ATTR_TYPE = "type";
  public static final String ATTR_NAME = "name";
  public static final String ATTR_ENCODING = "encoding";
  public static final String ATTR_IDEKEY = "idekey";

  public static final String STREAM_TYPE_STDOUT = "stdout";
  public static final String STREAM_TYPE_STDERR = "stderr";

  /**
   * Holds only static helpers and constants; the private constructor prevents instances.
   */
  private DbgpUtil() {
  }

  /**
   * Turns the text into bytes in the named charset, then into standard Base64, so "a" in UTF-8
   * gives "YQ=="; an unknown charset name raises UnsupportedEncodingException.
   */
  public static String encode(final String expression, final String encoding) throws UnsupportedEncodingException {
    return Base64.getEncoder().encodeToString(expression.getBytes(encoding));
  }

  /**
   * Only an exact match of TRUE gives true, so null, "true" and "0" all give false.
   */
  public static boolean toBoolean(@Nullable String value) {
    return TRUE.equals(value);
  }

  /**
   * Decodes %XX escapes as UTF-8 bytes and turns '+' into a space, so "a%20b+c" becomes "a b c".
   */
  public static @NotNull String decodeUrl(@NotNull String url) {
    try {
      return URLDecoder.decode(url, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      return null;
    }
  }

  /**
   * Looks for the message child first under the fixed xdebug namespace URI; returns null when
   * neither that lookup nor the fallback finds one.
   */
  @Nullable
  public static Element getXdebugMessageTag(@NotNull Element packet) {
    Element messageTag = packet.getChild(ELEMENT_MESSAGE, XDEBUG_NAMESPACE);
    if (messageTag != null) {
      return messageTag;
    }
    // fall back to whatever namespace the packet binds to the xdebug prefix
    Namespace namespace = packet.getNamespace(XDEBUG_NAMESPACE_PREFIX);
    return packet.getChild(ELEMENT_MESSAGE, namespace);
  }

  /**
   * Unlike readDocument, end of stream just ends the prefix instead of failing. A prefix that does
   * not parse as an integer is taken to be the whole XML document, so a proxy reply with no length
   * header still parses.
   */
  @NotNull
  private static Element readDocumentFromProxyServer(@NotNull InputStream is) throws IOException {
    ByteArrayOutputStream packetSizeBuffer = new ByteArrayOutputStream();
    while (true) {
      int i = is.read();
      if (i == '\0' || i == -1) {
        break;
      }
      packetSizeBuffer.write(i);
    }

    String text = packetSizeBuffer.toString("UTF-8");
    int size;
    try {
      size = Integer.parseInt(text);
    } catch (NumberFormatException e) {
      return parseDocument(text);
    }
    // A numeric prefix is followed by the body, handled exactly as in readDocument.
    return getDocument(is, size);
  }

  /**
   * Reads one length-prefixed packet; bytes are gathered until the first NUL, so "12\0..." gives a
   * length of 12. End of stream before that NUL is an IOException, and a prefix that is not an
   * integer is logged in Base64 and rejected.
   */
  @NotNull
  private static Element readDocument(@NotNull InputStream is) throws IOException {
    ByteArrayOutputStream packetSizeBuffer = new ByteArrayOutputStream();
    while (true) {
      int i = is.read();
      if (i == -1) {
        throw new IOException("input stream is finished");
      }
      if (i == 0) {
        // the packet length precedes the packet body and is terminated by '\0'
        int size;
        try {
          String text = packetSizeBuffer.toString("UTF-8");
          size = Integer.parseInt(text);
        }
        catch (NumberFormatException e) {
          LOG.warn("Invalid packet: cannot parse size, got " + dump(packetSizeBuffer));
          throw new IOException(PhpBundle.message("dbgp.invalid.packet"));
        }

        return getDocument(is, size);
      }
      packetSizeBuffer.write(i);
    }
  }

  /**
   * Reads size+1 bytes, the body plus its terminating NUL, because the loop tests count before
   * incrementing it: for size 3 it runs with count 1 through 4. The size counts bytes, and the
   * body is decoded as UTF-8 only after all of them are read. End of stream at any point throws
   * EOFException.
   */
  @NotNull
  private static Element getDocument(@NotNull InputStream is, int size) throws IOException {
      // A negative length such as "-1" parses as an integer but cannot describe a body, so it is
      // rejected before any read.
      if (size < 0) {
        LOG.warn("Invalid packet size: " + size);
        throw new IOException(PhpBundle.message("dbgp.invalid.packet"));
      }
      ByteArrayOutputStream packetBuffer = new ByteArrayOutputStream();
      int count = 0;
      while (count++ <= size) {
        int i = is.read();
        if (i == -1) {
          throw new EOFException();
        }
        // A NUL while count is still below size means the body ended earlier than announced, so
        // the packet is rejected; NULs after that point are dropped and every other byte is kept.
        if (i == 0) {
          if (count < size) {
            LOG.warn("Invalid packet size: " + count + " while expected " + size);
            LOG.warn("Last packet: " + dump(packetBuffer));
            throw new IOException(PhpBundle.message("dbgp.invalid.packet"));
          }
          continue;
        }
        packetBuffer.write(i);
      }
      return parseDocument(packetBuffer.toString("UTF-8"));
  }

  /**
   * Removes every char that Verifier.isXMLCharacter rejects, such as a stray 0x01, because one
   * such char would make the whole parse fail. The index is not advanced after a deletion, so the
   * char that shifts into its place is checked too.
   */
  @NotNull
  public static Element parseDocument(@NotNull String is) throws IOException {
    StringBuilder packet = new StringBuilder(is);
    boolean dump = false;
    int i = 0;
    while (i < packet.length()) {
      char c = packet.charAt(i);
      if (Verifier.isXMLCharacter(c)) {
        i++;
      } else {
        LOG.warn("Illegal symbol in packet: 0x" + Integer.toHexString(c));
        dump = true;
        packet.deleteCharAt(i);
      }
    }
   // The unmodified text is logged once if anything was removed, so the log shows what was
   // stripped.
   if (dump) LOG.warn(is);
    try {
      return JdomKt.loadElement(packet);
    }
    catch (JDOMException e) {
      // When the raw text was already logged after stripping, only the exception is added, so the
      // text is not logged twice.
      if (!dump) {
        LOG.warn("Could not parse packet", e);
        LOG.warn(is);
      } else {
        LOG.warn("Could not parse the last packet", e);
      }
      throw new IOException(PhpBundle.message("dbgp.invalid.packet"));
    }
  }

  /**
   * Chooses the message class from the root tag name. A response with an unmatched command, or a
   * stream whose type is not stdout, falls through to the final IOException just like an unknown
   * root tag. Only proxyinit and proxystop are matched regardless of case.
   */
  @NotNull
  private static DbgpInputMessage parsePacket(@NotNull Element packet) throws IOException {
    final String rootTagName = packet.getName();
    if (ELEMENT_RESPONSE.equals(rootTagName)) {
      final String commandName = packet.getAttributeValue(ATTR_RESPONSE_COMMAND);
      if (commandName == null) {
        throw new IOException("Deserialization exception: Cannot find attribute command name in response");
      }
      // An error child takes priority over the command, so a failed command of any kind becomes an
      // ErrorResponse.
      Element errorTag = packet.getChild(ELEMENT_ERROR, DBGP_NAMESPACE);
      if (errorTag != null) {
        return new ErrorResponse().deserialize(packet);
      }
      // The command is lowercased before each set lookup, so a lowercase entry in the set matches
      // the command in any case.
      if (DbgpRequest.STATUS_RESPONSE_SET.contains(commandName.toLowerCase())) {
        return new StatusResponse().deserialize(packet);
      }
      if ("breakpoint_set".equalsIgnoreCase(commandName.toLowerCase())) {
        return new BreakpointSetResponse().deserialize(packet);
      }
      if ("breakpoint_remove".equalsIgnoreCase(commandName.toLowerCase())) {
        return new BreakpointRemoveResponse().deserialize(packet);
      }
      if ("eval".equalsIgnoreCase(commandName.toLowerCase())) {
        return new EvalResponse().deserialize(packet);
      }
      if ("property_get".equalsIgnoreCase(commandName.toLowerCase())) {
        return new PropertyGetResponse().deserialize(packet);
      }
      if ("property_value".equalsIgnoreCase(commandName)) {
        return new PropertyValueResponse().deserialize(packet);
      }
      if ("stack_get".equalsIgnoreCase(commandName)) {
        return new StackGetResponse().deserialize(packet);
      }
      if ("context_names".equalsIgnoreCase(commandName)) {
        return new ContextNamesResponse().deserialize(packet);
      }
      if ("context_get".equalsIgnoreCase(commandName)) {
        return new ContextGetResponse().deserialize(packet);
      }
      if (DbgpRequest.SET_RESPONSE_SET.contains(commandName.toLowerCase())) {
        return new SetResponse().deserialize(packet);
      }
    }
    else if (ELEMENT_STREAM.equals(rootTagName)) {
      final String streamType = packet.getAttributeValue(ATTR_TYPE);
      if (STREAM_TYPE_STDOUT.equals(streamType)) {
        return new StdoutNotification().deserialize(packet);
      }
    }
    else if (ELEMENT_INIT.equals(rootTagName)) {
      return new InitNotification().deserialize(packet);
    }
    else if (ELEMENT_NOTIFY.equals(rootTagName)) {
      // Any notify not named error, including one with no name attribute, becomes a
      // PhpUnknownNotification, since StringUtil.equals gives false for null against a non-null
      // string.
      final String name = packet.getAttributeValue(ATTR_NAME);
      if (StringUtil.equals(name, ELEMENT_ERROR)) {
        return new PhpErrorNotification().deserialize(packet);
      }

      return new PhpUnknownNotification().deserialize(packet);
    }
    else if ("proxyinit".equalsIgnoreCase(rootTagName)) {
      return new ProxyInitResponse().deserialize(packet);
    }
    else if ("proxystop".equalsIgnoreCase(rootTagName)) {
      return new ProxyStopResponse().deserialize(packet);
    }
    throw new IOException("Unknown dbgp root tag:" + rootTagName);
  }

  /**
   * Entry point for direct connections: each call consumes one length prefix, its NUL and the next
   * size+1 bytes, then dispatches the parsed element.
   */
  @NotNull
  public static DbgpInputMessage readMessage(@NotNull InputStream is) throws IOException {
    return parsePacket(readDocument(is));
  }

  /**
   * Same as readMessage but through the proxy reader, which accepts a missing length prefix.
   */
  @NotNull
  public static DbgpInputMessage readMessageFromProxyServer(@NotNull InputStream is) throws IOException {
    return parsePacket(readDocumentFromProxyServer(is));
  }

  /**
   * Base64 keeps any bytes, NULs and invalid UTF-8 included, printable on a single log line.
   */
  @NotNull
  private static String dump(@NotNull ByteArrayOutputStream buffer) {
    return "BASE64[" + Base64.getEncoder().encodeToString(buffer.toByteArray()) + "]";
  }

  /**
   * Read only inside method bodies, so declaring it after the other static fields does not leave
   * it unset when a method runs.
   */
  private static final Logger LOG = Logger.getInstance(DbgpUtil.class);
}
