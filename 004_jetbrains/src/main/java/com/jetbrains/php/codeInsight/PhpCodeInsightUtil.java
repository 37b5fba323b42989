/*
 * Static helpers for PHP code-insight features that work on the PSI tree. They read literal
 * values, decide whether an expression's result is used, and classify how a variable is accessed
 * for control-flow analysis. They also work out the shortest name to write for a fully qualified
 * name given the use statements of a file or namespace scope, and detect name conflicts and unused
 * or unnecessary imports through alias reference searches. A further group decides whether a call
 * argument is passed by reference, using a built-in table, the function-name indexes and
 * resolution. The import helpers take a scope element found by findScopeForUseOperator, a PhpFile
 * or a PhpNamespace; collectImports caches its result on that element until the PSI changes.
 */
package com.jetbrains.php.codeInsight;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.completion.autoImport.PhpAutoImportConfiguration;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Declare;
import com.jetbrains.php.lang.psi.elements.DoWhile;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.For;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpEmpty;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.While;
import com.jetbrains.php.lang.psi.elements.impl.DeclareImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpFunctionNameIndex;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpMethodNameIndex;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;
import com.jetbrains.php.util.PhpContractUtil;

import gnu.trove.THashMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jetbrains.php.lang.PhpLangUtil.equalsClassNames;
import static com.jetbrains.php.lang.PhpLangUtil.equalsConstantNames;
import static com.jetbrains.php.lang.PhpLangUtil.equalsFunctionNames;
import static com.jetbrains.php.lang.PhpLangUtil.equalsIgnoreCase;
import static com.jetbrains.php.lang.PhpLangUtil.equalsNamespaceNames;
import static com.jetbrains.php.lang.PhpLangUtil.isGlobalNamespaceFQN;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opBIT_AND;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opCONCAT;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opPLUS;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opSILENCE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opVARIADIC;
import static com.jetbrains.php.lang.parser.PhpElementTypes.ANY_GROUP_STATEMENT;
import static com.jetbrains.php.lang.parser.PhpElementTypes.INFIX_WRITE_EXPRESSION;
import static com.jetbrains.php.lang.parser.PhpElementTypes.NUMBER;
import static com.jetbrains.php.lang.parser.PhpElementTypes.POSTFIX_EXPRESSION;
import static com.jetbrains.php.lang.parser.PhpElementTypes.STATIC_STATEMENT;
import static com.jetbrains.php.lang.psi.PhpPsiUtil.getChildren;
import static com.jetbrains.php.lang.psi.PhpPsiUtil.getParentByCondition;

/**
 * Holds only static members and constants; the private constructor below keeps it from being
 * instantiated.
 */
