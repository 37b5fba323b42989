// Stand-in for the PHP plug-in's PhpWordsScanner (the lexer-based word index scanner): only the members this code base calls.
package com.jetbrains.php.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;

public class PhpWordsScanner implements WordsScanner {
}
