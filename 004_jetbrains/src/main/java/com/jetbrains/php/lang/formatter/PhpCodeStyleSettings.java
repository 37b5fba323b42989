/*
 * Holds the PHP formatter options as public mutable fields with their defaults, read and set
 * directly with no getters and no checks on values; the two enums give the choices for import
 * order and for where null is placed in a PHPDoc type.
 */
package com.jetbrains.php.lang.formatter;

/**
 * PHP code style options: import sorting, literal case and the PHPDoc layout. The weights order
 * the PHPDoc tags when SORT_PHPDOC_ELEMENTS is on: a smaller weight comes first.
 */
public class PhpCodeStyleSettings {
  public enum ImportSorting {
    ALPHABETIC, BY_LENGTH, DONT_SORT
  }

  public enum PhpDocNullPosition {
    DONT_FORCE, IN_THE_BEGINNING, IN_THE_END
  }

  public ImportSorting IMPORT_SORTING = ImportSorting.ALPHABETIC;

  public boolean UPPER_CASE_BOOLEAN_CONST = false;
  public boolean UPPER_CASE_NULL_CONST = false;

  public boolean ALIGN_PHPDOC_PARAM_NAMES = false;
  public boolean ALIGN_PHPDOC_COMMENTS = false;
  public boolean PHPDOC_BLANK_LINE_BEFORE_TAGS = false;
  public boolean PHPDOC_KEEP_BLANK_LINES = true;
  public boolean PHPDOC_BLANK_LINES_AROUND_PARAMETERS = false;
  public boolean PHPDOC_WRAP_LONG_LINES = false;
  public boolean PHPDOC_USE_FQCN = false;
  public PhpDocNullPosition NULL_TYPE_POSITION = PhpDocNullPosition.DONT_FORCE;
  /**
   * On by default, so the weights below order the PHPDoc tags unless this is turned off.
   */
  public boolean SORT_PHPDOC_ELEMENTS = true;
  public int PHPDOC_PARAM_SPACES_BETWEEN_TAG_AND_TYPE = 1;
  public int PHPDOC_PARAM_SPACES_BETWEEN_TYPE_AND_NAME = 1;
  public int PHPDOC_PARAM_SPACES_BETWEEN_NAME_AND_DESCRIPTION = 1;

  /**
   * The default weights run from 0 to 26 in alphabetical order of the tag names (api, author, ...
   * version), so tags sort alphabetically by default; unknown tags take 27 and come last.
   */
  public int API_WEIGHT = 0;
  public int AUTHOR_WEIGHT = 1;
  public int CATEGORY_WEIGHT = 2;
  public int COPYRIGHT_WEIGHT = 3;
  public int DEPRECATED_WEIGHT = 4;
  public int EXAMPLE_WEIGHT = 5;
  public int FILESOURCE_WEIGHT = 6;
  public int GLOBAL_WEIGHT = 7;
  public int IGNORE_WEIGHT = 8;
  public int INTERNAL_WEIGHT = 9;
  public int LICENSE_WEIGHT = 10;
  public int LINK_WEIGHT = 11;
  public int METHOD_WEIGHT = 12;
  public int PACKAGE_WEIGHT = 13;
  public int PARAM_WEIGHT = 14;
  public int PROPERTY_WEIGHT = 15;
  public int PROPERTY_READ_WEIGHT = 16;
  public int PROPERTY_WRITE_WEIGHT = 17;
  public int RETURN_WEIGHT = 18;
  public int SEE_WEIGHT = 19;
  public int SINCE_WEIGHT = 20;
  public int SUBPACKAGE_WEIGHT = 21;
  public int THROWS_WEIGHT = 22;
  public int TODO_WEIGHT = 23;
  public int USES_WEIGHT = 24;
  public int VAR_WEIGHT = 25;
  public int VERSION_WEIGHT = 26;
  public int UNKNOWN_TAG_WEIGHT = 27;
}