public final class PhpCodeInsightUtil {
  /**
   * Each row pairs a built-in function name (String) with a zero-based argument position (Integer)
   * that the function takes by reference. A function with several such positions has one row per
   * position, e.g. exec appears with 1 and with 2. Rows must stay in ascending String.compareTo
   * order of the name. isPassByRefParameter stops scanning at the first name greater than the one
   * it looks for, so a row placed out of order would never be found.
   */
  public static final Object[][ ] STD_LIB_FUN_WITH_REF_ARGS = {
    new Object[ ] { "apc_dec", 2},
    new Object[ ] { "apc_fetch", 1},
    new Object[ ] { "apc_inc", 2},
    new Object[ ] { "apcu_dec", 2},
    new Object[ ] { "apcu_fetch", 1},
    new Object[ ] { "apcu_inc", 2},
    new Object[ ] { "array_multisort", 0},
    new Object[ ] { "array_pop", 0},
    new Object[ ] { "array_push", 0},
    new Object[ ] { "array_shift", 0},
    new Object[ ] { "array_splice", 0},
    new Object[ ] { "array_unshift", 0},
    new Object[ ] { "array_walk", 0},
    new Object[ ] { "array_walk_recursive", 0},
    new Object[ ] { "arsort", 0},
    new Object[ ] { "asort", 0},
    new Object[ ] { "call_user_method", 1},
    new Object[ ] { "call_user_method_array", 1},
    new Object[ ] { "collator_asort", 1},
    new Object[ ] { "collator_sort", 1},
    new Object[ ] { "collator_sort_with_sort_keys", 1},
    new Object[ ] { "curl_multi_exec", 1},
    new Object[ ] { "curl_multi_info_read", 1},
    new Object[ ] { "datefmt_localtime", 2},
    new Object[ ] { "datefmt_parse", 2},
    new Object[ ] { "dns_get_mx", 1},
    new Object[ ] { "dns_get_mx", 2},
    new Object[ ] { "dns_get_record", 2},
    new Object[ ] { "dns_get_record", 3},
    new Object[ ] { "dns_get_record", 4},
    new Object[ ] { "each", 0},
    new Object[ ] { "enchant_dict_quick_check", 2},
    new Object[ ] { "end", 0},
    new Object[ ] { "ereg", 2},
    new Object[ ] { "eregi", 2},
    new Object[ ] { "exec", 1},
    new Object[ ] { "exec", 2},
    new Object[ ] { "exif_thumbnail", 1},
    new Object[ ] { "exif_thumbnail", 2},
    new Object[ ] { "exif_thumbnail", 3},
    new Object[ ] { "flock", 2},
    new Object[ ] { "fscanf", 2},
    new Object[ ] { "fsockopen", 2},
    new Object[ ] { "fsockopen", 3},
    new Object[ ] { "ftp_alloc", 2},
    new Object[ ] { "getimagesize", 1},
    new Object[ ] { "getimagesizefromstring", 1},
    new Object[ ] { "getmxrr", 1},
    new Object[ ] { "getmxrr", 2},
    new Object[ ] { "getopt", 2},
    new Object[ ] { "gmp_clrbit", 0},
    new Object[ ] { "gmp_setbit", 0},
    new Object[ ] { "grapheme_extract", 4},
    new Object[ ] { "headers_sent", 0},
    new Object[ ] { "headers_sent", 1},
    new Object[ ] { "http_build_url", 3},
    new Object[ ] { "http_get", 2},
    new Object[ ] { "http_head", 2},
    new Object[ ] { "http_negotiate_charset", 1},
    new Object[ ] { "http_negotiate_content_type", 1},
    new Object[ ] { "http_negotiate_language", 1},
    new Object[ ] { "http_post_data", 3},
    new Object[ ] { "http_post_fields", 4},
    new Object[ ] { "http_put_data", 3},
    new Object[ ] { "http_put_file", 3},
    new Object[ ] { "http_put_stream", 3},
    new Object[ ] { "http_request", 4},
    new Object[ ] { "idn_to_ascii", 3},
    new Object[ ] { "idn_to_utf8", 3},
    new Object[ ] { "intltz_get_canonical_id", 1},
    new Object[ ] { "intltz_get_offset", 3},
    new Object[ ] { "intltz_get_offset", 4},
    new Object[ ] { "is_callable", 2},
    new Object[ ] { "krsort", 0},
    new Object[ ] { "ksort", 0},
    new Object[ ] { "ldap_control_paged_result_response", 2},
    new Object[ ] { "ldap_control_paged_result_response", 3},
    new Object[ ] { "ldap_get_option", 2},
    new Object[ ] { "ldap_parse_reference", 2},
    new Object[ ] { "ldap_parse_result", 2},
    new Object[ ] { "ldap_parse_result", 3},
    new Object[ ] { "ldap_parse_result", 4},
    new Object[ ] { "ldap_parse_result", 5},
    new Object[ ] { "mb_convert_variables", 2},
    new Object[ ] { "mb_parse_str", 1},
    new Object[ ] { "mbereg", 2},
    new Object[ ] { "mberegi", 2},
    new Object[ ] { "mqseries_back", 1},
    new Object[ ] { "mqseries_back", 2},
    new Object[ ] { "mqseries_begin", 2},
    new Object[ ] { "mqseries_begin", 3},
    new Object[ ] { "mqseries_close", 3},
    new Object[ ] { "mqseries_close", 4},
    new Object[ ] { "mqseries_cmit", 1},
    new Object[ ] { "mqseries_cmit", 2},
    new Object[ ] { "mqseries_conn", 1},
    new Object[ ] { "mqseries_conn", 2},
    new Object[ ] { "mqseries_conn", 3},
    new Object[ ] { "mqseries_connx", 1},
    new Object[ ] { "mqseries_connx", 2},
    new Object[ ] { "mqseries_connx", 3},
    new Object[ ] { "mqseries_connx", 4},
    new Object[ ] { "mqseries_disc", 1},
    new Object[ ] { "mqseries_disc", 2},
    new Object[ ] { "mqseries_get", 2},
    new Object[ ] { "mqseries_get", 3},
    new Object[ ] { "mqseries_get", 4},
    new Object[ ] { "mqseries_get", 5},
    new Object[ ] { "mqseries_get", 6},
    new Object[ ] { "mqseries_get", 7},
    new Object[ ] { "mqseries_get", 8},
    new Object[ ] { "mqseries_inq", 5},
    new Object[ ] { "mqseries_inq", 7},
    new Object[ ] { "mqseries_inq", 8},
    new Object[ ] { "mqseries_inq", 9},
    new Object[ ] { "mqseries_open", 1},
    new Object[ ] { "mqseries_open", 3},
    new Object[ ] { "mqseries_open", 4},
    new Object[ ] { "mqseries_open", 5},
    new Object[ ] { "mqseries_put", 2},
    new Object[ ] { "mqseries_put", 3},
    new Object[ ] { "mqseries_put", 5},
    new Object[ ] { "mqseries_put", 6},
    new Object[ ] { "mqseries_put1", 1},
    new Object[ ] { "mqseries_put1", 2},
    new Object[ ] { "mqseries_put1", 3},
    new Object[ ] { "mqseries_put1", 5},
    new Object[ ] { "mqseries_put1", 6},
    new Object[ ] { "mqseries_set", 8},
    new Object[ ] { "mqseries_set", 9},
    new Object[ ] { "msg_receive", 2},
    new Object[ ] { "msg_receive", 4},
    new Object[ ] { "msg_receive", 7},
    new Object[ ] { "msg_send", 5},
    new Object[ ] { "mssql_bind", 2},
    new Object[ ] { "mysqli_bind_result", 2},
    new Object[ ] { "mysqli_poll", 0},
    new Object[ ] { "mysqli_poll", 1},
    new Object[ ] { "mysqli_poll", 2},
    new Object[ ] { "mysqli_stmt_bind_param", 2},
    new Object[ ] { "mysqli_stmt_bind_param", 3},
    new Object[ ] { "mysqli_stmt_bind_result", 1},
    new Object[ ] { "mysqli_stmt_bind_result", 2},
    new Object[ ] { "natcasesort", 0},
    new Object[ ] { "natsort", 0},
    new Object[ ] { "ncurses_color_content", 1},
    new Object[ ] { "ncurses_color_content", 2},
    new Object[ ] { "ncurses_color_content", 3},
    new Object[ ] { "ncurses_getmaxyx", 1},
    new Object[ ] { "ncurses_getmaxyx", 2},
    new Object[ ] { "ncurses_getmouse", 0},
    new Object[ ] { "ncurses_getyx", 1},
    new Object[ ] { "ncurses_getyx", 2},
    new Object[ ] { "ncurses_instr", 0},
    new Object[ ] { "ncurses_mouse_trafo", 0},
    new Object[ ] { "ncurses_mouse_trafo", 1},
    new Object[ ] { "ncurses_mousemask", 1},
    new Object[ ] { "ncurses_pair_content", 1},
    new Object[ ] { "ncurses_pair_content", 2},
    new Object[ ] { "ncurses_wmouse_trafo", 1},
    new Object[ ] { "ncurses_wmouse_trafo", 2},
    new Object[ ] { "next", 0},
    new Object[ ] { "numfmt_parse", 3},
    new Object[ ] { "numfmt_parse_currency", 2},
    new Object[ ] { "numfmt_parse_currency", 3},
    new Object[ ] { "oci_bind_array_by_name", 2},
    new Object[ ] { "oci_bind_by_name", 2},
    new Object[ ] { "oci_define_by_name", 2},
    new Object[ ] { "oci_fetch_all", 1},
    new Object[ ] { "ocibindbyname", 2},
    new Object[ ] { "ocidefinebyname", 2},
    new Object[ ] { "ocifetchinto", 1},
    new Object[ ] { "ocifetchstatement", 1},
    new Object[ ] { "odbc_fetch_into", 1},
    new Object[ ] { "openssl_csr_export", 1},
    new Object[ ] { "openssl_csr_new", 1},
    new Object[ ] { "openssl_encrypt", 5},
    new Object[ ] { "openssl_open", 1},
    new Object[ ] { "openssl_pkcs12_export", 1},
    new Object[ ] { "openssl_pkcs12_read", 1},
    new Object[ ] { "openssl_pkcs7_read", 1},
    new Object[ ] { "openssl_pkey_export", 1},
    new Object[ ] { "openssl_private_decrypt", 1},
    new Object[ ] { "openssl_private_encrypt", 1},
    new Object[ ] { "openssl_public_decrypt", 1},
    new Object[ ] { "openssl_public_encrypt", 1},
    new Object[ ] { "openssl_random_pseudo_bytes", 1},
    new Object[ ] { "openssl_seal", 1},
    new Object[ ] { "openssl_seal", 2},
    new Object[ ] { "openssl_sign", 1},
    new Object[ ] { "openssl_spki_export", 0},
    new Object[ ] { "openssl_spki_export_challenge", 0},
    new Object[ ] { "openssl_spki_new", 0},
    new Object[ ] { "openssl_spki_new", 1},
    new Object[ ] { "openssl_spki_verify", 0},
    new Object[ ] { "openssl_x509_export", 1},
    new Object[ ] { "parse_str", 1},
    new Object[ ] { "passthru", 1},
    new Object[ ] { "pcntl_sigprocmask", 2},
    new Object[ ] { "pcntl_sigtimedwait", 1},
    new Object[ ] { "pcntl_sigwaitinfo", 1},
    new Object[ ] { "pcntl_wait", 0},
    new Object[ ] { "pcntl_waitpid", 1},
    new Object[ ] { "pfsockopen", 2},
    new Object[ ] { "pfsockopen", 3},
    new Object[ ] { "pos", 0},
    new Object[ ] { "preg_filter", 4},
    new Object[ ] { "preg_match", 2},
    new Object[ ] { "preg_match_all", 2},
    new Object[ ] { "preg_replace", 4},
    new Object[ ] { "preg_replace_callback", 4},
    new Object[ ] { "preg_replace_callback_array", 3},
    new Object[ ] { "prev", 0},
    new Object[ ] { "proc_open", 2},
    new Object[ ] { "reset", 0},
    new Object[ ] { "rsort", 0},
    new Object[ ] { "settype", 0},
    new Object[ ] { "shuffle", 0},
    new Object[ ] { "similar_text", 2},
    new Object[ ] { "socket_create_pair", 3},
    new Object[ ] { "socket_getpeername", 1},
    new Object[ ] { "socket_getpeername", 2},
    new Object[ ] { "socket_getsockname", 1},
    new Object[ ] { "socket_getsockname", 2},
    new Object[ ] { "socket_recv", 1},
    new Object[ ] { "socket_recvfrom", 1},
    new Object[ ] { "socket_recvfrom", 4},
    new Object[ ] { "socket_recvfrom", 5},
    new Object[ ] { "socket_select", 0},
    new Object[ ] { "socket_select", 1},
    new Object[ ] { "socket_select", 2},
    new Object[ ] { "sodium_add", 0},
    new Object[ ] { "sodium_crypto_generichash_update", 0},
    new Object[ ] { "sodium_increment", 0},
    new Object[ ] { "sodium_memzero", 0},
    new Object[ ] { "sort", 0},
    new Object[ ] { "sqlite_exec", 2},
    new Object[ ] { "sqlite_factory", 2},
    new Object[ ] { "sqlite_open", 2},
    new Object[ ] { "sqlite_popen", 2},
    new Object[ ] { "sqlite_query", 3},
    new Object[ ] { "sqlite_unbuffered_query", 3},
    new Object[ ] { "sscanf", 2},
    new Object[ ] { "ssh2_poll", 0},
    new Object[ ] { "str_ireplace", 3},
    new Object[ ] { "str_replace", 3},
    new Object[ ] { "stream_select", 0},
    new Object[ ] { "stream_select", 1},
    new Object[ ] { "stream_select", 2},
    new Object[ ] { "stream_socket_accept", 2},
    new Object[ ] { "stream_socket_client", 1},
    new Object[ ] { "stream_socket_client", 2},
    new Object[ ] { "stream_socket_recvfrom", 3},
    new Object[ ] { "stream_socket_server", 1},
    new Object[ ] { "stream_socket_server", 2},
    new Object[ ] { "system", 1},
    new Object[ ] { "uasort", 0},
    new Object[ ] { "uksort", 0},
    new Object[ ] { "usort", 0},
    new Object[ ] { "wincache_ucache_dec", 2},
    new Object[ ] { "wincache_ucache_get", 1},
    new Object[ ] { "wincache_ucache_inc", 2},
    new Object[ ] { "xml_parse_into_struct", 2},
    new Object[ ] { "xml_parse_into_struct", 3},
    new Object[ ] { "xml_set_object", 1},
    new Object[ ] { "xmlrpc_decode_request", 1},
    new Object[ ] { "xmlrpc_set_type", 0},
    new Object[ ] { "yaml_parse", 2},
    new Object[ ] { "yaml_parse_file", 2},
    new Object[ ] { "yaml_parse_url", 2}
  };
  /**
   * Use statements live either at file level or inside a namespace block, so these two element
   * kinds are the scopes that import helpers search and edit.
   */
  private static final Condition<PsiElement> USE_OPERATOR_SCOPES_CONDITION = element -> element instanceof PhpFile || element instanceof PhpNamespace;
  /**
   * Matches switch and the four loop statements, the statements a PHP break or continue can
   * target.
   */
  public static final Condition<PsiElement> LOOP_STATEMENTS = element -> element instanceof PhpSwitch || element instanceof For || element instanceof While || element instanceof DoWhile || element instanceof ForeachStatement;
  /**
   * Token set holding the addition and concatenation operators.
   */
  public static final TokenSet tsASSOCIATIVE_OPS = TokenSet.create(opPLUS, opCONCAT);

