/*
 * Reads PHPDoc comment PSI trees and turns them into display text, HTML signatures and PHP types.
 * Description and tag-value extraction walk sibling elements through appendDescription, which
 * stops at the comment end, a special tag or a block tag, and renders inline {@link}/{@see} tags
 * as HTML anchors. The @param helpers take a tag together with its function: they find the
 * documented name, then the raw type words after the tag name, then the free text after them, and
 * resolve the type words against the function's namespace. Type presentation helpers format a
 * PhpType according to the file's PHP code style settings (short or fully qualified names, null
 * position). The only shared state is the tag-name set, built once in a static initializer from
 * ALL_TAGS.
 */
package com.jetbrains.php.lang.documentation.phpdoc;

import com.intellij.application.options.CodeStyle;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.PhpNamedElementDocSource;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.formatter.PhpCodeStyleSettings;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.impl.PhpReferenceImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDocUtil {
  /**
   * The private constructor prevents instances; every member of the class is static.
   */
  private PhpDocUtil() {
  }

  /**
   * Each constant includes the leading '@' because it is compared with the full text of a
   * DOC_TAG_NAME token.
   */
  public static final @NonNls String API_TAG = "@api";
  public static final @NonNls String AUTHOR_TAG = "@author";
  public static final @NonNls String CATEGORY_TAG = "@category";
  public static final @NonNls String COPYRIGHT_TAG = "@copyright";
  public static final @NonNls String DEPRECATED_TAG = "@deprecated";
  public static final @NonNls String EXAMPLE_TAG = "@example";
  public static final @NonNls String FILESOURCE_TAG = "@filesource";
  public static final @NonNls String GLOBAL_TAG = "@global";
  public static final @NonNls String IGNORE_TAG = "@ignore";
  public static final @NonNls String INTERNAL_TAG = "@internal";
  public static final @NonNls String LICENSE_TAG = "@license";
  public static final @NonNls String LINK_TAG = "@link";
  public static final @NonNls String METHOD_TAG = "@method";
  public static final @NonNls String PACKAGE_TAG = "@package";
  public static final @NonNls String PARAM_TAG = "@param";
  public static final @NonNls String PROPERTY_TAG = "@property";
  public static final @NonNls String PROPERTY_READ_TAG = "@property-read";
  public static final @NonNls String PROPERTY_WRITE_TAG = "@property-write";
  public static final @NonNls String RETURN_TAG = "@return";
  public static final @NonNls String SEE_TAG = "@see";
  public static final @NonNls String SINCE_TAG = "@since";
  public static final @NonNls String SUBPACKAGE_TAG = "@subpackage";
  public static final @NonNls String THROWS_TAG = "@throws";
  public static final @NonNls String TODO_TAG = "@todo";
  public static final @NonNls String USES_TAG = "@uses";
  public static final @NonNls String USED_BY_TAG = "@used-by";
  public static final @NonNls String VAR_TAG = "@var";
  public static final @NonNls String VERSION_TAG = "@version";
  public static final @NonNls String INHERITDOC_TAG = "@inheritDoc";
  public static final @NonNls String MIXIN_TAG = "@mixin";
  public static final @NonNls String NOINSPECTION = "@noinspection";

  public static final String[] ALL_TAGS = new String[]{
    API_TAG, AUTHOR_TAG, CATEGORY_TAG, COPYRIGHT_TAG, DEPRECATED_TAG, EXAMPLE_TAG, FILESOURCE_TAG, GLOBAL_TAG, IGNORE_TAG,
    INTERNAL_TAG, LICENSE_TAG, LINK_TAG, METHOD_TAG, PACKAGE_TAG, PARAM_TAG, PROPERTY_TAG, PROPERTY_READ_TAG, PROPERTY_WRITE_TAG,
    RETURN_TAG, SEE_TAG, SINCE_TAG, SUBPACKAGE_TAG, THROWS_TAG, TODO_TAG, USES_TAG, USED_BY_TAG, VAR_TAG, VERSION_TAG, INHERITDOC_TAG,
    MIXIN_TAG
  };

  private static final Set<String> ALL_TAGS_MAP = new HashSet<String>();

  static {
    // Static initializers run in textual order, so ALL_TAGS is already filled when this copy is
    // made.
    Collections.addAll(ALL_TAGS_MAP, ALL_TAGS);
  }

  /**
   * Collects a tag's text: first the tag's own trailing phpDocTagValue child, then the siblings
   * after the tag, for as long as appendDescription accepts them. The result is trimmed, and it is
   * empty when nothing is accepted.
   */
  public static String getTagValue(PsiElement tagElement) {
    StringBuilder valueBuf = new StringBuilder();

    PsiElement lastChild = tagElement.getLastChild();
    if (lastChild != null && PhpPsiUtil.isOfType(lastChild, PhpDocElementTypes.phpDocTagValue)) {
      appendDescription(valueBuf, lastChild);
    }
    PsiElement nextElement = tagElement.getNextSibling();
    //noinspection ConstantConditions
    while (nextElement != null && appendDescription(valueBuf, nextElement)) {
      nextElement = nextElement.getNextSibling();
    }
    return valueBuf.toString().trim();
  }

  /**
   * Appends the comment's children from the first one until appendDescription rejects one, so the
   * description usually ends at the first tag not opened by '{'. The trimmed text is converted
   * from Markdown to HTML, and a null comment gives "".
   */
  public static @NotNull String getDescription(@Nullable PhpDocComment docComment) {
    if (docComment == null) {
      return "";
    }
    StringBuilder descBuf = new StringBuilder();
    PsiElement child = docComment.getFirstChild();
    while (child != null) {
      if (!appendDescription(descBuf, child)) {
        break;
      }
      child = child.getNextSibling();
    }
    return PhpDocMarkdownUtil.markdown2Html(descBuf.toString().trim());
  }

  /**
   * Appends one element's display text and tells the caller whether to go on to the next sibling.
   * It returns false for an element without a node, the closing comment token, a special tag, or a
   * PhpDocTag whose previous sibling is not '{'. Leading asterisks and the comment opener are
   * dropped, and all other text is appended.
   */
  private static boolean appendDescription(StringBuilder buf, PsiElement element) {
    ASTNode childNode = element.getNode();
    if (childNode == null) {
      return false;
    }
    IElementType currType = childNode.getElementType();
    if (currType == PhpDocTokenTypes.DOC_COMMENT_END || currType == PhpDocElementTypes.phpDocSpecialTag) {
      return false;
    }
    if (element instanceof PhpDocTag) {
      PsiElement prevChild = element.getPrevSibling();
      // A tag with no previous sibling, or one without a node, falls through to the plain-text
      // branch below.
      if (prevChild != null) {
        ASTNode prevNode = prevChild.getNode();
        if (prevNode != null) {
          if (prevNode.getElementType() != PhpDocTokenTypes.DOC_LBRACE) {
            return false;
          }
          // The '{' before the inline tag was already appended as plain text when the previous
          // sibling was processed, so that last character is removed before the rendered tag goes
          // in its place.
          buf.deleteCharAt(buf.length() - 1);
          buf.append(processInlineTag(element));
          return true;
        }
      }
    }
    else if (currType == PhpDocElementTypes.phpDocTagValue) {
      PsiElement valueChild = element.getFirstChild();
      while (valueChild != null) {
        boolean atInlineTag = false;
        if (PhpPsiUtil.isOfType(valueChild, PhpDocTokenTypes.DOC_LBRACE)) {
          PsiElement next = valueChild.getNextSibling();
          if (PhpPsiUtil.isOfType(next, PhpDocTokenTypes.DOC_TAG_NAME)) {
            atInlineTag = true;
            String tagName = next.getText();
            StringBuilder valueBuf = new StringBuilder();
            next = next.getNextSibling();
            while (next != null && !PhpPsiUtil.isOfType(next, PhpDocTokenTypes.DOC_RBRACE)) {
              valueBuf.append(next.getNode().getChars());
              next = next.getNextSibling();
            }
            appendInlineTag(buf, tagName, valueBuf.toString().trim());
            // Without a closing '}', the rest of the value has already gone into the inline tag,
            // so the scan ends here.
            if (next == null) {
              break;
            }
            else {
              // Moving to the '}' lets the loop step past it; because atInlineTag is set, the
              // brace itself is not appended.
              valueChild = next;
            }
          }
        }
        if (!atInlineTag) {
          buf.append(valueChild.getNode().getChars());
        }
        valueChild = valueChild.getNextSibling();
      }
      return true;
    }
    // A whitespace run that spans lines is cut after its last newline, which removes the
    // indentation before the next asterisk; for example, "\n   " becomes "\n".
    if (currType != PhpDocTokenTypes.DOC_LEADING_ASTERISK && currType != PhpDocTokenTypes.DOC_COMMENT_START) {
      String elementText = element.getText();
      if (childNode.getPsi() instanceof PsiWhiteSpace && childNode.textContains('\n')) {
        // keep whitespace only up to the last line break
        int lastEolPos = elementText.lastIndexOf('\n');
        if (lastEolPos >= 0) {
          elementText = elementText.substring(0, lastEolPos + 1);
        }
      }
      buf.append(elementText);
    }
    return true;
  }

  /**
   * Renders an inline tag element. DOC_TAG_NAME supplies the name, each phpDocRef adds its text
   * plus a space, and the tokens of phpDocTagValue are collected until a '}' closes the value. Any
   * text after that '}' is kept and appended after the rendered tag. If no name or no closing
   * brace is seen, the whole tag text is returned marked as an error.
   */
  private static String processInlineTag(PsiElement tagElement) {
    ASTNode node = tagElement.getNode();
    StringBuilder outBuf = new StringBuilder();
    if (node != null) {
      String tagName = null;
      String tagValue = null;
      StringBuffer textBuf = new StringBuffer();
      for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        if (child.getElementType() == PhpDocTokenTypes.DOC_TAG_NAME) {
          tagName = child.getText();
        }
        else if (child.getElementType() == PhpDocElementTypes.phpDocRef) {
          textBuf.append(child.getText());
          textBuf.append(" ");
        }
        else if (child.getElementType() == PhpDocElementTypes.phpDocTagValue) {
          for (ASTNode valueChild = child.getFirstChildNode(); valueChild != null; valueChild = valueChild.getTreeNext()) {
            IElementType valueType = valueChild.getElementType();
            if (valueType == PhpDocTokenTypes.DOC_RBRACE) {
              // The '}' ends the value: the text gathered so far, including any refs, becomes
              // tagValue, and a fresh buffer collects the trailing text.
              tagValue = textBuf.toString().trim();
              textBuf = new StringBuffer();
            }
            else {
              textBuf.append(valueChild.getText());
            }
          }
        }
      }

      String textAfter = textBuf.toString();
      if (tagName != null && tagValue != null) {
        appendInlineTag(outBuf, tagName, tagValue);
        outBuf.append(textAfter);
        return outBuf.toString();
      }
    }
    return markAsError(tagElement.getText());
  }

  private static void appendInlineTag(@NotNull StringBuilder outBuf, @NotNull String tagName, @NotNull String tagValue) {
    if (LINK_TAG.equals(tagName) || SEE_TAG.equals(tagName)) {
      String[] chunks = tagValue.split(" ");
      if (chunks.length > 0) {
        String linkValue = chunks[0].trim();
        // The label is the whole value with every occurrence of the target removed, not just the
        // first word; for example, "Foo Foo class" gives target "Foo" and label "class". An empty
        // label falls back to the target.
        String linkDesc = tagValue.replace(linkValue, "").trim();
        outBuf.append("<a href='");
        if (!linkValue.startsWith("http://") && !linkValue.startsWith("https://")) {
          outBuf.append("psi_element://");
        }
        outBuf.append(linkValue);
        outBuf.append("'>");
        outBuf.append(linkDesc.length() > 0 ? linkDesc : linkValue).append("</a>");
      }
    }
    else if ("@inheritDoc".equalsIgnoreCase(tagName)) {
      outBuf.append(tagName);
    }
  }

  /**
   * Wraps the raw tag text in a red underline element, so a malformed inline tag shows up visibly
   * in the rendered documentation.
   */
  private static String markAsError(String text) {
    return "<u color='red'>" + text + "</u>";
  }

  /**
   * Builds an HTML signature from a named element's header children. It stops at the first group
   * statement, at '{' or at ':', so bodies and anything after a colon are left out. The name
   * identifier becomes a link, extends and implements lists become comma-separated links, class
   * references in parameters are rendered by appendType, and all other text passes through
   * prepareText. The result is trimmed.
   */
  public static String extractDefinition(PhpNamedElement psiElement) {
    StringBuilder buf = new StringBuilder();

    PsiElement child = psiElement.getFirstChild();

    while (child != null) {
      ASTNode node = child.getNode();
      if (node != null && (PhpElementTypes.ANY_GROUP_STATEMENT.contains(node.getElementType()) ||
                           node.getElementType() == PhpTokenTypes.chLBRACE || node.getElementType() == PhpTokenTypes.opCOLON)) {
        break;
      }

      if (PhpPsiUtil.isOfType(child, PhpTokenTypes.IDENTIFIER)) {
        // In the FQN, '.' separates the class from the member; replacing it gives the
        // "Class::member" form.
        final String fqn = psiElement.getFQN().replace(".", "::");
        PhpNamedElementDocSource.appendLink(buf, fqn, psiElement.getNamespaceName());
      }
      else if (child instanceof ExtendsList || child instanceof ImplementsList) {
        final List<ClassReference> elements;
        if (child instanceof ExtendsList) {
          elements = ((ExtendsList) child).getReferenceElements();
        }
        else {
          elements = ((ImplementsList) child).getReferenceElements();
        }

        if (!elements.isEmpty()) {
          buf.append(child instanceof ExtendsList ? "extends " : "implements ");

          for (ClassReference element : elements) {
            PhpNamedElementDocSource.appendLink(buf, element.getFQN(), element.getNamespaceName());
            buf.append(", ");
          }

          // Removes the ", " left after the last reference; the list is non-empty here, so at
          // least one separator exists.
          buf.setLength(buf.length() - 2);
        }
      }
      else if (child instanceof ParameterList) {
        PsiElement parameterListChild = child.getFirstChild();
        while (parameterListChild != null) {
          if (parameterListChild instanceof Parameter) {
            PsiElement parameterChild = parameterListChild.getFirstChild();

            while (parameterChild != null) {
              if (parameterChild instanceof ClassReference) {
                PhpType type = ((ClassReference) parameterChild).getType();
                String namespaceName = ((Parameter) parameterListChild).getNamespaceName();

                // Comparing the buffer length shows whether appendType wrote anything; if it wrote
                // nothing, the raw reference text is used so that the parameter's type does not
                // disappear from the signature.
                int lengthBefore = buf.length();
                PhpNamedElementDocSource.appendType(buf, type, namespaceName, parameterChild.getProject());

                // Check if anything was actually added to `buf`
                if (lengthBefore == buf.length()) {
                  buf.append(prepareText(parameterChild.getText()));
                }
              }
              else {
                buf.append(prepareText(parameterChild.getText()));
              }

              parameterChild = parameterChild.getNextSibling();
            }
          }
          else {
            buf.append(prepareText(parameterListChild.getText()));
          }

          parameterListChild = parameterListChild.getNextSibling();
        }
      }
      else {
        buf.append(prepareText(child.getText()));
      }

      child = child.getNextSibling();
    }

    return buf.toString().trim();
  }

  /**
   * In addition, <code> tags become <pre>, and script opening and closing tags are escaped so they
   * display as text.
   */
  public static String prepareText(String text) {
    // Turns source text into HTML-safe text. Blank lines become "<br>", and any '<' that is not
    // followed by a letter or '/', or that ends the text, is escaped; for example "a < b" becomes
    // "a &lt; b", while "<b>" is kept.
    return text.replace("<code>", "<pre>")
      .replace("</code>", "</pre>")
      .replace("<script", "&lt;script")
      .replace("</script>", "&lt;/script&gt;")
      .replaceAll("\n\\s*\n", "<br>")
      .replaceAll("<([^a-zA-Z/]|$)", "&lt;$1");
  }

  @Nullable public static String getParamName(@NotNull PhpDocTag docTag, @NotNull Function function) {
    PsiElement tagName = docTag.getFirstChild();
    if (tagName == null || !PARAM_TAG.equals(tagName.getText())) return null;

    PsiElement nextElement = tagName;
    while (nextElement != null) {
      String paramName = getParamName(nextElement);
      if (paramName != null) return paramName;
      nextElement = nextElement.getNextSibling();
    }

    // possible that the PHPDoc param name is missing
    nextElement = tagName.getNextSibling();
    if (nextElement instanceof PsiWhiteSpace) {
      nextElement = nextElement.getNextSibling();
    }

    if (nextElement != null) {
      String candidateName = nextElement.getText();

      for (Parameter parameter : function.getParameters()) {
        if (candidateName.equals(parameter.getName())) {
          return candidateName;
        }
      }
    }

    return null;
  }

  /**
   * Strips the first matching prefix among '$', '&$' and '...$', and returns null when none
   * matches; a ",..." suffix after the name is cut. For example, "$args,..." becomes "args" and
   * "...$rest" becomes "rest".
   */
  @Nullable
  private static String getParamName(PsiElement element) {
    String text = element.getText();

    if (StringUtil.startsWithChar(text, '$')) {
      text = text.substring(1);
    }
    else if (text.startsWith("&$")) {
      text = text.substring(2);
    }
    else if (text.startsWith("...$")) {
      text = text.substring(4);
    }
    else {
      return null;
    }

    int unlimitedPos = text.indexOf(",...");

    if (unlimitedPos > 0) {
      text = text.substring(0, unlimitedPos);
    }

    return text;
  }

  public static @NotNull String[] getRawParamTypeStrings(@NotNull PhpDocTag docTag, @NotNull Function function) {
    PsiElement tagName = docTag.getFirstChild();
    List<String> typeStrings = new ArrayList<String>();

    if(tagName != null && PARAM_TAG.equals(tagName.getText())) {
      String paramName = getParamName(docTag, function);
      PsiElement nextElement = tagName.getNextSibling();

      if(nextElement instanceof PsiWhiteSpace) nextElement = nextElement.getNextSibling();

      if (nextElement != null) {
        String text = nextElement.getText();

        if (!StringUtil.startsWithChar(text, '$') && !(text.startsWith("&$")) &&
           (paramName == null || !paramName.equals(text))) {
          // add type string

          typeStrings.add(text);

          nextElement = nextElement.getNextSibling();

          boolean typeExpected = false;

          // collect other possible types for this parameter

          while (nextElement != null) {
            // A '|' sets typeExpected so that the next non-whitespace token is taken as another
            // type; a non-pipe token arriving when no type is expected ends the list, which keeps
            // the variable and the description out.
            IElementType currType = nextElement.getNode().getElementType();

            if (currType == PhpDocTokenTypes.DOC_PIPE) {
              typeExpected = true;
            }
            else if (!(nextElement instanceof PsiWhiteSpace)) {
              if (!typeExpected) {
                break;
              }

              typeStrings.add(nextElement.getText());
              typeExpected = false;
            }

            nextElement = nextElement.getNextSibling();
          }
        }
      }
    }

    if (typeStrings.isEmpty()) {
      // mixed type
      typeStrings.add("mixed");
    }

    return ArrayUtil.toStringArray(typeStrings);
  }

  /**
   * Uses the type parsed by a PhpDocParamTag when the tag text contains '$' and that type is not
   * empty. Otherwise it resolves each raw type word with getTypeString and adds them all into one
   * PhpType, so a tag without types gives the type built from "mixed".
   */
  public static PhpType getParamType(@NotNull PhpDocTag docTag, @NotNull Function function) {
    if (docTag instanceof PhpDocParamTag && docTag.textContains('$')) {
      PhpType docType = docTag.getType();
      if (!docType.isEmpty()) {
        return docType;
      }
    }

    String[] typeStrings = getRawParamTypeStrings(docTag, function);
    PhpType paramType = new PhpType();

    for (String typeString : typeStrings) {
      paramType.add(getTypeString(typeString, function));
    }

    return paramType;
  }

  /**
   * Leaves $this, self and static unchanged. Other names that PhpType does not classify as
   * primitive are resolved to a namespaced name relative to element. Primitive and plural
   * primitive names get a leading backslash if they lack one, so a primitive name x becomes \x.
   */
  public static String getTypeString(@NotNull String text, @NotNull PhpPsiElement element) {
    String typeString = text;

    if ("$this".equals(text)) {
      return text;
    }

    if ("self".equals(text)) return text;

    if ("static".equals(text)) return text;

    if (!PhpType.isPrimitiveType(typeString) && !PhpType.isPluralPrimitiveType(typeString)) {
      typeString = PhpReferenceImpl.findNamespaceName(typeString, element);
    }
    else if (!StringUtil.startsWithChar(typeString, '\\')) {
      typeString = '\\' + typeString;
    }

    return typeString;
  }

  public static @NotNull String getParamTagValue(PhpDocTag paramTag, Function function) {
    PsiElement childElement = paramTag.getFirstChild();

    if (childElement != null && PARAM_TAG.equals(childElement.getText())) {
      String afterString = getParamName(paramTag, function);
      String prefixedString = afterString != null ? "$" + afterString : null;
      if (afterString == null) {
        String[] typeStrings = getRawParamTypeStrings(paramTag, function);
        afterString = typeStrings[typeStrings.length - 1];
      }
      StringBuilder result = new StringBuilder();
      boolean isCollecting = false;

      while (childElement != null) {
        String elementText = childElement.getText();

        if (isCollecting) {
          result.append(elementText);
        }

        // Matching compares each child's full text. Once collecting has started it runs to the
        // last child, and a later repeat of the name changes nothing.
        if (elementText.equals(afterString) || (elementText.equals(prefixedString))) {
          isCollecting = true;
        }

        childElement = childElement.getNextSibling();
      }

      return result.toString().trim();
    }

    return "";
  }

  /**
   * True for a PhpDocTag that starts a comment line, that is, its previous sibling, ignoring one
   * whitespace element, is a leading asterisk. The tag must also have a name from ALL_TAGS, or
   * nothing after the name, or a following type, variable or reference, or a value that is empty
   * or starts with an identifier or plain text. Inline tags follow '{' instead of an asterisk, so
   * they give false.
   */
  public static boolean isSimpleTag(
    PsiElement element
  ) {
    if (!(element instanceof PhpDocTag)) {
      return false;
    }
    PsiElement prev = element.getPrevSibling();

    if (prev instanceof PsiWhiteSpace) {
      prev = prev.getPrevSibling();
    }
    IElementType prevType = PsiUtilCore.getElementType(prev);

    if ((prevType == PhpDocTokenTypes.DOC_LEADING_ASTERISK) || (prevType == PhpDocTokenTypes.DOC_COMMENT_LEADING_ASTERISK)) {
      PsiElement child = element.getFirstChild();
      if (child instanceof PsiWhiteSpace) {
        child = child.getNextSibling();
      }
      if (PhpPsiUtil.isOfType(child, PhpDocTokenTypes.DOC_TAG_NAME)) {
        if (ALL_TAGS_MAP.contains(child.getText())) {
          return true;
        }

        child = PhpPsiUtil.getNextSiblingIgnoreWhitespace(child, true);

        if (child == null) {
          return true;
        }

        IElementType childType = child.getNode().getElementType();

        if (childType == PhpDocElementTypes.phpDocType || childType == PhpDocElementTypes.phpDocVariable ||
            childType == PhpDocElementTypes.phpDocRef) {
          return true;
        }
        if (childType == PhpDocElementTypes.phpDocTagValue) {
          child = child.getFirstChild();
          if (child == null || PhpPsiUtil.isOfType(child, PhpDocTokenTypes.DOC_IDENTIFIER) ||
              PhpPsiUtil.isOfType(child, PhpDocTokenTypes.DOC_TEXT)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Walks up the parents, stopping at the enclosing file or doc comment, and reports the first
   * phpDocAttributeList ancestor found; the element itself is not tested.
   */
  public static boolean isInsidePhpDocAttributeList(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    while (parent != null && !(parent instanceof PsiFile) && !(parent instanceof PhpDocComment)) {
      if (PhpPsiUtil.isOfType(parent, PhpDocElementTypes.phpDocAttributeList)) return true;
      parent = parent.getParent();
    }
    return false;
  }

  public static boolean isDocVarType(@Nullable String tagName) {
    return VAR_TAG.equals(tagName) || GLOBAL_TAG.equals(tagName) || "@type".equals(tagName);
  }

  /**
   * Makes the type global, then renders it either fully qualified or, when the file's code style
   * has PHPDOC_USE_FQCN turned off, with names shortened for the scope by toQualifiedPresentation.
   * Without a scope, the resolved form is returned unchanged. For a union of more than one type
   * that includes null, the null member is moved according to NULL_TYPE_POSITION.
   */
  public static String getTypePresentation(@NotNull final Project project, @NotNull PhpType phpType, @Nullable PhpPsiElement scope) {
    PhpType globalType = phpType.global(project);
    final String typePresentation;

    if (scope != null) {
      PhpCodeStyleSettings settings = CodeStyle.getCustomSettings(scope.getContainingFile(), PhpCodeStyleSettings.class);
      typePresentation = !settings.PHPDOC_USE_FQCN ? toQualifiedPresentation(globalType, scope) : globalType.toStringResolved();
    } else {
      typePresentation = globalType.toStringResolved();
    }

    if (scope != null && globalType.size() > 1 && PhpType.intersects(globalType, PhpType.NULL)) {
      PhpCodeStyleSettings settings = CodeStyle.getCustomSettings(scope.getContainingFile(), PhpCodeStyleSettings.class);
      return reorderNullTypeIfNeeded(typePresentation, settings);
    } else {
      return typePresentation;
    }
  }

  /**
   * Unless the setting is DONT_FORCE, splits the text on '|', removes the first "null" (or "NULL"
   * when the lowercase form is absent), and joins it back at the front or the end. For example,
   * "null|int|string" with any position other than IN_THE_BEGINNING becomes "int|string|null".
   */
  private static String reorderNullTypeIfNeeded(String typePresentation, PhpCodeStyleSettings settings) {
    if (settings.NULL_TYPE_POSITION != PhpCodeStyleSettings.PhpDocNullPosition.DONT_FORCE) {
      List<String> split = StringUtil.split(typePresentation, "|");

      final String nullType = split.contains("null") ? "null" : StringUtil.toUpperCase("null");
      split.remove(nullType);

      String notNullTypes = StringUtil.join(split, "|");
      if (settings.NULL_TYPE_POSITION == PhpCodeStyleSettings.PhpDocNullPosition.IN_THE_BEGINNING) {
        return StringUtil.join(new String[]{nullType, "|", notNullTypes});
      }
      else {
        return StringUtil.join(new String[]{notNullTypes, "|", nullType});
      }
    }

    return typePresentation;
  }

  public static PhpType getReturnType(@NotNull Function function) {
    return getDeclaredOrInferredType(function);
  }

  public static PhpType getParameterType(@NotNull Parameter parameter) {
    return getDeclaredOrInferredType(parameter);
  }

  /**
   * A non-empty declared type wins; otherwise the inferred type is made global relative to the
   * element's location.
   */
  private static PhpType getDeclaredOrInferredType(@NotNull PhpTypedElement e) {
    PhpType declaredType = e.getDeclaredType();

    if (!declaredType.isEmpty()) {
      return declaredType;
    }

    PhpType returnPhpType = e.getInferredType();
    returnPhpType = returnPhpType.globalLocationAware(e);
    return returnPhpType;
  }

  /**
   * Collects the tags named tagName from the function's own comment first. For a method, it then
   * adds tags from the super members visited by processSuperMembers, but only when the own comment
   * is missing or has an inheritDoc tag. The callback returns processFunction's result to
   * processSuperMembers.
   */
  public static @NotNull List<PhpDocTag> collectTagsConsideringInheritance(@NotNull final Function function, @NotNull final String tagName) {
    final List<PhpDocTag> tags = ContainerUtil.newSmartList();
    if (processFunction(function, tagName, tags) && function instanceof Method) {
      PhpClassHierarchyUtils.processSuperMembers((Method) function,
        (classMember, subClass, baseClass) -> processFunction((Method) classMember, tagName, tags));
    }
    return tags;
  }

  /**
   * Adds the matching tags from the function's doc comment and returns false only when a comment
   * exists without an inheritDoc tag. A PhpDocMethod, or a function without a comment, adds
   * nothing and returns true.
   */
  private static boolean processFunction(@NotNull Function function, @NotNull String name, @NotNull List<PhpDocTag> tags) {
    if (!(function instanceof PhpDocMethod)) {
      final PhpDocComment comment = function.getDocComment();
      if (comment != null) {
        tags.addAll(Arrays.asList(comment.getTagElementsByName(name)));
        return comment.hasInheritDocTag();
      }
    }
    return true;
  }

  public static boolean hasOnlyNoInspectionTag(@NotNull PhpDocComment comment) {
    final List<PhpDocTag> tags = PhpPsiUtil.getChildren(comment, PhpDocTag.INSTANCEOF);
    if (tags.size() != 1) return false;

    final PhpDocTag tag = ContainerUtil.getFirstItem(tags);
    if (tag == null || !NOINSPECTION.equals(tag.getName())) return false;

    PsiElement child = comment.getFirstChild();
    while (child != null) {
      if (!(child instanceof PsiWhiteSpace) && !(child instanceof PhpDocTag) &&
          !PhpPsiUtil.isOfType(child, ALLOWED_PHP_DOC_TOKENS)) {
        return false;
      }
      child = child.getNextSibling();
    }
    return true;
  }

  /**
   * Declared below its user, but it is read only inside a method call, by which time class
   * initialization has set it.
   */
  private static final TokenSet ALLOWED_PHP_DOC_TOKENS = TokenSet.create(
    PhpDocTokenTypes.DOC_COMMENT_START, PhpDocTokenTypes.DOC_LEADING_ASTERISK, PhpDocTokenTypes.DOC_COMMENT_END
  );

  /**
   * Joins the sorted type strings with '|', skipping entries that start with '?'. Each entry is
   * normalized by PhpType.toString and, if fully qualified, shortened by createQualifiedName
   * relative to the scope. A null scope gives "".
   */
  @NotNull
  private static String toQualifiedPresentation(@NotNull PhpType phpType, @Nullable PhpPsiElement scopeForUseOperator) {
    if (scopeForUseOperator == null) return "";

    final Set<String> types = phpType.getTypesSorted();
    final StringBuilder typeBuilder = new StringBuilder();

    boolean flag = false;
    for (String type: types) {
      if (!type.startsWith("?")) {
        // flag records that an entry has already been written, so '|' goes only between entries
        // and never before the first.
        if (flag) {
          typeBuilder.append("|");
        }
        else {
          flag = true;
        }
        final String normalizedType = PhpType.toString(type);
        if (PhpLangUtil.isFqn(normalizedType)) {
          typeBuilder.append(PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, normalizedType, true, true));
        }
        else {
          typeBuilder.append(normalizedType);
        }
      }
    }

    return typeBuilder.toString();
  }
}
