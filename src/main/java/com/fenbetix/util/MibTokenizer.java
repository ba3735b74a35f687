package com.fenbetix.util;

import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * The tokenizer MibParser reads MIB text with. It keeps the default settings (numbers parsed,
 * '"' quoted, line ends not significant) except that '\'' is an ordinary character, so
 * '0A'H and 'b'B literals are not read as quoted text.
 */
public class MibTokenizer extends StreamTokenizer
{
    public MibTokenizer(Reader reader)
    {
        super(reader);
        // Must follow super(reader): StreamTokenizer's defaults make '\'' a quote character.
        ordinaryChar('\'');
    }
}