  /**
   * Private so the class cannot be instantiated.
   */
  private PhpCodeInsightUtil() {
  }

  /**
   * @param element PhpPsiElement
   * @return the integer value of a number literal, or null if it isn't a number
   */
  @Nullable
  public static Integer toInt(@NotNull final PsiElement element) {
    // Precondition: the element has an AST node; stub-only elements would not satisfy this.
    final ASTNode elementNode = element.getNode();
    final IElementType elementType = elementNode.getElementType();
    // Only NUMBER nodes are converted; any other node, such as a string or a constant, yields
    // null.
    if (NUMBER.equals(elementType)) {
      // The numeric token is the first child of the NUMBER node; an empty node yields null.
      final ASTNode childNode = elementNode.getFirstChildNode();
      if (childNode == null) {
        return null;
      }
      final IElementType childNodeType = childNode.getElementType();

      // Integer.parseInt accepts only an optional sign and decimal digits. Any other integer
      // spelling in tsINTEGERS, or a value above Integer.MAX_VALUE such as 3000000000, lands in
      // the catch and gives null.
      if (PhpTokenTypes.tsINTEGERS.contains(childNodeType)) {
        try {
          return Integer.parseInt(childNode.getText());
        }
        catch (final NumberFormatException exception) {
          return null;
        }
      }
      else if (PhpTokenTypes.FLOAT_LITERAL.equals(childNodeType)) {
        try {
          // The float-to-int cast truncates toward zero, so "3.9" gives 3 and "-2.7" gives -2.
          // Java's narrowing rule saturates large values: "1e10" gives Integer.MAX_VALUE, not an
          // exception.
          return (int)Float.parseFloat(childNode.getText());
        }
        catch (final NumberFormatException exception) {
          return null;
        }
      }
    }
    return null;
  }

  @Nullable
  public static String toString(@NotNull final StringLiteralExpression stringLiteralExpression) {
    // A literal with no PSI children contains no interpolated parts, so its text is fixed. Only
    // the surrounding quotes are removed, e.g. 'abc' becomes abc. A string such as "a$b", which
    // has child elements, yields null because its value is not known statically.
    if (stringLiteralExpression.getChildren().length == 0) {
      return StringUtil.unquoteString(stringLiteralExpression.getText());
    }
    return null;
  }

  @Nullable
  public static String toString(@NotNull final PsiElement element) {
    return toString(element, true);
  }

  @Nullable
  public static String toString(@NotNull final PsiElement element, final boolean allowCasting) {
    // Precondition: the element has an AST node.
    final ASTNode elementNode = element.getNode();
    final IElementType elementType = elementNode.getElementType();
    // A STRING node that is not a StringLiteralExpression falls through to null.
    if (elementType == PhpElementTypes.STRING) {
      if (element instanceof StringLiteralExpression) {
        return toString((StringLiteralExpression)element);
      }
    }
    else if (allowCasting && elementType == NUMBER) {
      return element.getText();
    }

    return null;
  }

  @Nullable
  public static String getKey(@NotNull ArrayIndex arrayIndex) {
    // The index value is null for an empty index such as $a[], which gives null here.
    final PsiElement value = arrayIndex.getValue();
    if (value != null) {
      // A constant key yields the constant's name, not its value: $a[FOO] gives "FOO". Other keys
      // go through toString with casting, so $a['x'] gives x and $a[3] gives "3". Variables and
      // other expressions yield null.
      return value instanceof ConstantReference ? ((ConstantReference)value).getName() : toString(value);
    }
    return null;
  }

  public static boolean isEmptyBody(@NotNull Function function) {
    // findChildOfType searches descendants, so the first GroupStatement found anywhere under the
    // function is taken as its body.
    final GroupStatement child = PsiTreeUtil.findChildOfType(function, GroupStatement.class);
    if (child != null) {
      // Only PhpPsiElement children count as content; whitespace, comments, braces and doc
      // comments do not. A body that holds only a doc comment is therefore empty.
      for (final PsiElement psiElement : child.getChildren()) {
        if (psiElement instanceof PhpPsiElement && !(psiElement instanceof PhpDocPsiElement)) {
          return false;
        }
      }
    }

    // A function with no group statement, such as an abstract or interface method, also counts as
    // having an empty body.
    return true;
  }

