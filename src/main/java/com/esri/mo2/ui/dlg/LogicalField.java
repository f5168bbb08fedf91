package com.esri.mo2.ui.dlg;

/**
 * The characters that end a word in the text FindDialog searches for whole words.
 */
final class LogicalField
{
  static final char[] WORD_SEPARATORS = {' ', '\t', '\n', '\r', '.', ',', ';', ':', '!', '?', '(', ')', '[', ']', '{', '}', '"', '\''};

  private LogicalField()
  {
  }

  static boolean isSeparator(char c)
  {
    for (int i = 0; i < WORD_SEPARATORS.length; i++)
      if (WORD_SEPARATORS[i] == c) return true;
    return false;
  }
}