  public static boolean isNull(@Nullable final PsiElement value) {
    // Only a constant reference can be the null literal; any other element, including a null
    // argument, gives false.
    if (value instanceof ConstantReference) {
      final String name = ((ConstantReference)value).getName();

      // PHP treats the null constant case-insensitively, so NULL, Null and null all match.
      if (name != null && PhpLangUtil.equalsIgnoreCase("null", name)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Walks up through wrappers that pass a value on unchanged, deciding whether the value is
   * consumed or discarded. Precondition: the element has a parent.
   */
  public static boolean isResultUsed(@NotNull PsiElement element) {
    final PsiElement parent = element.getParent();
    final IElementType parentNodeType = parent.getNode().getElementType();

    // An element inside a use declaration is a name, not a value.
    if (parent instanceof PhpUse) {
      return false;
    }

    // Only the plain STATEMENT element type counts as an expression statement that drops its
    // value. Other Statement kinds, such as return or echo, fall through to true.
    if (parent instanceof Statement && parentNodeType == PhpElementTypes.STATEMENT) {
      return false;
    }

    // Only the condition part of a for header is used. In for ($i = 0; $i < $n; $i++), $i < $n is
    // used, while $i = 0 and $i++ are not.
    if (parent instanceof For) {

      if (ArrayUtil.contains(element, ((For)parent).getConditionalExpressions())) {
        return true;
      }
      return false;
    }

    // An expression sitting directly in a block, not wrapped in a statement, is discarded.
    if (ANY_GROUP_STATEMENT.contains(parentNodeType)) {
      return false;
    }

    // The @ operator passes its operand's value through, so for @foo(); the decision is made one
    // level up. The result is false because that call is an expression statement.
    if (parent instanceof UnaryExpression && isSilenceExpression((UnaryExpression)parent)) {
      return isResultUsed(parent);
    }

    // A ternary branch is used only if the ternary itself is used; the condition is always read
    // and falls through to true.
    if (parent instanceof TernaryExpression) {
      if (element != ((TernaryExpression)parent).getCondition()) {
        return isResultUsed(parent);
      }
    }

    return true;
  }

  /**
   * Matches unary nodes of the two write-expression element types, which the access classification
   * in getAccess also treats as read-write.
   */
  public static boolean isIncrementOrDecrementExpression(@NotNull UnaryExpression expression) {
    return PhpPsiUtil.isOfType(expression, INFIX_WRITE_EXPRESSION, POSTFIX_EXPRESSION);
  }

  /**
   * True for expressions prefixed with @, which suppresses errors.
   */
  public static boolean isSilenceExpression(@NotNull UnaryExpression expression) {
    return PhpPsiUtil.isOfType(expression.getOperation(), opSILENCE);
  }

  public static boolean isForeachKeyOrValueAssignedByReference(@NotNull PhpReference key) {
    // The & of a by-reference foreach variable, as in foreach ($a as &$v), is the nearest
    // non-whitespace sibling before the variable.
    PsiElement prevSibling = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(key, true);

    return prevSibling != null && opBIT_AND == prevSibling.getNode().getElementType();
  }

  /**
   * True when any class behind any FQN of the type has a method of the given name, including
   * inherited ones. Methods declared in a class that PhpLangUtil.isObject accepts are ignored. A
   * null name, or a type with no class FQNs, gives false.
   */
  public static boolean hasMagicMethod(@NotNull PhpType type, @NotNull PhpIndex index, @Nullable String magicName) {
    if (magicName == null) {
      return false;
    }

    for (String fqn : type.getTypes()) {
      // getAnyByFQN can return several classes for one FQN, for example duplicates in different
      // files, and each is checked.
      for (PhpClass aClass : index.getAnyByFQN(fqn)) {
        Method method = aClass.findMethodByName(magicName);

        if (method != null) {
          PhpClass containingClass = method.getContainingClass();

          if (containingClass != null && !PhpLangUtil.isObject(containingClass)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  public static boolean isScopeForUseOperator(@NotNull PhpPsiElement element) {
    // The same condition findScopeForUseOperator uses, so an element passes here exactly when it
    // could be returned there.
    return USE_OPERATOR_SCOPES_CONDITION.value(element);
  }

  @Nullable
  public static PhpPsiElement findScopeForUseOperator(@NotNull PsiElement psiElement) {
    // Returns the nearest file or namespace above the element, or null when the walk finds
    // neither. The cast is valid because both accepted kinds are PhpPsiElement.
    return ((PhpPsiElement)PhpPsiUtil.getParentByCondition(psiElement, false, USE_OPERATOR_SCOPES_CONDITION));
  }

  public static boolean hasQualifier(@NotNull PhpReference reference) {
    // A reference is qualified when it carries a namespace part (A\foo or \foo) or starts with the
    // namespace keyword (namespace\foo).
    return PhpPsiUtil.getChildByCondition(reference, PhpNamespaceReference.INSTANCEOF) != null
           || PhpPsiUtil.isOfType(reference.getFirstChild(), PhpTokenTypes.kwNAMESPACE);
  }

  public static boolean hasQualifier(@NotNull String name) {
    // A plain string test: "Foo\Bar" and "\Bar" are qualified, "Bar" is not.
    return name.contains("\\");
  }

  /**
   * @see #createQualifiedName(PhpPsiElement, String, PhpReference, boolean)
   */
  @NotNull
  public static String createQualifiedName(@NotNull PhpPsiElement scopeForUseOperator,
                                           @NotNull String fqn,
                                           boolean useCurrentNamespace,
                                           boolean allowClassAliases) {
    // The assertion requires fqn to be fully qualified; the returned name is relative to the scope
    // instead.
    PhpContractUtil.assertFqn(fqn);

    //primitive types are never imported
    if (PhpType.isPrimitiveType(fqn)) {
      // Primitive types such as int are never imported and are returned in presentable form.
      return PhpLangUtil.toPresentableFQN(fqn);
    }

    //same namespace => don't import
    if (isSameNamespace(scopeForUseOperator, fqn)) {
      final String shortName = PhpLangUtil.toShortName(fqn);
      if (isAliasUsed(scopeForUseOperator, shortName)) {
        return fqn;
      }
      return shortName;
    }

    String qualifiedName = fqn;
    // Inside namespace \A, the fqn \A\B\C becomes the relative name B\C. trimStart leaves fqn
    // unchanged when the prefix does not match, and file scopes or the global namespace skip this
    // step.
    if (useCurrentNamespace && scopeForUseOperator instanceof PhpNamespace) {
      final String namespaceFqn = ((PhpNamespace)scopeForUseOperator).getFQN();
      if (PhpLangUtil.isFqn(namespaceFqn) && !PhpLangUtil.isGlobalNamespaceFQN(namespaceFqn)) {
        final String prefix = namespaceFqn + "\\";
        qualifiedName = StringUtil.trimStart(fqn, prefix);
      }
    }

    //try to use existing import
    for (PhpUseList anImport : collectImports(scopeForUseOperator)) {
      for (PhpUse declaration : anImport.getDeclarations()) {
        final String name = createQualifiedName(fqn, declaration.getFQN(), declaration.getAliasName(), allowClassAliases);
        if (name != null && (!hasQualifier(name) || name.length() < qualifiedName.length())) {
          qualifiedName = name;
        }
      }
    }

    return qualifiedName;
  }

  private static boolean isAliasUsed(@NotNull PhpPsiElement scopeForUseOperator, @NotNull String name) {
    // Compares the name each declaration introduces, as getName reports it, against the given
    // short name.
    for (PhpUseList anImport : collectImports(scopeForUseOperator)) {
      for (PhpUse declaration : anImport.getDeclarations()) {
        if (PhpLangUtil.equalsClassNames(declaration.getName(), name)) return true;
      }
    }
    return false;
  }

  /**
   * @param scopeForUseOperator element where new import statement can be added
   * @see #createQualifiedName(PhpPsiElement, String, PhpReference, boolean)
   */
  @NotNull
  public static String createQualifiedName(@NotNull PhpPsiElement scopeForUseOperator, @NotNull String fqn) {
    // Defaults: strip the current namespace and allow aliased imports.
    return createQualifiedName(scopeForUseOperator, fqn, true, true);
  }

  /**
   * @param scopeForUseOperator element where new import statement can be added
   * @see #createQualifiedName(PhpPsiElement, String, PhpReference, boolean)
   */
  @NotNull
  public static String createQualifiedName(@NotNull PhpPsiElement scopeForUseOperator,
                                           @NotNull String fqn,
                                           @Nullable PhpReference nameHolder,
                                           boolean useCurrentNamespace) {
    // Defaults to allowing aliased imports.
    return createQualifiedName(scopeForUseOperator, fqn, nameHolder, useCurrentNamespace, true);
  }

  /**
   * @param scopeForUseOperator  element where new import statement can be added
   * @param fqn                  original name with namespace
   * @param nameHolder           element with namespace
   * @param useCurrentNamespace  check current php namespace
   * @param allowClassAliases    allow import with alias
   * @return qualified name to use in the given scope
   */
  @NotNull
  public static String createQualifiedName(@NotNull PhpPsiElement scopeForUseOperator,
                                           @NotNull String fqn,
                                           @Nullable PhpReference nameHolder,
                                           boolean useCurrentNamespace,
                                           boolean allowClassAliases) {
    // With a null nameHolder the name is computed from the scope alone.
    if (nameHolder != null) {
      final PsiElement parent = nameHolder.getParent();
      // Names written inside a use statement are always full paths, so only the leading backslash
      // is removed: \A\B becomes A\B. Trait imports inside a class are ordinary references and
      // take the general path.
      if (parent instanceof PhpUse && !((PhpUse)parent).isTraitImport()) {
        //we don't import use statement
        return StringUtil.trimStart(fqn, "\\");
      }
    }

    return createQualifiedName(scopeForUseOperator, fqn, useCurrentNamespace, allowClassAliases);
  }

  /**
   * @param allowClassAliases allow import with alias
   */
  @Nullable
  public static String createQualifiedName(@NotNull String fqn,
                                           @NotNull String importedFqn,
                                           @Nullable String alias,
                                           boolean allowClassAliases) {
    // Pure string logic: computes the name under which one import makes fqn reachable, or null
    // when that import does not cover it. The alias must be a single segment, with no backslash.
    PhpContractUtil.assertFqn(fqn);
    PhpContractUtil.assertFqn(importedFqn);
    PhpContractUtil.assertNoQualifier(alias);

    // Direct import of the same name; a trailing [] (an array-of type) is ignored for matching and
    // kept on the alias. With use A\Foo as Bar;, \A\Foo[] gives Bar[] and \A\Foo gives Bar;
    // without an alias the short name is returned. When aliases are disallowed, an aliased import
    // yields null so the caller does not pick it.
    if (PhpLangUtil.equalsClassNames(StringUtil.trimEnd(fqn, "[]"), importedFqn)) {
      if (!allowClassAliases && alias != null) {
        return null;
      }
      return alias != null
             ? (PhpType.isPluralType(fqn) ? alias + "[]" : alias)
             : PhpLangUtil.toShortName(fqn);
    }

    // Otherwise the import may name an enclosing namespace of fqn. With use A\B as C;, the fqn
    // \A\B\D becomes C\D. Without an alias, use A\B; gives B\D, keeping the imported namespace's
    // last segment.
    final String parentNamespaceFQN = PhpLangUtil.getParentNamespaceFQN(fqn);
    if (isAliassed(importedFqn, parentNamespaceFQN)) {
      if (alias != null) {
        return alias + StringUtil.trimStart(fqn, importedFqn);
      }

      final String qualifiedName = StringUtil.trimStart(fqn, PhpLangUtil.getParentNamespaceFQN(importedFqn));

      return StringUtil.trimStart(qualifiedName, "\\");
    }
    return null;
  }

  /**
   * A segment-boundary prefix test, so importing \A\B covers parent namespace \A\B or \A\B\X but
   * not \A\Bc. For "\A\Bc" the character after the 4-character prefix is 'c', so the result is
   * false. The prefix test is case-sensitive.
   */
  private static boolean isAliassed(@NotNull String importedFqn, @NotNull String parentNamespaceFQN) {
    if (!StringUtil.startsWith(parentNamespaceFQN, importedFqn)) return false;
    return parentNamespaceFQN.length() == importedFqn.length() || parentNamespaceFQN.charAt(importedFqn.length()) == '\\';
  }

  @NotNull
  public static List<PhpUseList> collectImports(@NotNull final PhpPsiElement scopeForUseOperator) {
    // Cached on the scope element and recomputed after any PSI change (MODIFICATION_COUNT). Every
    // caller receives the same list instance until then, so callers must not modify it.
    final List<PhpUseList> cachedValue = CachedValuesManager.getCachedValue(scopeForUseOperator, () -> {
      List<PhpUseList> out = Collections.emptyList();

      // Use lists are normally children of the scope's group statement. A scope without a group
      // statement yields the empty list.
      GroupStatement groupStatement = PsiTreeUtil.getChildOfType(scopeForUseOperator, GroupStatement.class);
      if (groupStatement != null) {
        final List<PhpUseList> children = getChildren(groupStatement, PhpUseList.INSTANCEOF);
        if (!children.isEmpty()) {
          out = children;
        }

        // When the scope has more than one child and also holds use lists directly, those replace
        // the ones found in the group statement rather than being merged.
        if (scopeForUseOperator.getChildren().length > 1) {
          //use lists placed directly in the scope take precedence
          final List<PhpUseList> scopeChildren = getChildren(scopeForUseOperator, PhpUseList.INSTANCEOF);
          if (!scopeChildren.isEmpty()) {
            out = scopeChildren;
          }
        }
      }

      return CachedValueProvider.Result.create(out, PsiModificationTracker.MODIFICATION_COUNT);
    });

    return cachedValue;
  }

  @NotNull
  public static List<PhpNamespace> collectNamespaces(@NotNull PsiFile phpFile) {
    // Only namespaces that are direct children of the file's top group statement are returned. A
    // file without namespace blocks gives an empty list.
    GroupStatement groupStatement = PsiTreeUtil.getChildOfType(phpFile, GroupStatement.class);

    if (groupStatement != null) {
      final List<PhpNamespace> namespaces = getChildren(groupStatement, PhpNamespace.INSTANCEOF);
      if (!namespaces.isEmpty()) {
        return namespaces;
      }
    }

    return Collections.emptyList();
  }

  public static boolean isSameNamespace(@NotNull PhpPsiElement scopeForUseOperator, @NotNull String fqn) {
    PhpContractUtil.assertFqn(fqn);

    // A top-level name such as \Foo has an empty parent name, and only that counts as the same
    // namespace as a file scope.
    final String parentNamespace = PhpLangUtil.getParentQualifiedName(fqn);
    if (scopeForUseOperator instanceof PhpFile) {
      return StringUtil.isEmpty(parentNamespace);
    }
    if (scopeForUseOperator instanceof PhpNamespace) {
      // \A\Foo is in namespace A because the parent name, turned back into an FQN, equals the
      // namespace FQN. Scopes other than a file or namespace always give false.
      return PhpLangUtil.equalsClassNames(PhpLangUtil.toFQN(parentNamespace), ((PhpNamespace)scopeForUseOperator).getFQN());
    }

    return false;
  }

  public static boolean hasNameConflicts(@NotNull PhpPsiElement scope, @NotNull PhpNamedElement element) {
    // Elements of a kind that cannot be imported map to null and are reported as having no
    // conflict.
    ImportElementType type = ImportElementType.fromElement(element);

    return type != null && hasNameConflicts(scope, element.getFQN(), type);
  }

  public static boolean hasNameConflicts(@NotNull PhpPsiElement scope, @NotNull String elementFqn, @NotNull ImportElementType elementType) {
    // Conflicts are looked up through PhpFile top-level definitions, so a scope in a non-PHP file
    // never conflicts.
    PsiFile file = scope.getContainingFile();
    if (!(file instanceof PhpFile)) {
      return false;
    }

    String elementName = PhpLangUtil.toShortName(elementFqn);
    String elementNamespace = PhpLangUtil.getParentNamespaceFQN(elementFqn);
    // The namespace that the element's short name would resolve into from this scope: the
    // namespace's own FQN for a namespace scope, empty for file scope. It is joined with a
    // backslash for comparison with definitions' namespace names.
    String scopeNamespace = PhpLangUtil.concat(scope instanceof PhpNamespace ? ((PhpNamespace)scope).getFQN() : "", "\\");

    if (hasNameConflicts(scope, elementFqn, elementType, (PhpFile)file, elementName, scopeNamespace)) {
      return true;
    }

    // PHP resolves unqualified function and constant names through the global namespace when the
    // current one lacks them. A global definition with the same short name therefore also
    // conflicts, unless the element itself is global, where the first check already covered it.
    if ((elementType == ImportElementType.FUNCTION || elementType == ImportElementType.CONSTANT) && !isGlobalNamespaceFQN(elementNamespace)) {
      if (hasNameConflicts(scope, elementFqn, elementType, (PhpFile)file, elementName, "\\")) {
        return true;
      }
    }

    return false;
  }

  private static boolean hasNameConflicts(@NotNull PhpPsiElement scope,
                                          @NotNull String elementFqn,
                                          @NotNull ImportElementType elementType,
                                          @NotNull PhpFile file,
                                          @NotNull String elementName,
                                          @NotNull String scopeNamespace) {
    // top level definitions of the file
    for (PhpNamedElement def : file.getTopLevelDefs().values()) {
      if (hasNameConflicts(scope, elementFqn, elementType, elementName, scopeNamespace, def)) {
        return true;
      }
    }

    // indexed elements with the same name
    switch (elementType) {
      case CLASS:
        // Classes, interfaces and traits share one name space in PHP, so all three indexes are
        // searched for a CLASS element.
        for (PhpClass phpClass : PhpIndex.getInstance(scope.getProject()).getClassesByName(elementName)) {
          if (hasNameConflicts(scope, elementFqn, elementType, elementName, scopeNamespace, phpClass)) {
            return true;
          }
        }

        for (PhpClass phpClass : PhpIndex.getInstance(scope.getProject()).getInterfacesByName(elementName)) {
          if (hasNameConflicts(scope, elementFqn, elementType, elementName, scopeNamespace, phpClass)) {
            return true;
          }
        }

        for (PhpClass phpClass : PhpIndex.getInstance(scope.getProject()).getTraitsByName(elementName)) {
          if (hasNameConflicts(scope, elementFqn, elementType, elementName, scopeNamespace, phpClass)) {
            return true;
          }
        }

        break;
      case FUNCTION:
        for (Function function : PhpIndex.getInstance(scope.getProject()).getFunctionsByName(elementName)) {
          if (hasNameConflicts(scope, elementFqn, elementType, elementName, scopeNamespace, function)) {
            return true;
          }
        }

        break;
      case CONSTANT:
        for (Constant constant : PhpIndex.getInstance(scope.getProject()).getConstantsByName(elementName)) {
          if (hasNameConflicts(scope, elementFqn, elementType, elementName, scopeNamespace, constant)) {
            return true;
          }
        }

        break;
    }

    return false;
  }

  private static boolean hasNameConflicts(@NotNull PhpPsiElement scope,
                                          @NotNull String elementFqn,
                                          @NotNull ImportElementType elementType,
                                          @NotNull String elementName,
                                          @NotNull String scopeNamespace,
                                          @NotNull PhpNamedElement def) {
    // A definition matters only if it lives in the namespace the short name would resolve into.
    if (!equalsNamespaceNames(scopeNamespace, def.getNamespaceName())) {
      return false;
    }

    String defName = def.getName();
    String defFqn = def.getFQN();

    if (def instanceof PhpUse) {
      // A use declaration affects only the scope it belongs to; one in another namespace block of
      // the same file is ignored.
      if (PhpCodeInsightUtil.findScopeForUseOperator(def) != scope) {
        return false;
      }

      // An import of the same short name conflicts only when it points elsewhere. If it already
      // imports elementFqn, the element is reachable and there is no conflict. Constant and
      // function imports conflict only with elements of their own kind.
      if (PhpUseImpl.isOfConst(((PhpUse)def))) {
        if (elementType == ImportElementType.CONSTANT && equalsConstantNames(elementName, defName) && !equalConstantFqns(elementFqn, defFqn)) {
          return true;
        }
      }
      else if (PhpUseImpl.isOfFunction(((PhpUse)def))) {
        if (elementType == ImportElementType.FUNCTION && equalsIgnoreCase(elementName, defName) && !equalsIgnoreCase(elementFqn, defFqn)) {
          return true;
        }
      }
      else {
        // A plain import conflicts with an element of any kind when the short names match
        // case-insensitively and the FQNs differ.
        if (PhpLangUtil.equalsIgnoreCase(elementName, defName) && !equalsIgnoreCase(elementFqn, defFqn)) {
          return true;
        }
      }
    }
    else if (def instanceof PhpClass) {
      // A declared class, namespace, function or constant of the same kind and name in the target
      // namespace conflicts, whatever its FQN.
      if (elementType == ImportElementType.CLASS && equalsClassNames(elementName, defName)) {
        return true;
      }
    }
    else if (def instanceof PhpNamespace) {
      if (elementType == ImportElementType.NAMESPACE && equalsNamespaceNames(elementName, defName)) {
        return true;
      }
    }
    else if (def instanceof Function) {
      if (elementType == ImportElementType.FUNCTION && equalsFunctionNames(elementName, defName)) {
        return true;
      }
    }
    else if (def instanceof Constant) {
      if (elementType == ImportElementType.CONSTANT && equalsConstantNames(elementName, defName)) {
        return true;
      }
    }

    return false;
  }

  private static boolean equalConstantFqns(@NotNull String elementFqn, @NotNull String defFqn) {
    // Splits both FQNs so that the short names use constant-name comparison and the namespace
    // parts use namespace-name comparison.
    return equalsConstantNames(PhpLangUtil.toShortName(elementFqn), PhpLangUtil.toShortName(defFqn)) &&
           equalsNamespaceNames(PhpLangUtil.getParentNamespaceFQN(elementFqn), PhpLangUtil.getParentNamespaceFQN(defFqn));
  }

  @Contract("null -> false")
  public static boolean isAutoImportEnabled(@Nullable PhpPsiElement scopeForUseOperator) {
    // Reads the application-wide auto-import settings, which have separate switches for namespace
    // scopes and file scopes.
    final PhpAutoImportConfiguration.State configuration = PhpAutoImportConfiguration.getInstance().getState();

    // A null scope, or any other element kind, fails both instanceof tests and gives false,
    // matching the contract.
    return (scopeForUseOperator instanceof PhpNamespace && configuration.isAutoImportInNamespaceScope())
           || (scopeForUseOperator instanceof PhpFile && configuration.isAutoImportInFileScope());
  }

  /**
   * @deprecated use {@link #canImport(PhpPsiElement, String, PhpGroupUseElement.PhpUseKeyword)}
   */
  @Deprecated
  public static boolean canImport(@NotNull PhpPsiElement scopeForUseOperator, @NotNull String fqn) {
    // Treats fqn as a class import.
    return canImport(scopeForUseOperator, fqn, PhpGroupUseElement.PhpUseKeyword.CLASS);
  }

  public static boolean canImport(@NotNull PhpPsiElement scopeForUseOperator, @NotNull String fqn, @NotNull PhpGroupUseElement.PhpUseKeyword keyword) {
    // Uses the last segment of fqn as the name that the import would introduce.
    return canImport(scopeForUseOperator, fqn, PhpLangUtil.toShortName(fqn), keyword);
  }

  public static boolean canImport(@NotNull PhpPsiElement scopeForUseOperator,
                                  @NotNull String fqn,
                                  @NotNull String name,
                                  @NotNull PhpGroupUseElement.PhpUseKeyword keyword) {
    // Walks every descendant of the scope, and the name stays available until some visited node
    // claims it. A use of the same name and keyword but a different FQN blocks it; an existing use
    // of exactly this FQN does not. A class, function or constant declaration of the same name
    // blocks it when the keyword matches its kind. Example: canImport(ns, "\A\Foo", CLASS) inside
    // a namespace with use B\Foo; gives false.
    PhpContractUtil.assertFqn(fqn);

    final Ref<Boolean> isNameAvailable = new Ref<>(true);

    scopeForUseOperator.acceptChildren(new PhpRecursiveElementVisitor() {

      @Override
      public void visitPhpUse(PhpUse use) {
        // fqn.equals is an exact, case-sensitive comparison, unlike the name check before it.
        if (PhpLangUtil.equalsClassNames(name, use.getName()) &&
            !fqn.equals(use.getFQN()) &&
            StringUtil.equals(PhpGroupUseElement.getKeyword(use, ((PhpUseList)getParentByCondition(use, PhpUseList.INSTANCEOF))),
                              keyword.getValue())) {
          isNameAvailable.set(false);
        }
      }

      @Override
      public void visitPhpClass(PhpClass clazz) {
        if (keyword == PhpGroupUseElement.PhpUseKeyword.CLASS && PhpLangUtil.equalsClassNames(name, clazz.getName())) {
          isNameAvailable.set(false);
        }
      }

      @Override
      public void visitPhpFunction(Function function) {
        if (keyword == PhpGroupUseElement.PhpUseKeyword.FUNCTION && PhpLangUtil.equalsClassNames(name, function.getName())) {
          isNameAvailable.set(false);
        }
      }

      @Override
      public void visitPhpConstant(Constant constant) {
        if (keyword == PhpGroupUseElement.PhpUseKeyword.CONSTANT && PhpLangUtil.equalsClassNames(name, constant.getName())) {
          isNameAvailable.set(false);
        }
      }

      @Override
      public void visitElement(PsiElement element) {
        // Stops descending once a conflict is found, so the walk ends early instead of visiting
        // the rest of the tree.
        if (isNameAvailable.get()) {
          super.visitElement(element);
        }
      }
    });

    return isNameAvailable.get();
  }

  /**
   * @see #findImportedName(PhpPsiElement, String, PhpGroupUseElement.PhpUseKeyword)
   * @deprecated use {@link #findImportedName(PhpPsiElement, String, PhpGroupUseElement.PhpUseKeyword)}
   */
  @Deprecated
  @Nullable
  public static String alreadyImported(@NotNull PhpPsiElement scopeHolder, @NotNull String fqn) {
    // Treats fqn as a class import.
    return findImportedName(scopeHolder, fqn, PhpGroupUseElement.PhpUseKeyword.CLASS);
  }

  /**
   * @return the name under which fqn is available in the scope, or null if it isn't imported
   */
  @Nullable
  public static String findImportedName(@NotNull PhpPsiElement scopeHolder, @NotNull String fqn, @NotNull PhpGroupUseElement.PhpUseKeyword keyword) {
    // Inside the same namespace no import is needed and the short name is returned.
    if (isSameNamespace(scopeHolder, fqn)) {
      return PhpLangUtil.toShortName(fqn);
    }

    // Takes the first declaration for fqn whose use keyword matches, in use-list order. For use
    // A\Foo as Bar; the result is Bar; without the alias it is Foo.
    final PhpUse declaration = findDeclarations(scopeHolder, fqn)
      .stream()
      .filter(use -> StringUtil.equals(PhpGroupUseElement.getKeyword(use, ((PhpUseList)getParentByCondition(use, PhpUseList.INSTANCEOF))), keyword.getValue()))
      .findFirst()
      .orElse(null);

    if (declaration != null) {
      final String aliasName = declaration.getAliasName();
      return aliasName == null ? declaration.getName() : aliasName;
    }

    return null;
  }

   @NotNull
  public static Collection<PhpUse> findDeclarations(@NotNull PhpPsiElement scopeHolder, @NotNull String fqn) {
    // Returns every use declaration in the scope whose target resolves to an FQN equal to fqn,
    // whatever its keyword. Declarations without a target reference are skipped.
    final List<PhpUseList> lists = collectImports(scopeHolder);
    final List<PhpUse> result = ContainerUtil.newSmartList();

    for (PhpUseList list : lists) {
      for (PhpUse declaration : list.getDeclarations()) {
        final PhpReference reference = declaration.getTargetReference();

        if (reference != null && PhpLangUtil.equalsClassNames(reference.getFQN(), fqn)) {
          result.add(declaration);
        }
      }
    }

    return result;
  }

  public static boolean isFullyQualified(@NotNull PhpReference reference) {
    // Text test: \Foo\Bar is fully qualified, Foo\Bar is not.
    return reference.getText().startsWith("\\");
  }

  public static boolean isNotInImport(@NotNull PhpReference reference) {
    // The stub-or-PSI parent lets this work on stub-based trees without loading the AST.
    final PsiElement parent = PsiTreeUtil.getStubOrPsiParent(reference);
    if (parent instanceof PhpUse) {
      // A trait use inside a class body counts as a normal reference, not an import.
      return ((PhpUse)parent).isTraitImport();
    }

    return true;
  }

  public static boolean isImportSupported(@NotNull PhpReference reference) {
    // Import is supported exactly where the reference is not itself part of a use declaration.
    return isNotInImport(reference);
  }

  @NotNull
  public static PhpAccessInstruction.Access getAccess(@NotNull PhpPsiElement anchor) {
    // Classifies how the anchor is accessed, judged only from its direct parent.
    final PsiElement variableParent = anchor.getParent();

    if (variableParent instanceof MultiassignmentExpression) {
      // In list($a, $b) = $arr, $a and $b are written and $arr, the value side, is read.
      if (((MultiassignmentExpression)variableParent).getValue_2() != anchor) {
        return PhpAccessInstruction.Access.WRITE_ACCESS;
      }
      else {
        return PhpAccessInstruction.Access.READ_ACCESS;
      }
    }

    if (variableParent instanceof SelfAssignmentExpression) {
      // In $x += 1, $x is both read and written; the right-hand side is only read.
      if (anchor == ((SelfAssignmentExpression)variableParent).getVariable()) {
        return PhpAccessInstruction.Access.READ_WRITE_ACCESS;
      }
      else {
        return PhpAccessInstruction.Access.READ_ACCESS;
      }
    }

    if (variableParent instanceof AssignmentExpression) {
      // With reference assignment, as in $a = &$b, the target gets WRITE_REF and the source
      // READ_REF; a plain assignment gives WRITE and READ.
      final boolean assignByReference = PhpWorkaroundUtil.isAssignByReference((AssignmentExpression)variableParent);
      if (((AssignmentExpression)variableParent).getVariable() == anchor) {
        return assignByReference ? PhpAccessInstruction.Access.WRITE_REF_ACCESS : PhpAccessInstruction.Access.WRITE_ACCESS;
      }
      return assignByReference ? PhpAccessInstruction.Access.READ_REF_ACCESS : PhpAccessInstruction.Access.READ_ACCESS;
    }

    if (variableParent instanceof ForeachStatement) {
      final ForeachStatement foreach = (ForeachStatement)variableParent;
      // foreach ($arr as $k => &$v) writes $k and binds $v by reference. The iterated expression,
      // or a key or value without a preceding sibling, skips the else-if chain and ends in READ at
      // the bottom.
      if (foreach.getKey() == anchor || foreach.getValue() == anchor) {
        final PsiElement prevSibling = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(anchor, true);

        if (prevSibling != null) {
          if (PhpTokenTypes.opBIT_AND == prevSibling.getNode().getElementType()) {
            return PhpAccessInstruction.Access.WRITE_REF_ACCESS;
          }
          return PhpAccessInstruction.Access.WRITE_ACCESS;
        }
      }
    }

    else if (variableParent instanceof UnaryExpression) {
      // Only the two write-expression forms modify their operand; other unary operators such as
      // !$x or -$x fall through to plain read.
      if (PhpPsiUtil.isOfType(variableParent, INFIX_WRITE_EXPRESSION, POSTFIX_EXPRESSION)) {
        return PhpAccessInstruction.Access.READ_WRITE_ACCESS;
      }
    }

    else if (variableParent instanceof ParameterList && anchor instanceof Variable) {
      // A variable passed as a call argument gets an access object built around the variable
      // instead of a fixed constant, because the call alone does not show whether it is read or
      // bound by reference.
      return new PhpAccessInstruction.ReadOrReadRefAccess((Variable)anchor);
    }

    else if (variableParent instanceof PhpUnset) {
      // unset($x) removes the variable itself; unset($a['k']) only reads $a, since the anchor
      // there is not a Variable.
      return anchor instanceof Variable ? PhpAccessInstruction.Access.UNSET_ACCESS : PhpAccessInstruction.Access.READ_ACCESS;
    }

    else if (variableParent instanceof PhpEmpty || variableParent instanceof PhpIsset) {
      // isset and empty read without raising notices for undefined variables, which is recorded as
      // a light read.
      return PhpAccessInstruction.Access.LIGHT_READ_ACCESS;
    }

    else if (variableParent instanceof Global) {
      // global $x binds the local variable by reference to the global one.
      return PhpAccessInstruction.Access.WRITE_REF_ACCESS;
    }

    else if (variableParent instanceof Catch) {
      // catch (E $e) assigns the caught exception to $e.
      return PhpAccessInstruction.Access.WRITE_ACCESS;
    }
    else if (variableParent instanceof PhpUseList) {
      // A variable in a use list, as in a closure's use (&$x), is captured by reference or,
      // without &, by value.
      if (PhpWorkaroundUtil.isReadReference(anchor)) {
        return PhpAccessInstruction.Access.READ_REF_ACCESS;
      }

      return PhpAccessInstruction.Access.READ_ACCESS;
    }

    else if (PhpPsiUtil.isOfType(variableParent, STATIC_STATEMENT)) {
      return PhpAccessInstruction.Access.WRITE_ACCESS;
    }

    // Any other parent, including calls, returns and operators, reads the anchor.
    return PhpAccessInstruction.Access.READ_ACCESS;
  }

  public static boolean isSameElementFieldReference(@Nullable PsiElement anchor,
                                                    @NotNull CharSequence variableName,
                                                    @NotNull CharSequence fieldName) {
    // Matches only instance field access on a plain variable: with variableName this and fieldName
    // foo, $this->foo matches. $obj->foo, $this->bar and $this->$name->foo do not.
    if (anchor instanceof FieldReference) {
      PhpExpression classReference = ((FieldReference)anchor).getClassReference();

      if (classReference instanceof Variable &&
          PhpLangUtil.equalsVariableNames(variableName, ((Variable)classReference).getNameCS()) &&
          PhpLangUtil.equalsFieldNames(fieldName, ((FieldReference)anchor).getNameCS())) {
        return true;
      }
    }

    return false;
  }

  public static Collection<PsiReference> collectReferencesToAlias(@NotNull PhpUse phpUse) {
    // Trait imports are not aliases for references in the scope, so nothing is collected.
    if (phpUse.isTraitImport()) {
      return Collections.emptyList();
    }

    final PhpPsiElement scopeForUseOperator = findScopeForUseOperator(phpUse);

    if (scopeForUseOperator == null) {
      return Collections.emptyList();
    }

    // For an aliased import the use declaration itself is the search target. Constant names are
    // matched case-sensitively, while every other kind ignores case.
    if (phpUse.getAliasName() != null) {
      return searchReferencesToAlias(scopeForUseOperator, phpUse, phpUse.getName(), false, !PhpUseImpl.isOfConst(phpUse));
    }
    else {
      List<PsiReference> references = ContainerUtil.newArrayList();

      // Without an alias the search runs once per resolved target, at most one per element class,
      // and each search filters by the imported short name.
      for (PhpNamedElement namedElement : resolveTargetReferenceAvoidingDuplicates(phpUse)) {
        references.addAll(searchReferencesToAlias(scopeForUseOperator, namedElement, phpUse.getName(), false, !(namedElement instanceof Constant)));
      }

      return references;
    }
  }

  public static boolean isUnused(@NotNull PhpUse phpUse) {
    // Trait imports and imports outside any file or namespace scope are never reported unused.
    if (phpUse.isTraitImport()) {
      //trait imports are never reported as unused
      return false;
    }

    final PhpPsiElement scopeForUseOperator = findScopeForUseOperator(phpUse);
    if (scopeForUseOperator == null) {
      return false;
    }

    if (phpUse.getAliasName() != null) {
      // findFirstOnly stops each search at the first matching reference, since one use is enough
      // to prove the import is needed.
      return searchReferencesToAlias(scopeForUseOperator, phpUse, phpUse.getName(), true, !PhpUseImpl.isOfConst(phpUse)).isEmpty();
    }
    else {
      final Collection<? extends PhpNamedElement> elements = resolveTargetReferenceAvoidingDuplicates(phpUse);

      // An import whose target resolves to nothing is not reported as unused.
      if (elements.isEmpty()) {
        return false;
      }

      for (PhpNamedElement element : elements) {
        // The import is unused only when none of its resolved targets has a reference in the
        // scope.
        if (!searchReferencesToAlias(scopeForUseOperator, element, phpUse.getName(), true, !(element instanceof Constant)).isEmpty()) {
          return false;
        }
      }

      return true;
    }
  }

  public static boolean isUnnecessary(@NotNull PhpUse phpUse) {
    if (phpUse.isTraitImport()) {
      return false;
    }

    // An aliased import changes the name and is never unnecessary.
    if (phpUse.getAliasName() != null) {
      return false;
    }

    // Unnecessary when some resolved non-namespace target lives in the same namespace as the use
    // declaration, where its short name already resolves without the import.
    for (PhpNamedElement element : resolveTargetReferenceAvoidingDuplicates(phpUse)) {
      if (element instanceof PhpNamespace) {
        continue;
      }

      if (PhpLangUtil.equalsClassNames(element.getNamespaceName(), phpUse.getNamespaceName())) {
        return true;
      }
    }

    return false;
  }

  @NotNull
  public static Collection<? extends PhpNamedElement> resolveTargetReferenceAvoidingDuplicates(@NotNull PhpUse phpUse) {
    PhpReference targetReference = phpUse.getTargetReference();
    if (targetReference != null) {
      // Groups global resolve results by runtime class and keeps the first of each. Two PhpClass
      // results for the same name plus one Function result become one PhpClass and the Function.
      // The values come from a HashMap, so their order is not defined.
      return targetReference.resolveGlobal(false).stream().collect(Collectors.toMap(Object::getClass, e -> e, (e1, e2) -> e1)).values();
    }
    else {
      return Collections.emptyList();
    }
  }

  @NotNull
  private static Collection<PsiReference> searchReferencesToAlias(@NotNull PhpPsiElement scopeForUseOperator,
                                                                  @NotNull PhpNamedElement aliasedNamedElement,
                                                                  @NotNull String aliasedName,
                                                                  boolean findFirstOnly,
                                                                  boolean ignoreCase) {
    // The search is confined to the file or namespace scope that holds the use statement.
    final LocalSearchScope searchScope = new LocalSearchScope(scopeForUseOperator);
    final CommonProcessors.CollectProcessor<PsiReference> collector = new CommonProcessors.CollectProcessor<PsiReference>() {
      @Override
      public boolean process(PsiReference reference) {
        // CollectProcessor adds accepted references and continues. With findFirstOnly, returning
        // false after the first accepted reference ends the whole search.
        return super.process(reference)
               && (!findFirstOnly || getResults().isEmpty());
      }

      @Override
      protected boolean accept(PsiReference reference) {
        // Only references whose text begins with the alias name are collected; others found by the
        // search are skipped.
        return isReferenceToAlias(reference, aliasedName, ignoreCase);
      }
    };

    // The dedicated parameters subclass lets reference searchers recognize searches for alias
    // usages.
    ReferencesSearch.search(new PhpAliasSearchParameters(aliasedNamedElement, searchScope))
      .forEach(collector);

    return collector.getResults();
  }

  private static boolean isReferenceToAlias(@NotNull PsiReference reference, @NotNull String aliasedName, boolean ignoreCase) {
    final PsiElement psiElement = reference.getElement();


    // References inside the use declaration itself are not usages of the import.
    if (!canBeReferenceToUse(psiElement)) return false;

    // A leading @ is removed so doc annotations like @Foo count. The test is a prefix match: with
    // aliasedName Foo, both Foo\Bar and @Foo pass.
    final String referenceText = StringUtil.trimStart(psiElement.getText(), "@");
    return ignoreCase
           ? StringUtil.startsWithIgnoreCase(referenceText, aliasedName)
           : StringUtil.startsWith(referenceText, aliasedName);
  }

  public static boolean canBeReferenceToUse(PsiElement psiElement) {
    // A reference qualifies when the first lookup finds no enclosing PhpUse, or when the second
    // finds an enclosing class or namespace, such as a trait use inside a class.
    return getParentByCondition(psiElement, true, PhpUse.INSTANCEOF, GroupStatement.INSTANCEOF) == null
           || getParentByCondition(psiElement, true, PhpClass.INSTANCEOF, PhpNamespace.INSTANCEOF) != null;
  }

  /**
   * Marker type with no extra state; searchers can check for it to treat alias searches specially.
   */
  public static class PhpAliasSearchParameters extends ReferencesSearch.SearchParameters {
    public PhpAliasSearchParameters(@NotNull PsiElement elementToSearch, @NotNull SearchScope scope) {
      super(elementToSearch, scope, true);
    }
  }

  @Nullable
  public static String getImmediateFQN(@NotNull PhpReference phpReference) {
    // Joins the namespace part written on the reference with its name, e.g. A\ and Foo give A\Foo.
    // nullize turns an empty result into null.
    return StringUtil.nullize(phpReference.getImmediateNamespaceName() + phpReference.getName());
  }

  @NotNull
  public static Map<String, String> getAliasesInScope(@NotNull final PhpPsiElement scopeHolder, final PhpGroupUseElement.PhpUseKeyword... keywords) {
    // Maps each name visible in the scope to the FQN it stands for, first from use declarations
    // whose keyword is among those given. With no keywords, only the classes below are collected.
    final Map<String, String> aliases = new THashMap<>();
    List<PhpUseList> lists = collectImports(scopeHolder);

    for (PhpUseList list : lists) {
      for (PhpUse declaration : list.getDeclarations()) {
        final String keyword = PhpGroupUseElement.getKeyword(declaration, list);

        // A declaration is included when its list's keyword matches any requested keyword.
        if (Arrays.stream(keywords).anyMatch(s -> StringUtil.equals(s.getValue(), keyword))) {
          final String original = declaration.getFQN();
          final String name = declaration.getName();

          aliases.put(name, original);
        }
      }
    }

    // Then adds classes declared in the scope, descending only through group statements. Classes
    // nested in other constructs are not seen, and a class replaces an import with the same key.
    scopeHolder.acceptChildren(new PhpElementVisitor() {
      @Override
      public void visitPhpClass(PhpClass clazz) {
        aliases.put(clazz.getName(), clazz.getFQN());
      }

      @Override
      public void visitPhpGroupStatement(GroupStatement groupStatement) {
        groupStatement.acceptChildren(this);
      }
    });

    return aliases;
  }

  @NotNull
  public static Map<String, String> getAliasesInScope(@NotNull PhpPsiElement scopeHolder) {
    return getAliasesInScope(scopeHolder, PhpGroupUseElement.PhpUseKeyword.values());
  }

  public static boolean isStrictTypes(@NotNull PhpFile file) {
    // Precondition: the file has a first child. Its first child is taken as the opening tag.
    final PsiElement phpOpeningTag = file.getFirstChild().getFirstChild();

    if (phpOpeningTag == null) {
      return false;
    }

    // Skips siblings that are not statements, so the declare must be the first statement after the
    // opening tag.
    final PsiElement declare = PhpPsiUtil.getNextSibling(phpOpeningTag, Conditions.not(Statement.INSTANCEOF));

    if (declare instanceof Declare) {
      final PsiElement directive = DeclareImpl.getStrictTypesDirective((Declare)declare);

      if (directive != null) {
        final PhpExpression expression = (PhpExpression)PhpPsiUtil.getChildByCondition(directive, PhpExpression.INSTANCEOF);

        // Only the exact text 1 enables strict types; declare(strict_types=0) gives false.
        return expression != null && "1".equals(expression.getText());
      }
    }

    return false;
  }

  public static boolean isUnpackedArgument(@NotNull PsiElement parameter) {
    // An argument written as ...$args is unpacked into several parameters.
    PsiElement parameterPrev = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(parameter, true);

    return PhpPsiUtil.isOfType(parameterPrev, opVARIADIC);
  }

  public static boolean isPassByRefParameter(@NotNull PsiElement parameter, boolean global) {
    // The argument must sit directly in a call's parameter list; anything else gives false.
    PsiElement parameterList = parameter.getParent();

    if (!(parameterList instanceof ParameterList)) {
      return false;
    }

    PsiElement parent = parameterList.getParent();

    // A function or method call is checked first against the built-in table, then, when global is
    // set, against indexed and resolved definitions.
    if (parent instanceof FunctionReference) {
      int index = getParameterIndex(parameter);
      FunctionReference functionReference = (FunctionReference)parent;
      String name = functionReference.getName();

      if (name == null || name.length() == 0) {
        return false;
      }

      // Linear scan relying on the sorted table; names are compared case-sensitively. For
      // preg_match($p, $s, $m), $m has index 2: smaller names are passed, then the preg_match row
      // with 2 matches and the result is true. A call to foo would stop at the first row greater
      // than foo.
      for (Object[] sig : STD_LIB_FUN_WITH_REF_ARGS) {
        int c = ((String)sig[0]).compareTo(name);

        if (c > 0) { //array is sorted
          break;
        }

        // sig[1] is an Integer and index is boxed, so equals compares values. An index of -1 never
        // matches.
        if (c == 0 && sig[1].equals(index)) {
          return true;
        }
      }

      if (index >= 0 && global) {
        // Cheap pre-check: the indexes store, per function or method name, whether a definition of
        // that name takes reference parameters. Resolution runs only when at least one does.
        List<Boolean> candidates = FileBasedIndex.getInstance()
          .getValues(PhpFunctionNameIndex.KEY, name, PhpIndex.getInstance(parameter.getProject()).getSearchScope());
        candidates.addAll(FileBasedIndex.getInstance()
                            .getValues(PhpMethodNameIndex.KEY, name, PhpIndex.getInstance(parameter.getProject()).getSearchScope()));

        boolean hasRefParams = false;

        for (Boolean c : candidates) {
          if (c) {
            hasRefParams = true;
            break;
          }
        }

        if (hasRefParams) {
          // Every resolve result is tried, so one by-reference candidate among several overloads
          // or duplicates is enough.
          for (ResolveResult result : functionReference.multiResolve(false)) {
            PsiElement function = result.getElement();

            if (function instanceof Function) {
              if (isPassByRef((Function)function, index)) {
                return true;
              }
            }
          }
        }
      }
    }
    else if (parent instanceof NewExpression) {
      // For new Foo($x) the constructor of each resolved class is checked; a resolved Method is
      // used directly.
      int index = getParameterIndex(parameter);

      if (index >= 0 && global) {
        ClassReference reference = ((NewExpression)parent).getClassReference();
        if (reference != null) {
          ResolveResult[] classResults = reference.multiResolve(false);

          for (ResolveResult result : classResults) {
            PsiElement resolved = result.getElement();
            Method method = resolved instanceof Method ? (Method)resolved : (resolved instanceof PhpClass ? ((PhpClass)resolved).getConstructor() : null);

            if (method != null) {
              if (isPassByRef(method, index)) {
                return true;
              }
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * @param function for which function should be checked.
   * @param index    of parameter
   * @return true if parameter index is on a parameter that passed by ref
   */
  private static boolean isPassByRef(@NotNull Function function, int index) {
    // True when the parameter at the index is by-reference, or when the last parameter is a
    // by-reference variadic. For function f($a, &...$rest), index 0 gives true through the second
    // test, and index 5 also gives true although f has two parameters.
    Parameter[] parameters = function.getParameters();

    if ((parameters.length > index && parameters[index].isPassByRef()) ||
        (parameters.length > 0 && parameters[parameters.length - 1].isVariadic() && parameters[parameters.length - 1].isPassByRef())) {
      return true;
    }

    return false;
  }

  public static int getParameterIndex(@NotNull PsiElement parameter) {
    // Counts PSI children only, so commas and whitespace do not shift positions: in foo($a, $b),
    // $b has index 1. Returns -1 when the element is not in a parameter list.
    if (!(parameter.getParent() instanceof ParameterList)) {
      return -1;
    }

    int i = 0;

    for (PhpPsiElement child = ((ParameterList)parameter.getParent()).getFirstPsiChild(); child != null; child = child.getNextPsiSibling(), i++) {
      if (parameter.equals(child)) {
        return i;
      }
    }

    return -1;
  }

  @NotNull
  public static PhpType getLocalType(@NotNull PhpReference phpReference) {
    PhpType type = new PhpType();

    // Uses local resolution only, without the global index.
    Collection<? extends PhpNamedElement> targets = phpReference.resolveLocal();

    // When nothing resolves, the reference's signature is split on | and each part is added as a
    // type entry.
    if (targets.size() == 0) {
      String signature = phpReference.getSignature();

      for (String sig : StringUtil.split(signature, "|")) {
        type.add(sig);
      }
    }
    else {
      for (PhpNamedElement target : targets) {
        type.add(target);
      }
    }

    return type;
  }

  /**
   * Kinds of names an import can introduce, which decide where name conflicts are looked up.
   */
  public enum ImportElementType {
    CLASS,
    NAMESPACE,
    FUNCTION,
    CONSTANT,
    ;

    @Nullable
    public static ImportElementType fromElement(@NotNull final PsiElement element) {
      if (element instanceof PhpClass || element instanceof ClassReference) {
        return CLASS;
      }
      else if (element instanceof PhpNamespace || element instanceof PhpNamespaceReference) {
        return NAMESPACE;
      }
      else if (element instanceof Function || element instanceof FunctionReference) {
        return FUNCTION;
      }
      else if (element instanceof Constant || element instanceof ConstantReference) {
        return CONSTANT;
      }

      return null;
    }
  }
}
